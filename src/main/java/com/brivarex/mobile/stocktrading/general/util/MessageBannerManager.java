/*
 * Shows text in a single AddToWatchListBanner, which is created on the first show call and
 * attached to the activity's banner container.
 */
package com.brivarex.mobile.stocktrading.general.util;

import android.view.View;

import com.brivarex.mobile.stocktrading.general.activity.BaseActivity;
import com.brivarex.mobile.stocktrading.general.ui.banner.AddToWatchListBanner;

public class MessageBannerManager extends BannerManager<AddToWatchListBanner> {
    public MessageBannerManager(BaseActivity activity) {
        super(activity);
    }

    @Override
    boolean isBanner(View child) {
        return child instanceof AddToWatchListBanner;
    }

    public void show(String text) {
        // The banner is created once and reused for later messages.
        if (banner == null) {
            banner = new AddToWatchListBanner(activity);
            container.addView(banner);
        }

        banner.showMessage(text);
    }
}
