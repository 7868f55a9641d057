/*
 * Starts the full trade screen. It builds a FullTradeFragment and wires it to a FullTradeEngine
 * with TradeAction.Trade and with the stock, market type, trade type, account and order info taken
 * from the launching extras. When the activity is recreated from saved state, onCreate returns
 * right after super.onCreate, so no second fragment or engine is made.
 */
package com.brivarex.mobile.stocktrading.trade.activity;

import android.os.Bundle;

import com.brivarex.mobile.stocktrading.general.activity.BaseActivity;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.trade.engine.FullTradeEngine;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.TradeAction;
import com.brivarex.mobile.stocktrading.trade.fragment.FullTradeFragment;

import security.threat.StringDecoder;

public class TradeActivity extends BaseActivity {

    private Stock stock;
    private MarketType marketType;
    private TradeType tradeType;
    private AccountList.Account account;
    /**
     * Starts as a new OrderInfoData and is replaced only when the extras contain order info; the
     * other four fields stay null when their key is missing.
     */
    private OrderInfoData orderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated from saved state: nothing is re-added here.
            return;
        }

        orderInfo = new OrderInfoData();
        Bundle args = getIntent().getExtras();
        if (args != null) {
            if (args.containsKey(StringDecoder.decode(8748))) {
                stock = args.getParcelable(StringDecoder.decode(8749));
            }
            if (args.containsKey(StringDecoder.decode(8750))) {
                marketType = (MarketType) args.getSerializable(StringDecoder.decode(8751));
            }
            if (args.containsKey(StringDecoder.decode(8752))) {
                tradeType = (TradeType) args.getSerializable(StringDecoder.decode(8753));
            }
            if (args.containsKey(StringDecoder.decode(8754))) {
                account = args.getParcelable(StringDecoder.decode(8755));
            }
            if (args.containsKey(StringDecoder.decode(8756))) {
                // When the key exists but holds null, the default is replaced with null.
                orderInfo = args.getParcelable(StringDecoder.decode(8757));
            }
        }

        FullTradeFragment fullTradeFragment = new FullTradeFragment();
        new ScreenNavigator(this).add(fullTradeFragment).commitPopTo();
        // The engine receives the fragment and is not stored by the activity.
        new FullTradeEngine(this, fullTradeFragment, marketType, stock, TradeAction.Trade, tradeType, account, orderInfo);
    }

    @Override
    public BaseCallbacks getTrackingSource() {
        return null;
    }
}
