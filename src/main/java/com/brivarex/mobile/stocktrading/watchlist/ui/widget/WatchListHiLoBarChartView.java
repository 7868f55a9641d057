/*
 * Shows either a high-low bar chart or a pair of high and low text labels for a quote. updateHiLo
 * reads the builder's small-view mode, where 1 picks the day range and 2 the 52-week range, and
 * decides whether the chart can be drawn. If it can, the builder is applied to the chart.
 * Otherwise formatted text is shown, with a not-available placeholder for missing values. The
 * chart and the text container are never visible together after a call.
 */
package com.brivarex.mobile.stocktrading.watchlist.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.NumberFormatter;
import com.brivarex.mobile.stocktrading.general.helper.DecimalUtils;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.ui.chart.HiLoBarChart;
import com.brivarex.mobile.stocktrading.quote.ui.chart.HiLoBarChartBuilder;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.FdyyJv9r;

public class WatchListHiLoBarChartView extends RelativeLayout {
    private View hiLoContainer;
    private TextView highText, lowText;
    private HiLoBarChart chart;

    public WatchListHiLoBarChartView(final Context context) {
        this(context, null);
    }

    public WatchListHiLoBarChartView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WatchListHiLoBarChartView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.view_watch_list_hilo_bar_chart, this);
        hiLoContainer = view.findViewById(R.id.llHighLow);
        highText = view.findViewById(R.id.tvHigh);
        lowText = view.findViewById(R.id.tvLow);
        chart = view.findViewById(R.id.hiLoBarChart);
    }

    /**
     * The chart is used only when the range is valid and the nominal price lies within low and
     * high inclusive. For example, a price of 10.5 with a day low of 10 and a high of 11 shows the
     * chart, while 11.2 falls back to text. A null quote or any other mode leaves both strings
     * null, so both labels show the placeholder.
     */
    public void updateHiLo(final MarketType marketType, final QuoteDetail.PriceQuote priceQuote, HiLoBarChartBuilder builder) {
        boolean hiLoVisible = false;
        String high = null;
        String low = null;
        if (priceQuote != null) {
            switch (builder.getSmallViewMode()) {
                case 1: // day range
                    hiLoVisible = priceQuote.isDayValid()
                            && priceQuote.getNominalPrice() != null
                            && DecimalUtils.isLessOrEqual(priceQuote.getNominalPrice(), priceQuote.dayRangeHigh)
                            && DecimalUtils.isGreaterOrEqual(priceQuote.getNominalPrice(), priceQuote.dayRangeLow);
                    // The text values are formatted even when the chart ends up visible; they are
                    // only read on the fallback path.
                    high = NumberFormatter.formatDecimalForMarket(getContext(), priceQuote.getDayHigh(), marketType);
                    low = NumberFormatter.formatDecimalForMarket(getContext(), priceQuote.getDayLow(), marketType);
                    break;
                case 2: // 52-week range
                    hiLoVisible = priceQuote.isYearValid()
                            && priceQuote.getNominalPrice() != null
                            && DecimalUtils.isLessOrEqual(priceQuote.getNominalPrice(), priceQuote.yearHighPrice)
                            && DecimalUtils.isGreaterOrEqual(priceQuote.getNominalPrice(), priceQuote.yearLowPrice);
                    high = NumberFormatter.formatDecimalForMarket(getContext(), priceQuote.getYearHigh(), marketType);
                    low = NumberFormatter.formatDecimalForMarket(getContext(), priceQuote.getYearLow(), marketType);
                    break;
            }
        }
        // The builder configures the chart only on this branch, so a chart that stays hidden keeps
        // whatever it was last given.
        if (hiLoVisible) {
            hiLoContainer.setVisibility(GONE);
            chart.setVisibility(VISIBLE);
            builder.applyTo(chart);
        } else {
            final String placeHolder = getContext().getString(R.string.common_not_available);

            hiLoContainer.setVisibility(VISIBLE);
            chart.setVisibility(GONE);
            // Each label resource is joined to a further string and then used as a String.format
            // pattern. Its one argument is the formatted value, or the placeholder when that value
            // is null.
            final String highString = getContext().getString(R.string.watchlist_column_value_high) + FdyyJv9r.CG8wOp4p(5372);
            final String lowString = getContext().getString(R.string.watchlist_column_value_low) + FdyyJv9r.CG8wOp4p(5373);
            highText.setText(String.format(highString, high == null ? placeHolder : high));
            lowText.setText(String.format(lowString, low == null ? placeHolder : low));
        }
    }
}
