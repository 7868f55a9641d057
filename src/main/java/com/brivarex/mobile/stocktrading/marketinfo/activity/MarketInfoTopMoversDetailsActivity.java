/*
 * Opens the top-movers detail screen. It reads the market, exchange and mover type from the
 * launching intent's extras, builds a TopMoversDetailsView, and passes it with those three values
 * to a new TopMoversEngine. It then shows the view through ScreenNavigator, with the same extras
 * as its arguments. If any of the three values is missing, no view is added.
 */
package com.brivarex.mobile.stocktrading.marketinfo.activity;

import android.os.Bundle;

import com.brivarex.mobile.stocktrading.general.activity.BaseActivity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.marketinfo.engine.TopMoversEngine;
import com.brivarex.mobile.stocktrading.marketinfo.entity.ExchangeType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MoverType;
import com.brivarex.mobile.stocktrading.marketinfo.heatmap.TopMoversDetailsView;

import security.threat.StringDecoder;

public class MarketInfoTopMoversDetailsActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            // The extras must be present, because getSerializable is called on the bundle with no
            // null check. The keys come from StringDecoder and must match the keys the launching
            // code used.
            Bundle bundle = getIntent().getExtras();
            MarketType marketType = (MarketType) bundle.getSerializable(StringDecoder.decode(784));
            ExchangeType exchangeType = (ExchangeType) bundle.getSerializable(StringDecoder.decode(785));
            MoverType moverType = (MoverType) bundle.getSerializable(StringDecoder.decode(786));

            if (exchangeType != null && marketType != null && moverType != null) {
                TopMoversDetailsView topMoversView = new TopMoversDetailsView();
                // The activity keeps no reference to the engine. The engine receives the view and
                // the three types directly.
                new TopMoversEngine(this, topMoversView, marketType, exchangeType, moverType);

                new ScreenNavigator(this).add(topMoversView).setArguments(bundle).commitPopTo();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super may handle back without finishing the activity, so the slide-out animation is
        // applied only when the activity is really finishing.
        super.onBackPressed();

        if (isFinishing()) {
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    @Override
    public BaseCallbacks getTrackingSource() {
        return null;
    }
}
