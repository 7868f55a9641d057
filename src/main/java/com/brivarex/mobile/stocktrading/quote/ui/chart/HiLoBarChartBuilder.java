/*
 * Holds the quote data, market type and optional appearance settings for a HiLoBarChart, and
 * applies them in one applyTo call that ends by marking the data ready and redrawing. Each
 * optional setting is applied only if it was set, tracked either by a has-flag or by the -1
 * sentinel for bar sizes. Unset values therefore leave the chart's own defaults in place.
 */
package com.brivarex.mobile.stocktrading.quote.ui.chart;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;

import hk.com.hsbc.hsbchkeasyinvest.R;

public class HiLoBarChartBuilder {

    private HiLoBarChart.QuoteData chartData;

    /**
     * 0 means normal size. Any other value switches applyTo to the small bar dimensions.
     */
    private int smallViewMode = 0;
    private boolean hasBarColor = false;
    private int barColor = 0;
    private int barWidth = -1;
    private int barHeight = -1;

    private boolean hasRange;
    private int rangeLow;
    private int rangeHigh;
    private boolean hasPinDrawables;
    private int pinDrawables;
    private MarketType marketType;

    public HiLoBarChartBuilder(HiLoBarChart.QuoteData chartData, MarketType marketType) {
        this.chartData = chartData;
        this.marketType = marketType;
    }

    public void applyTo(HiLoBarChart chart) {
        chart.setMarketType(marketType);
        chart.setChartData(chartData);
        chart.setSmallView(smallViewMode);

        // Small mode stores the small dimension sizes in this builder's bar fields, replacing the
        // -1 sentinel so that the size calls below run. The stored sizes remain for any later
        // applyTo call.
        if( smallViewMode != 0 ) {
            barHeight = chart.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.quote_hi_low_chart_bar_height_small);
            barWidth = chart.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.quote_hi_low_chart_bar_width_small);
        }

        if( barWidth != -1 ) {
            chart.setBarWidth(barWidth);
        }

        if( barHeight != -1 ) {
            chart.setBarHeight(barHeight);
        }

        if( hasBarColor ) {
            chart.setBarColor(barColor);
        }

        // The low and high range values go to the chart's setPinDrawables, while the single pin
        // value below goes to setCurrentPinDrawables.
        if( hasRange ) {
            chart.setPinDrawables(rangeLow, rangeHigh);
        }

        if( hasPinDrawables ) {
            chart.setCurrentPinDrawables(pinDrawables);
        }

        chart.markDataReady();
        chart.invalidate();
    }

    public HiLoBarChartBuilder setSmallViewMode(int smallViewMode) {
        this.smallViewMode = smallViewMode;
        return this;
    }

    public HiLoBarChartBuilder setBarColor(int barColor) {
        hasBarColor = true;
        this.barColor = barColor;
        return this;
    }

    public HiLoBarChartBuilder setRange(int rangeLow, int rangeHigh){
        hasRange = true;
        this.rangeLow = rangeLow;
        this.rangeHigh = rangeHigh;
        return this;
    }

    public HiLoBarChartBuilder setPinDrawables(int pinDrawables){
        hasPinDrawables = true;
        this.pinDrawables = pinDrawables;
        return this;
    }

    public int getSmallViewMode(){
        return smallViewMode;
    }
}
