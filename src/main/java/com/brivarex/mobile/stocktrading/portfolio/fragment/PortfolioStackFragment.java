/*
 * Acts as the portfolio tab's stack: it creates a PortfolioFragment as the root, attaches a
 * PortfolioPresenter built from the activity and that fragment, and reports Portfolio as the
 * tracking source page.
 */
package com.brivarex.mobile.stocktrading.portfolio.fragment;

import com.brivarex.mobile.stocktrading.general.fragment.BaseFragment;
import com.brivarex.mobile.stocktrading.general.fragment.StackFragment;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.portfolio.presenter.PortfolioPresenter;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

public class PortfolioStackFragment extends StackFragment {

    @Override
    public BaseCallbacks getPresenter() {
        // The stack has no presenter of its own, so it returns null.
        return null;
    }

    @Override
    protected BaseFragment createRootFragment() {
        PortfolioFragment fragment = new PortfolioFragment();
        // The presenter is built against the fragment and not kept here.
        new PortfolioPresenter<>(getActivity(), fragment);
        return fragment;
    }

    @Override
    public TrackingValueList.SourcePage getSourcePage() {
        return TrackingValueList.SourcePage.Portfolio;
    }
}
