/*
 * Shows a quote's bid and ask prices above a bid/ask chart, and fills both from a Bundle. The
 * constructors inflate and bind the views first, so every later call can use them. setArguments
 * stores the bundle, readArguments copies the market type, a Gson-parsed quote detail and an
 * animation flag into fields, and setupView formats the prices and configures the chart through
 * BidAskChartBuilder. The two range percentages come from the summed order sizes in the quote's
 * bid/ask list. Animation and touch calls are passed straight to the chart.
 */
package com.brivarex.mobile.stocktrading.quote.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.NumberFormatter;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.contract.Animatable;
import com.brivarex.mobile.stocktrading.quote.contract.BidAskChartListener;
import com.brivarex.mobile.stocktrading.quote.tabs.QuoteTabAdapter;
import com.brivarex.mobile.stocktrading.quote.ui.chart.BidAskChart;
import com.brivarex.mobile.stocktrading.quote.ui.chart.BidAskChartBuilder;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

public class BidAskView extends FrameLayout implements Animatable {
    private BidAskChart bidAskChart;

    private TextView bidPriceText;
    private TextView askPriceText;

    private Bundle arguments;

    /**
     * Both stay 0 until computePercentages sees a non-zero total, and they keep their earlier
     * values when a later quote has a zero total.
     */
    private float bidPercent;
    private float askPercent;
    private MarketType marketType;
    private QuoteTabAdapter.LayoutLoadedListener layoutLoadedListener;
    private QuoteDetail quoteDetail;
    /**
     * Taken from the arguments and handed to the chart builder in setupView, not to the chart's
     * own setHasAnimated.
     */
    private boolean hasAnimated = false;
    private BidAskChartListener touchListener;

    public BidAskView(final Context context) {
        this(context, null);
    }

    public BidAskView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BidAskView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        
        initView();
    }

    public void setLayoutLoadedListener(QuoteTabAdapter.LayoutLoadedListener layoutLoadedListener) {
        this.layoutLoadedListener = layoutLoadedListener;
    }

    /**
     * Each bundle is read and shown at once. readArguments only overwrites fields whose keys are
     * present, so values from an earlier bundle remain when a key is missing.
     */
    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
        readArguments(null);
        setupView(null);
    }

    public Bundle getArguments() {
        return arguments;
    }

    /**
     * The layout is inflated without attaching and then added here, and bindViews searches that
     * inflated view. Because this runs in the constructor, setupView and setOnLongTouchListener
     * can rely on the bound fields.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = createView(inflater, this, null);
        addView(view);
        bindViews(view);
    }

    public void readArguments(final Bundle savedState) {
        Gson gson = new Gson();
        if (getArguments() != null) {

            if (getArguments().containsKey(StringDecoder.decode(6377))) {
                marketType = (MarketType) getArguments().getSerializable(StringDecoder.decode(6378));
            }

            if (getArguments().containsKey(StringDecoder.decode(6379))) {
                // The quote detail arrives as a JSON string and is parsed with Gson. The
                // percentages are recomputed only when this key is present.
                quoteDetail = gson.fromJson(getArguments().getString(StringDecoder.decode(6380)), QuoteDetail.class);
                computePercentages();
            }

            if(getArguments().containsKey(StringDecoder.decode(6381))) {
                hasAnimated = getArguments().getBoolean(StringDecoder.decode(6382));
            }
        }
    }

    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return inflater.inflate(R.layout.quote_bid_ask_chart, container, false);
    }

    public void bindViews(View view) {
        bidAskChart = (BidAskChart) view.findViewById(R.id.bidAskChart);
        bidPriceText = (TextView) view.findViewById(R.id.tvPriceQuoteBidPrice);
        askPriceText = (TextView) view.findViewById(R.id.tvPriceQuoteAskPrice);
    }

    /**
     * A null quoteDetail passes null prices to the formatter and leaves the builder without list
     * or price data, but the range and animation flag are still applied.
     */
    public void setupView(final Bundle savedState) {
        String bidPrice = NumberFormatter.formatDecimalForMarket(getContext(),
                quoteDetail == null? null : quoteDetail.getBidPrice(), marketType);
        String askPrice = NumberFormatter.formatDecimalForMarket(getContext(),
                quoteDetail == null? null : quoteDetail.getAskPrice(), marketType);

        bidPriceText.setText(bidPrice);
        askPriceText.setText(askPrice);
        BidAskChartBuilder builder = new BidAskChartBuilder();
        builder.setMarketType(marketType);
        if (quoteDetail != null) {
            builder.setData(quoteDetail.bidAskQuoteList)
                    .setBidAskPriceData(quoteDetail);
        }
        builder.setRange(bidPercent, askPercent)
                .setAnimated(hasAnimated)
                .applyTo(bidAskChart);

        // post queues the listener call on the UI thread, so it runs after setupView returns
        // rather than during it.
        bidAskChart.post(new Runnable() {
            @Override
            public void run() {
                if(layoutLoadedListener != null) {
                    layoutLoadedListener.onLayoutLoaded();
                }
            }
        });
    }

    /**
     * Sums every non-null bid size and ask size over the list. Example: bid sizes 200 and 100 with
     * ask size 100 give bidTotal 300, askTotal 100 and total 400, so askPercent = 300 * 100 / 400
     * = 75 and bidPercent = 25.
     */
    private void computePercentages() {
        if(quoteDetail == null || quoteDetail.bidAskQuoteList == null) {
            return;
        }

        long askTotal = 0;
        long bidTotal = 0;
        for(QuoteDetail.BidAskQuote item : quoteDetail.bidAskQuoteList) {
            if(item.getBidSize() != null)
                bidTotal += item.getBidSize();
            if(item.getAskSize() != null)
                askTotal += item.getAskSize();
        }

        long total = bidTotal + askTotal;
        // An empty list or all-null sizes give a total of 0. Returning here avoids dividing by
        // zero and leaves the earlier percentages unchanged.
        if(total == 0) {
            return;
        }

        // The 100f literal makes the division float, so a result such as 33.3 is not truncated.
        askPercent = bidTotal * 100f / total;
        bidPercent = 100f - askPercent;
    }

    /**
     * The listener is stored and also handed straight to the chart, which the constructor has
     * already bound.
     */
    public void setOnLongTouchListener(BidAskChartListener onLongTouchListener) {
        this.touchListener = onLongTouchListener;
        bidAskChart.setOnTouchDataDetectedListener(this.touchListener);
    }

    @Override
    public void setHasAnimated(boolean hasAnimated) {
        bidAskChart.setHasAnimated(hasAnimated);
    }

    @Override
    public void startAnimation() {
        bidAskChart.playEntranceAnimation();
    }

    // true when the chart's top lies no lower than half of its height in the window
    @Override
    public boolean getHasAnimated() {
        // location[1] is the chart's top edge in window coordinates. Example: with a measured
        // height of 400 and a top at y = 150, 150 <= 200 returns true.
        int[] location = new int[2];
        bidAskChart.getLocationInWindow(location);
        return location[1] <= bidAskChart.getMeasuredHeight() / 2;
    }

    public QuoteDetail getQuoteDetail() {
        return quoteDetail;
    }
}
