package com.brivarex.mobile.stocktrading.marketinfo.heatmap;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.coachmark.entity.CoachMarkType;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.fragment.ActionBarFragment;
import com.brivarex.mobile.stocktrading.general.fragment.BaseFragment;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.FilterContracts;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.mainmenu.activity.MainMenuActivity;
import com.brivarex.mobile.stocktrading.marketinfo.contract.MarketSelectionContract;
import com.brivarex.mobile.stocktrading.marketinfo.engine.HeatMapPresenter;
import com.brivarex.mobile.stocktrading.marketinfo.engine.IndicesEngine;
import com.brivarex.mobile.stocktrading.marketinfo.engine.MarketInfoEngine;
import com.brivarex.mobile.stocktrading.marketinfo.engine.MarketTopMoversPresenter;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketInfoType;
import com.brivarex.mobile.stocktrading.marketinfo.ui.MarketCondenseView;
import com.brivarex.mobile.stocktrading.marketinfo.ui.widget.SegmentedControlIndicator;

import java.util.ArrayList;
import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * The markets tab: a switch between indices, the sector heat map and the top movers, and the
 * market tabs, in a collapsing header. {@link MarketInfoEngine} keeps the selection; the content
 * is a child {@link IndicesFragment}, {@link HeatMapFragment} or {@link TopMoversFragment}.
 */
