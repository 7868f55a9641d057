/*
 * Wraps a StockPriceView for a watchlist row and binds a quote's nominal price, change amount and
 * change percent to it. It passes null for any value that is missing, and for all three when the
 * quote itself is null. bind also attaches an accessibility delegate whose text is
 * label_watchlist_stock_price filled with the same three values, so the row is announced as one
 * item.
 */
package com.brivarex.mobile.stocktrading.watchlist.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.ui.widget.StockPriceView;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;

import hk.com.hsbc.hsbchkeasyinvest.R;

public class WatchListStockPriceView extends LinearLayout {
    private StockPriceView stockPriceView;

    public WatchListStockPriceView(final Context context) {
        this(context, null);
    }

    public WatchListStockPriceView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WatchListStockPriceView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.view_watch_list_stock_price, this);
        stockPriceView = view.findViewById(R.id.stockPriceView);
        // Focusable so the row itself can take accessibility focus and read out the delegate text
        // set in bind.
        setFocusable(true);
    }

    public void bind(final QuoteDetail.PriceQuote priceQuote, final MarketType marketType) {
        // StockPriceView receives the market type with each value, and formats for that market.
        stockPriceView.setPrice(priceQuote != null && priceQuote.getNominalPrice() != null ? priceQuote.getNominalPrice() : null, marketType);
        stockPriceView.setPriceChange(priceQuote != null && priceQuote.getChangeAmount() != null ? priceQuote.getChangeAmount() : null, priceQuote != null && priceQuote.getChangePercent() != null ? priceQuote.getChangePercent() : null, marketType);
        // The delegate is rebuilt on every bind, so the spoken text follows the latest quote
        // rather than the first one bound.
        AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(this)
        .setText(String.format(
                getContext().getString(R.string.label_watchlist_stock_price),
                priceQuote != null && priceQuote.getNominalPrice() != null ? priceQuote.getNominalPrice() : null,
                priceQuote != null && priceQuote.getChangeAmount() != null ? priceQuote.getChangeAmount() : null,
                priceQuote != null && priceQuote.getChangePercent() != null ? priceQuote.getChangePercent() : null
        ))
        .attach();
    }
}
