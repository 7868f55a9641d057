/*
 * Supplies the watch list section's stack with its root screen, a WatchlistLandingFragment paired
 * with a WatchListPresenter, and reports WatchList as the tracking source page.
 */
package com.brivarex.mobile.stocktrading.watchlist.edit;

import com.brivarex.mobile.stocktrading.general.fragment.BaseFragment;
import com.brivarex.mobile.stocktrading.general.fragment.StackFragment;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.watchlist.presenter.WatchListPresenter;

/**
 * Stack fragment of the watch list section; its root is a
 * {@link WatchlistLandingFragment} with its presenter.
 */
public class WatchListFragment extends StackFragment {

    @Override
    public TrackingValueList.SourcePage getSourcePage() {
        return TrackingValueList.SourcePage.WatchList;
    }

    @Override
    protected BaseFragment createRootFragment() {
        WatchlistLandingFragment fragment = new WatchlistLandingFragment();
        // The new presenter is not kept in any variable. It receives getActivity() and the
        // fragment, and only the fragment is returned as the stack root.
        new WatchListPresenter<>(getActivity(), fragment);
        return fragment;
    }

    @Override
    public BaseCallbacks getPresenter() {
        // The stack container has no presenter of its own.
        return null;
    }
}
