package com.brivarex.mobile.stocktrading.quote.entity;

import android.content.Context;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * The way the main chart series is drawn. The chart-type picker lists these in declaration order.
 */
public enum ChartType {
    Line(R.string.chart_type_line, "line"),
    Candlestick(R.string.chart_type_candlestick, "candlestick"),
    Bar(R.string.chart_type_bar, "bar");

    private final int displayRes;
    private final String trackingValue;

    ChartType(int displayRes, String trackingValue) {
        this.displayRes = displayRes;
        this.trackingValue = trackingValue;
    }

    public String getDisplayString(Context context) {
        return context.getString(displayRes);
    }

    public String getTrackingValue() {
        return trackingValue;
    }
}
