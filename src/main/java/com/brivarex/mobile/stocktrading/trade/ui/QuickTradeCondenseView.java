package com.brivarex.mobile.stocktrading.trade.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;

/**
 * Quote header of the quick trade screen.
 */
public class QuickTradeCondenseView extends TradeCondenseView {

    public QuickTradeCondenseView(Context context) {
        super(context);
    }

    public QuickTradeCondenseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickTradeCondenseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setQuote(QuoteDetail quoteDetail, MarketType marketType) {
        updatePriceQuote(quoteDetail, marketType);
    }
}
