package com.brivarex.mobile.stocktrading.logon.support;

import com.brivarex.mobile.stocktrading.general.helper.GreetingHelper;

import hk.com.hsbc.hsbchkeasyinvest.R;

public class HomeBackgroundUtil {
    // Periods 0 and 1 use the day background, all others the night one.
    public static int getHomeBackgroundRes() {
        switch (GreetingHelper.getCurrentPeriod()) {
            case 0:
            case 1:
                return R.drawable.day_home;
            // Any period other than 0 or 1, including values outside the expected range, falls
            // back to the night background.
            default:
                return R.drawable.night_home;
        }
    }
}
