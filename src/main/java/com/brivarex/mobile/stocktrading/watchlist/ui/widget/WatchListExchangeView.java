/*
 * Shows a quote's exchange code in two text views, tvExchange and tvExchangeHide, which are always
 * given the same value. When the quote or its exchange is null, setData writes fallback strings to
 * both.
 */
package com.brivarex.mobile.stocktrading.watchlist.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.FdyyJv9r;

public class WatchListExchangeView extends LinearLayout {
    TextView exchangeView;
    TextView exchangeHideView;

    public WatchListExchangeView(Context context) {
        this(context, null);
    }

    public WatchListExchangeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WatchListExchangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.view_watch_list_exchange, this);
        exchangeView = view.findViewById(R.id.tvExchange);
        exchangeHideView = view.findViewById(R.id.tvExchangeHide);
    }

    /**
     * Both views are written on every path, the fallback included, so neither keeps text from an
     * earlier call.
     */
    public void setData(QuoteDetail.PriceQuote priceQuote) {
        if (priceQuote == null || priceQuote.exchange == null) {
            // fallback text when no exchange is known
            exchangeView.setText(FdyyJv9r.CG8wOp4p(11372));
            exchangeHideView.setText(FdyyJv9r.CG8wOp4p(11373));
            return;
        }
        // A non-null exchange is shown as is in both views, with no formatting or trimming.
        exchangeView.setText(priceQuote.exchange);
        exchangeHideView.setText(priceQuote.exchange);
    }
}
