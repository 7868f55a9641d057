/*
 * Shows an account picker for an order once the screen's entry transition ends, and returns the
 * picked account to the caller as the activity result. onCreate reads the order id, market,
 * current account and source page from the launching intent. onEnterFinished then builds the
 * selection fragment, wires an AccountSelectionPresenter to it and shows the confirm button.
 * Choosing an account sets RESULT_OK with that account and starts the exit animation, which hides
 * the button again.
 */
package com.brivarex.mobile.stocktrading.orderstatus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brivarex.mobile.stocktrading.general.activity.TransitionActivity;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.orderstatus.filter.AccountSelectionFragment;
import com.brivarex.mobile.stocktrading.orderstatus.presenter.AccountSelectionPresenter;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

/**
 * 打开所有账户
 *
 */
public class AccountActivity extends TransitionActivity {

    /**
     * Set only from the intent extras; if it stays null, openAccountOrders closes the screen.
     */
    private MarketType marketType;

    private AccountList.Account account;

    private String orderId;

    private String accountNo;

    private TrackingValueList.SourcePage sourcePage;

    public interface AccountSelectListener {

        void onAccountSelected(AccountList.Account account);

    }

    /**
     * All screen content waits for the end of the entry transition, so the fragment is added only
     * after the animation finishes.
     */
    private TransitionListener transitionListener = new TransitionListener() {

        @Override
        public void onEnterFinished() {
            // 打开所有账户列表
            openAccountOrders(marketType, account);
            confirmButton.setVisibility(View.VISIBLE);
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
        readSourceExtras(getIntent());
    }

    /**
     * 读取传递过来的值
     */
    private void readSourceExtras(Intent intent) {
        // With no extras every field stays null, and the later null check on market and account
        // then finishes the activity.
        if (intent.getExtras() != null) {
            orderId = intent.getStringExtra(StringDecoder.decode(8522));
            accountNo = intent.getStringExtra(StringDecoder.decode(8523));
            marketType = (MarketType) intent.getSerializableExtra(StringDecoder.decode(8524));
            account = (AccountList.Account) intent.getParcelableExtra(StringDecoder.decode(8525));
            sourcePage = (TrackingValueList.SourcePage) intent.getSerializableExtra(StringDecoder.decode(8526));
        }
    }

    /**
     * Open account list
     */
    private void openAccountOrders(MarketType market, AccountList.Account account) {
        // The presenter needs both values; if either is missing, the screen closes without setting
        // a result.
        if (market == null || account == null) {
            finish();
            return;
        }

        AccountSelectionFragment fragment = new AccountSelectionFragment();
        fragment.setListener(new AccountSelectListener() {
            @Override
            public void onAccountSelected(AccountList.Account account) {
                Bundle b = new Bundle();
                // The listener's own parameter, the newly picked account, goes into the result,
                // not the account passed in.
                b.putParcelable(StringDecoder.decode(5870), account);
                setResult(Activity.RESULT_OK, new Intent().putExtras(b));
                // setResult runs first, so the result is already recorded when the exit animation
                // begins.
                startExitAnimation();
            }
        });

        // Not kept in a field; it is built from this activity, the fragment and the intent values.
        new AccountSelectionPresenter(this, fragment, orderId,
                market, account, sourcePage);

        new ScreenNavigator(getSupportFragmentManager()).add(fragment).into(R.id.main_container).commitPopTo();
    }


    @Override
    protected TransitionListener getTransitionListener() {
        return transitionListener;
    }

    @Override
    public BaseCallbacks getTrackingSource() {
        return null;
    }

}
