/*
 * Shows the FAQ menu list on the shared list screen, with inset dividers and an arrow on each row.
 */
package com.brivarex.mobile.stocktrading.mainmenu.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivarex.mobile.stocktrading.general.ui.widget.BackButtonMenu;
import com.brivarex.mobile.stocktrading.mainmenu.adapter.MoreMenuAdapter;
import com.brivarex.mobile.stocktrading.mainmenu.entity.MainMenuAdapterType;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

public class FaqFragment extends BaseMenuListFragment {

    @Override
    public void initViews(View mainView) {
        backButtonMenu = (BackButtonMenu) mainView.findViewById(R.id.backButtonMenu);
        recyclerView = (RecyclerView) mainView.findViewById(R.id.rvMoreSimple);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        // Adds nothing to the base setup; the override only forwards to it.
        super.setupContent(savedInstanceState);
    }

    @Override
    protected void populateAdapter() {
        // No item click listener is registered here, unlike the legal and tutorial lists.
        menuAdapter = new MoreMenuAdapter(getContext(), MainMenuAdapterType.FAQ);
        menuAdapter.setDividerInset(true);
        menuAdapter.setShowArrow(true);
    }

    @Override
    protected String getMenuTitle() {
        // When getContext() is null, the title falls back to a decoded string.
        return getContext() != null ? getString(R.string.more_help_faq) : StringDecoder.decode(10460);
    }

    @Override
    protected int getLayoutResId() {
        // Shares fragment_more_simple with the other menu lists, so the layout must hold
        // backButtonMenu and rvMoreSimple for initViews.
        return R.layout.fragment_more_simple;
    }

}
