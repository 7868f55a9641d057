/*
 * Activity that adds nothing to BaseActivity's onCreate and reports no tracking source, because
 * getTrackingSource returns null.
 */
package com.brivarex.mobile.stocktrading.marketinfo.activity;

import android.os.Bundle;

import com.brivarex.mobile.stocktrading.general.activity.BaseActivity;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;

public class MarketInfoTopMoversActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public BaseCallbacks getTrackingSource() {
        return null;
    }
}
