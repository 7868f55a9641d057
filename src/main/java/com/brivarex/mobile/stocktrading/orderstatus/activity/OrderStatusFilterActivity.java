/*
 * Hosts the order-status filter screen with an apply button. onCreate binds and labels the confirm
 * button and sends its taps to the fragment shown in the main container. After the entry
 * transition, the listener reads the market and current query from the extras, adds an
 * OrderStatusFilterFragment and attaches an OrderTypeFilterPresenter. The button appears when
 * entry finishes and is hidden as soon as exit starts.
 */
package com.brivarex.mobile.stocktrading.orderstatus.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.brivarex.mobile.stocktrading.general.activity.TransitionActivity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButton;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatusQuery;
import com.brivarex.mobile.stocktrading.orderstatus.filter.OrderFragmentBase;
import com.brivarex.mobile.stocktrading.orderstatus.filter.OrderStatusFilterFragment;
import com.brivarex.mobile.stocktrading.orderstatus.presenter.OrderTypeFilterPresenter;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

public class OrderStatusFilterActivity extends TransitionActivity {


    private TransitionListener listener = new TransitionListener() {
        @Override
        public void onEnterFinished() {
            confirmButton.setVisibility(View.VISIBLE);

            Bundle bundle = getIntent().getExtras();
            // With no extras the method returns without finishing, so the button stays visible
            // over an empty screen.
            if (bundle == null) return;

            MarketType marketType = (MarketType) bundle.getSerializable(StringDecoder.decode(14703));
            OrderStatusQuery query = (OrderStatusQuery) bundle.getSerializable(StringDecoder.decode(14704));

            // If either value is missing, the activity closes before any fragment is added.
            if (marketType == null || query == null) {
                finish();
                return;
            }

            OrderStatusFilterFragment filterFragment = new OrderStatusFilterFragment();
            new ScreenNavigator(OrderStatusFilterActivity.this).add(filterFragment).commitPopTo();

            new OrderTypeFilterPresenter(OrderStatusFilterActivity.this, filterFragment, marketType, query);
        }

        @Override
        public void onExitStarted() {
            confirmButton.setVisibility(View.GONE);
        }

        @Override
        public void onExitFinished() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        confirmButton = (BaseButton) findViewById(R.id.btnConfirm);
        confirmButton.setText(getString(R.string.order_filter_button_apply));
        com.appdynamics.eumagent.runtime.i.a(confirmButton, new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Apply acts on whatever fragment is in the main container at the time of the tap.
                // It is ignored unless that fragment is an OrderFragmentBase, in which case its
                // onBackPressed2 is called.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
                if (fragment != null && fragment instanceof OrderFragmentBase) {

                    ((OrderFragmentBase) fragment).onBackPressed2();
                }
            }
        });
    }


    @Override
    public boolean isBackAnimated() {
        // The back transition animates only when no fragment back-stack entries remain: 0 entries
        // gives true, 1 gives false.
        return getSupportFragmentManager().getBackStackEntryCount() == 0;
    }

    @Override
    protected TransitionListener getTransitionListener() {
        return listener;
    }

    @Override
    public BaseCallbacks getTrackingSource() {
        return null;
    }
}
