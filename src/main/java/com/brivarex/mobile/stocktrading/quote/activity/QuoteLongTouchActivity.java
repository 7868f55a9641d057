/*
 * Screen opened on a long touch. onCreate reads the market type, price, order type and symbol from
 * the launch intent into protected fields. Only after the enter transition finishes does
 * getStatusBarHeight add a LongTouchFragment and bind an OrderPresenter to it with those fields.
 * Subclasses override getStatusBarHeight to show a different fragment with the same data.
 */
package com.brivarex.mobile.stocktrading.quote.activity;

import android.content.Intent;
import android.os.Bundle;

import com.brivarex.mobile.stocktrading.general.activity.TransitionActivity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.quote.engine.OrderPresenter;
import com.brivarex.mobile.stocktrading.quote.fragment.LongTouchFragment;

import java.math.BigDecimal;

import security.threat.StringDecoder;

public class QuoteLongTouchActivity extends TransitionActivity {
    protected MarketType marketType;
    protected BigDecimal price;
    protected PortfolioOrderTypeCode orderType;
    protected String symbol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without a launching intent there is nothing to show, so the screen closes and the fields
        // stay null.
        if (intent == null) {
            finish();
            return;
        }

        // An absent extra leaves the matching field null, and that null is passed on to the
        // presenter later.
        marketType = (MarketType) intent.getSerializableExtra(StringDecoder.decode(1198));
        price = (BigDecimal) intent.getSerializableExtra(StringDecoder.decode(1199));
        orderType = (PortfolioOrderTypeCode) intent.getSerializableExtra(StringDecoder.decode(1200));
        symbol = intent.getStringExtra(StringDecoder.decode(1201));
    }

    @Override
    protected TransitionListener getTransitionListener() {
        return transitionListener;
    }

    // The content is shown once the enter transition has finished
    private TransitionListener transitionListener = new TransitionListener() {
        @Override
        public void onEnterFinished() {
            // The fields were filled in onCreate, which runs before the transition ends, so the
            // presenter sees the parsed values.
            getStatusBarHeight();
        }

        @Override
        public void onExitStarted() {
        }

        @Override
        public void onExitFinished() {
        }
    };

    /**
     * The presenter is built with the fragment before the fragment is added; neither is kept in a
     * field.
     */
    protected void getStatusBarHeight() {
        LongTouchFragment fragment = new LongTouchFragment();
        new OrderPresenter(this, fragment, marketType, price, symbol, orderType);
        new ScreenNavigator(this).add(fragment).commitPopTo();
    }

    @Override
    public BaseCallbacks getTrackingSource() {
        return null;
    }
}
