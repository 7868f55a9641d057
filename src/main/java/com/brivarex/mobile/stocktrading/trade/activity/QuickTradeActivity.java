/*
 * Opens the quick trade screen. onCreate copies the stock, market type and trade type from the
 * launching extras into fields. The QuickTradeFragment and its QuickBuyPresenter are built only
 * when the enter transition finishes, so they read those fields after onCreate has filled them. A
 * later intent sent to the running activity that carries a certain key makes the fragment in
 * main_container open a QuoteFragment with that intent's extras.
 */
package com.brivarex.mobile.stocktrading.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.activity.TransitionActivity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.fragment.BaseFragment;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButton;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.quote.fragment.QuoteFragment;
import com.brivarex.mobile.stocktrading.trade.engine.QuickBuyPresenter;
import com.brivarex.mobile.stocktrading.trade.fragment.QuickTradeFragment;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

public class QuickTradeActivity extends TransitionActivity {

    /**
     * Each of these three fields is filled from the extras in onCreate and stays null when its key
     * is absent.
     */
    private Stock stock;
    private MarketType marketType;
    private TradeType tradeType;

    private TransitionListener actionListener = new TransitionListener() {
        @Override
        public void onEnterFinished() {
            // Created only after the enter animation completes; the presenter receives the three
            // fields read from the intent.
            QuickTradeFragment fragment = new QuickTradeFragment();
            new ScreenNavigator(QuickTradeActivity.this).add(fragment).commitPopTo();
            new QuickBuyPresenter(QuickTradeActivity.this, fragment, marketType, stock, tradeType);
        }

        @Override
        public void onExitStarted() {

        }

        @Override
        public void onExitFinished() {

        }
    };

    @Override
    protected TransitionListener getTransitionListener() {
        return actionListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        confirmButton = (BaseButton) findViewById(R.id.btnConfirm);
        // The click listener body is empty, so tapping confirm does nothing on this screen.
        i.a(confirmButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        readSourceExtras(getIntent());
    }

    private void readSourceExtras(Intent intent) {
        Bundle args = intent.getExtras();
        if (args != null) {
            // Each value is read only when its key check passes; the key checked and the key read
            // are decoded by separate calls.
            if (args.containsKey(StringDecoder.decode(1479))) {
                stock = args.getParcelable(StringDecoder.decode(1480));
            }
            if (args.containsKey(StringDecoder.decode(1481))) {
                marketType = (MarketType) args.getSerializable(StringDecoder.decode(1482));
            }
            if (args.containsKey(StringDecoder.decode(1483))) {
                tradeType = (TradeType) args.getSerializable(StringDecoder.decode(1484));
            }
        }
    }

    @Override
    public boolean isBackAnimated() {
        // Back is animated only when the fragment back stack is empty.
        return getSupportFragmentManager().getBackStackEntryCount() == 0;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle args = intent.getExtras();
        // Needs both extras and the checked key; any other new intent is ignored.
        if (args != null && args.containsKey(StringDecoder.decode(1485))) {
            // Sets the inherited loading flag before the quote screen is opened.
            loading = true;
            BaseFragment current = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_container);
            if (current != null) {
                // The whole bundle from the new intent becomes the QuoteFragment's arguments;
                // nothing is opened when the container is empty.
                current.openFragment(QuoteFragment.class, args);
            }
        }
    }

    @Override
    public BaseCallbacks getTrackingSource() {
        // No tracking source is given for this screen.
        return null;
    }
}
