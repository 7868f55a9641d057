package com.brivarex.mobile.stocktrading.trade.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.brivarex.mobile.stocktrading.quote.ui.QuoteCondenseView;

/**
 * Quote header of the trade screens: the price, change, bid and ask of the stock being traded,
 * without the buy/sell buttons (the screen is already a trade).
 */
public class TradeCondenseView extends QuoteCondenseView {

    public TradeCondenseView(Context context) {
        super(context);
    }

    public TradeCondenseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TradeCondenseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        if (buySellContainer != null) {
            buySellContainer.setVisibility(GONE);
        }
    }
}
