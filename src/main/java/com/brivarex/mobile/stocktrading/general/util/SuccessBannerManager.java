/*
 * Shows timed or dismissable messages in a single LogonBanner. The banner is created on first use
 * and attached to the activity's banner container. Both shorter overloads pass through to the
 * three-argument show.
 */
package com.brivarex.mobile.stocktrading.general.util;

import android.view.View;

import com.brivarex.mobile.stocktrading.general.activity.BaseActivity;
import com.brivarex.mobile.stocktrading.general.ui.banner.LogonBanner;

public class SuccessBannerManager extends BannerManager<LogonBanner> {
    public SuccessBannerManager(BaseActivity activity) {
        super(activity);
    }

    @Override
    boolean isBanner(View child) {
        return child instanceof LogonBanner;
    }

    public void show(String text) {
        show(text, false);
    }

    public void show(String text, boolean manuallyDismissable) {
        // 5000 is passed where the parameter is named seconds; LogonBanner.showMessage decides the unit.
        show(text, manuallyDismissable, 5000);
    }

    public void show(String text, boolean manuallyDismissable, int seconds) {
        // The banner is created once per manager and reused for every later message.
        if (banner == null) {
            banner = new LogonBanner(activity);
            container.addView(banner);
        }
        banner.showMessage(text, manuallyDismissable, seconds);
    }
}
