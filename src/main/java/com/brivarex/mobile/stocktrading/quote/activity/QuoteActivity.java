/*
 * Quote screen that watches device orientation while it is resumed and opens the full chart screen
 * when the device turns to either landscape direction. The listener is registered in onResume and
 * removed in onPause, so rotation is only acted on while the screen is in the foreground.
 */
package com.brivarex.mobile.stocktrading.quote.activity;

import android.content.Intent;

import com.brivarex.mobile.stocktrading.general.activity.BaseActivity;
import com.brivarex.mobile.stocktrading.general.helper.OrientationHelper;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;

public class QuoteActivity extends BaseActivity {
    @Override
    protected void onResume() {
        super.onResume();
        // Rotating to landscape opens the full chart
        startOrientationListener(new OrientationHelper.OrientationListener() {
            @Override
            public void onOrientationChanged(OrientationHelper.ScreenOrientation orientation) {
                switch (orientation) {
                    case LANDSCAPE:
                    case REVERSED_LANDSCAPE:
                        // The new screen receives all of this screen's launch extras, so it reads
                        // the same quote arguments this screen was started with.
                        startActivity(new Intent(QuoteActivity.this, QuoteFullChartActivity.class).putExtras(getIntent()));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onPause() {
        stopOrientationListener();
        super.onPause();
    }

    @Override
    public BaseCallbacks getTrackingSource() {
        return null;
    }
}
