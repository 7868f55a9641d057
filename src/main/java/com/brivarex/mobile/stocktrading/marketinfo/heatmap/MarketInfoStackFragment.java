package com.brivarex.mobile.stocktrading.marketinfo.heatmap;

import com.brivarex.mobile.stocktrading.general.fragment.BaseFragment;
import com.brivarex.mobile.stocktrading.general.fragment.StackFragment;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

/**
 * Stack container of the markets tab, rooted at MarketInfoFragment. It has no presenter of its
 * own, so getPresenter returns null.
 */
public class MarketInfoStackFragment extends StackFragment {
    @Override
    public TrackingValueList.SourcePage getSourcePage() {
        return TrackingValueList.SourcePage.Market;
    }

    @Override
    protected BaseFragment createRootFragment() {
        return new MarketInfoFragment();
    }

    @Override
    public BaseCallbacks getPresenter() {
        return null;
    }
}
