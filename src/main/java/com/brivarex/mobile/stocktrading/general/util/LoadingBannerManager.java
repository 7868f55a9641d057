/*
 * Shows text in a single OddLotBanner, which is created on first use and placed in the activity's
 * banner container.
 */
package com.brivarex.mobile.stocktrading.general.util;

import android.view.View;

import com.brivarex.mobile.stocktrading.general.activity.BaseActivity;
import com.brivarex.mobile.stocktrading.general.ui.banner.OddLotBanner;

public class LoadingBannerManager extends BannerManager<OddLotBanner> {
    public LoadingBannerManager(BaseActivity activity) {
        super(activity);
    }

    @Override
    boolean isBanner(View child) {
        return child instanceof OddLotBanner;
    }

    /**
     * The banner is created on first use; html and color are passed unchanged to
     * OddLotBanner.showMessage.
     */
    public void show(String text, boolean html, int color) {
        // The banner is created and attached once, and later calls update the same view.
        if (banner == null) {
            banner = new OddLotBanner(activity);
            container.addView(banner);
        }

        banner.showMessage(text, html, color);
    }
}
