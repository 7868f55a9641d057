/*
 * Adds a market tab bar to the trade search. Tabs come from MarketType.getPredictiveSearchTypes,
 * and the tab for the user's stored market, or its parent, is selected after setup. Picking a tab
 * either records the market and refreshes the search, or switches market when access is denied.
 */
package com.brivarex.mobile.stocktrading.search.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.ui.widget.TabDropDownIndicator;
import com.brivarex.mobile.stocktrading.general.util.UserManager;

import java.util.LinkedHashMap;
import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.FdyyJv9r;

public class SearchTabFragment extends SearchStockCodeFragment {
    private TabDropDownIndicator tabIndicator;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        tabIndicator = (TabDropDownIndicator) view.findViewById(R.id.tiTabIndicator);
        final List<MarketType> predictiveSearchList = MarketType.getPredictiveSearchTypes();
        // LinkedHashMap keeps the tabs in the order the list returns; each market maps to null, so
        // no sub-list is given.
        final LinkedHashMap<MarketType, List<MarketType>> marketListMap = new LinkedHashMap<>();
        for (MarketType predictiveSearch : predictiveSearchList) {
            marketListMap.put(predictiveSearch, null);
        }
        tabIndicator.setMarketListMap(marketListMap);
        tabIndicator.setOnMarketTypeClickListener(new TabDropDownIndicator.OnMarketTypeClickListener() {
            @Override
            public boolean onMarketTypeSelected(int position, MarketType marketType) {
                return onMarketSelected(marketType);
            }

            @Override
            public void onMenuDismissed(DialogInterface popup) {

            }
        });
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        super.setupContent(savedInstanceState);
        // Runs after the base setup, so the adapter exists and the first query has already been
        // sent before the tab is selected.
        restoreSelectedMarket();
    }

    private void restoreSelectedMarket() {
        MarketType marketType = UserManager.getInstance().getSelectedMarketType();
        // Selecting the parent means a stored sub-market highlights its parent tab, while a
        // top-level market selects itself.
        tabIndicator.setSelected(marketType.getParentMarketTypeIfPossible());
    }

    @Override
    protected boolean onMarketSelected(MarketType marketType) {
        final MarketType parentMarketType = marketType.getParentMarketTypeIfPossible();
        if (UserManager.getInstance().isPageAccessible(UserManager.PageType.Default, marketType, false)) {
            final MarketType currentMarketType = UserManager.getInstance().getSelectedMarketType();
            // The stored market is overwritten unless it is a sub-market whose parent is the
            // tapped tab. With a stored sub-market under parent P, tapping P keeps the sub-market,
            // and tapping any other tab replaces it. Either way the base method then updates the
            // adapter and presenter, and false is returned. Without page access, switchMarket gets
            // the parent market and true is returned.
            if (currentMarketType.getParentMarketTypeIfPossible() == currentMarketType ||
                    currentMarketType.getParentMarketTypeIfPossible() != marketType) {
                UserManager.getInstance().setSelectedMarketType(marketType);
            }
            super.onMarketSelected(marketType);
            return false;
        } else {
            switchMarket(parentMarketType);
            return true;
        }
    }

    @Override
    protected String getScreenName() {
        return getContext() != null ? getString(R.string.label_common_btn_search) : FdyyJv9r.CG8wOp4p(9275);
    }
}
