/*
 * Hosts the news feed as a navigation stack with NewsLandingFragment as its root. It reports News
 * as the tracking source page and has no presenter of its own, since getPresenter returns null.
 */
package com.brivarex.mobile.stocktrading.news.screens;

import com.brivarex.mobile.stocktrading.general.fragment.BaseFragment;
import com.brivarex.mobile.stocktrading.general.fragment.StackFragment;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

public class NewsLandingScreen extends StackFragment {
    @Override
    public TrackingValueList.SourcePage getSourcePage() {
        return TrackingValueList.SourcePage.News;
    }

    @Override
    protected BaseFragment createRootFragment() {
        return new NewsLandingFragment();
    }

    @Override
    public BaseCallbacks getPresenter() {
        return null;
    }
}
