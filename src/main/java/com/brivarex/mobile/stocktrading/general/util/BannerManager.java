/*
 * Manages one kind of sliding banner inside an activity's banner container. A subclass supplies
 * the isBanner test and creates its banner lazily into the shared banner field. The constructor
 * removes any banners of that kind already in the container.
 */
package com.brivarex.mobile.stocktrading.general.util;

import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.general.activity.BaseActivity;
import com.brivarex.mobile.stocktrading.general.ui.banner.SlidingBanner;

import hk.com.hsbc.hsbchkeasyinvest.R;

abstract class BannerManager<BANNER extends SlidingBanner> {
    BaseActivity activity;

    ViewGroup container;

    BANNER banner;

    public BannerManager(BaseActivity activity) {
        this.activity = activity;

        // The activity's layout must already contain llBannerContainer, because removeBanners uses
        // this container straight away in the constructor.
        container = (ViewGroup) activity.findViewById(R.id.llBannerContainer);

        removeBanners();
    }

    /**
     * Each subclass decides which container children count as its own banner, and only those
     * children are removed.
     */
    abstract boolean isBanner(View child);

    protected void removeBanners() {
        View child;
        for (int i = 0, n = container.getChildCount(); i < n; i++) {
            child = container.getChildAt(i);
            if (isBanner(child)) {
                container.removeView(child);
            }
        }
    }
}
