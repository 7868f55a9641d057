/*
 * Opens the order status list. It reads an optional market and account from the intent and falls
 * back to the user's current market when none is given. It then adds an OrderStatusFragment and
 * attaches an OrderStatusPresenter to it.
 */
package com.brivarex.mobile.stocktrading.orderstatus.activity;

import android.os.Bundle;

import com.brivarex.mobile.stocktrading.general.activity.BaseActivity;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.orderstatus.filter.OrderStatusFragment;
import com.brivarex.mobile.stocktrading.orderstatus.presenter.OrderStatusPresenter;

import security.threat.StringDecoder;

public class OrderStatusActivity extends BaseActivity {

    private MarketType marketType;

    private AccountList.Account account;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        if (getIntent() != null) {
            this.marketType = (MarketType) getIntent().getSerializableExtra(
                    StringDecoder.decode(912));
            this.account = (AccountList.Account) getIntent().getParcelableExtra(StringDecoder.decode(913));
        }
        // Only the market has a fallback; a missing account stays null and is passed to the
        // presenter as it is.
        if (marketType == null) {
            marketType = UserManager.getInstance().getMarketType();
        }


        // The fragment is added before the presenter is built, and the presenter is not stored
        // here.
        OrderStatusFragment orderStatusFragment = new OrderStatusFragment();
        new ScreenNavigator(this).add(orderStatusFragment).commitPopTo();
        new OrderStatusPresenter(this, orderStatusFragment, marketType, account);

    }

    @Override
    public BaseCallbacks getTrackingSource() {
        return null;
    }


}
