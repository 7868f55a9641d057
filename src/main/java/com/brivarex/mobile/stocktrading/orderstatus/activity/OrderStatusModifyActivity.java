/*
 * Opens the edit screen for an existing order. The launching bundle must contain five checked
 * keys. Only then are the stock, account, order, market type and trade type read, an
 * OrderStatusEditFragment added, and a ModifyOrderPresenter attached with the action fixed to
 * TradeAction.Modify. If any check fails, no fragment or presenter is created and the activity
 * stays open with nothing added.
 */
package com.brivarex.mobile.stocktrading.orderstatus.activity;

import android.content.Intent;
import android.os.Bundle;

import com.brivarex.mobile.stocktrading.general.activity.BaseActivity;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Order;
import com.brivarex.mobile.stocktrading.orderstatus.filter.OrderStatusEditFragment;
import com.brivarex.mobile.stocktrading.orderstatus.presenter.ModifyOrderPresenter;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.trade.entity.TradeAction;

import security.threat.StringDecoder;

public class OrderStatusModifyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // All five containsKey checks must pass; with a null bundle or any key absent, onCreate
        // ends here without finishing the activity.
        if(bundle != null &&
                bundle.containsKey(StringDecoder.decode(9265)) &&
                bundle.containsKey(StringDecoder.decode(9266)) &&
                bundle.containsKey(StringDecoder.decode(9267)) &&
                bundle.containsKey(StringDecoder.decode(9268)) &&
                bundle.containsKey(StringDecoder.decode(9269))) {
            Stock stock = bundle.getParcelable(StringDecoder.decode(9270));
            AccountList.Account account = bundle.getParcelable(StringDecoder.decode(9271));
            Order order = bundle.getParcelable(StringDecoder.decode(9272));
            // Serializable extras need explicit casts, while getParcelable takes its target type
            // from the assignment.
            MarketType marketType = (MarketType)bundle.getSerializable(StringDecoder.decode(9273));
            TradeType tradeType = (TradeType)bundle.getSerializable(StringDecoder.decode(9274));
            OrderStatusEditFragment frg = new OrderStatusEditFragment();
            new ScreenNavigator(this).add(frg).commitPopTo();
            // The trade action is always Modify here, whatever the intent carries.
            new ModifyOrderPresenter(this, frg, account, order, marketType, stock, TradeAction.Modify, tradeType);
        }
    }

    @Override
    public BaseCallbacks getTrackingSource() {
        return null;
    }

}