public class MarketInfoFragment extends ActionBarFragment implements MarketSelectionContract.MarketSelectionView,
        HeatMapHostCallback {

    private MarketSelectionContract.MarketSelectionPresenter presenter;

    private SegmentedControlIndicator infoTypeIndicator;
    private SegmentedControlIndicator marketIndicator;
    private TextView titleBar;
    private MarketCondenseView condenseView;

    private List<MarketInfoType> marketInfoTypes = new ArrayList<>();
    private List<MarketType> marketTypes = new ArrayList<>();
    private boolean heatmapMode;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_market_info, container, false);
    }

    @Override
    public void initViews(View rootView) {
        infoTypeIndicator = (SegmentedControlIndicator) rootView.findViewById(R.id.siMarketInfoType);
        marketIndicator = (SegmentedControlIndicator) rootView.findViewById(R.id.siMarketType);
        titleBar = (TextView) rootView.findViewById(R.id.tvMarketInfoTitle);
        condenseView = (MarketCondenseView) rootView.findViewById(R.id.vMarketCondense);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        infoTypeIndicator.setOnIndicatorTabClickListener(new FilterContracts.IntFilter() {
            @Override
            public boolean accept(int position) {
                if (position < marketInfoTypes.size()) {
                    presenter.selectInfoType(marketInfoTypes.get(position));
                }
                return true;
            }
        });
        marketIndicator.setOnIndicatorTabClickListener(new FilterContracts.IntFilter() {
            @Override
            public boolean accept(int position) {
                if (position < marketTypes.size()) {
                    presenter.selectMarket(marketTypes.get(position));
                }
                return true;
            }
        });

        if (presenter == null) {
            new MarketInfoEngine(getActivity(), this);
        }
        // The engine builds its first selection (types, titles, the user's market) here.
        presenter.onDestroy();
    }

    @Override
    public void loadContent() {
        presenter.clearSelection();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.loadMarkets();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    protected String getScreenName() {
        return getContext() != null ? getString(R.string.common_market) : null;
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    public void setPresenter(MarketSelectionContract.MarketSelectionPresenter presenter) {
        this.presenter = presenter;
    }

    /* ------ Market selection ------ */

    @Override
    public void showMarketInfo(MarketType marketType, MarketInfoType infoType, MarketSelectionContract.MarketSelectionListener listener) {
        if (marketType == null || infoType == null) {
            return;
        }
        if (!heatmapMode) {
            setBarVisible(false);
        }

        switch (infoType) {
            case INDICES:
                IndicesFragment indicesFragment = new IndicesFragment();
                new IndicesEngine(getActivity(), indicesFragment, marketType, listener);
                showContent(indicesFragment);
                break;
            case HEATMAP:
                HeatMapFragment heatMapFragment = new HeatMapFragment();
                new HeatMapPresenter(getActivity(), heatMapFragment, marketType, listener);
                showContent(heatMapFragment);
                break;
            case TOP_MOVERS:
                TopMoversFragment topMoversFragment = new TopMoversFragment();
                MarketTopMoversPresenter topMoversPresenter = new MarketTopMoversPresenter(getActivity(),
                        topMoversFragment, false, marketType.isShowTopMoversList(), listener);
                topMoversPresenter.setMarketType(marketType);
                showContent(topMoversFragment);
                break;
        }
    }

    private void showContent(BaseFragment fragment) {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.flMarketInfoContent, fragment)
                .commitNowAllowingStateLoss();
        // A page shown while the tab is visible starts loading at once; otherwise onPageShown
        // starts it when the tab is shown.
        if (isContentVisible()) {
            fragment.onPageShown();
        }
    }

    private BaseFragment getContent() {
        Fragment current = getChildFragmentManager().findFragmentById(R.id.flMarketInfoContent);
        return current instanceof BaseFragment ? (BaseFragment) current : null;
    }

    @Override
    public void onPageShown() {
        super.onPageShown();
        BaseFragment content = getContent();
        if (content != null) {
            content.onPageShown();
        }
    }

    @Override
    public boolean handleBackPressed() {
        // The heat map steps back out of a sector before the page is left.
        BaseFragment content = getContent();
        return content != null && content.handleBackPressed();
    }

    @Override
    public void setActionBarItems(HsbcActionBar.BaseBuilder builder) {
        setActionBar(builder);
    }

    @Override
    public void setMarketInfoTypes(List<MarketInfoType> types) {
        marketInfoTypes = types != null ? types : new ArrayList<MarketInfoType>();
    }

    @Override
    public void setMarketInfoTitles(int[] titles) {
        infoTypeIndicator.setTitles(titles);
    }

    @Override
    public void setMarketTypes(List<MarketType> items) {
        marketTypes = items != null ? items : new ArrayList<MarketType>();
    }

    @Override
    public void setMarketTitles(List<Integer> titles) {
        int[] titleRes = new int[titles.size()];
        for (int i = 0; i < titleRes.length; i++) {
            titleRes[i] = titles.get(i);
        }
        marketIndicator.setTitles(titleRes);
    }

    @Override
    public void setSelection(MarketInfoType infoType, MarketType marketType) {
        selectInfoTypeTab(infoType);
        int marketIndex = marketTypes.indexOf(marketType);
        if (marketIndex >= 0) {
            marketIndicator.setSelected(marketIndex);
        }
    }

    @Override
    public void selectInfoTypeTab(MarketInfoType infoType) {
        int index = marketInfoTypes.indexOf(infoType);
        if (index >= 0) {
            infoTypeIndicator.setSelected(index);
        }
    }

    @Override
    public void selectMarketTab(MarketType marketType) {
        int index = marketTypes.indexOf(marketType);
        if (index >= 0) {
            marketIndicator.setSelected(index);
        }
        presenter.reloadSelection();
    }

    @Override
    public void setHeatmapMode(boolean enabled) {
        heatmapMode = enabled;
        if (!enabled) {
            setBarVisible(false);
        }
    }

    @Override
    public void highlightInfoType(MarketInfoType infoType) {
        BaseFragment current = getContent();
        if (infoType == MarketInfoType.HEATMAP && current instanceof HeatMapFragment) {
            ((HeatMapFragment) current).showCoachMark(CoachMarkType.MARKET);
        }
    }

    @Override
    public void showMarketNotAvailable(MarketType marketType) {
        switchMarket(marketType);
    }

    @Override
    public void hideMarkets() {
        startActivity(new Intent(getActivity(), MainMenuActivity.class));
    }

    @Override
    public void showEmptyState() {
        presenter.reloadSelection();
    }

    /* ------ Heat map and top movers host ------ */

    @Override
    public void attachRecyclerView(RecyclerView recyclerView) {
        condenseView.setScrollView(recyclerView);
    }

    @Override
    public void showTitle(String title) {
        titleBar.setText(title);
    }

    @Override
    public void setBarVisible(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
