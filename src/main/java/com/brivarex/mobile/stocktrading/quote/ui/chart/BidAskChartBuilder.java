/*
 * Collects order-book chart settings through chained setters and pushes them onto a BidAskChart in
 * one applyTo call. setData also derives the largest bid or ask size, which applyTo hands to the
 * chart as its scale maximum before forcing a redraw.
 */
package com.brivarex.mobile.stocktrading.quote.ui.chart;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;

import java.util.List;

/**
 * Builder to handle the different
 * requirements when configuring the
 * BidAskChart.
 *
 */
public class BidAskChartBuilder {

    private BidAskChart.BidAskData priceData;
    private long maxValue;
    private float rangeMax;
    private float rangeMin;
    private List<? extends BidAskChart.PriceLevel> data;
    private boolean animated;
    private MarketType marketType;

    public BidAskChartBuilder setMarketType(MarketType marketType) {
        this.marketType = marketType;
        return this;
    }

    /**
     * Computes maxValue immediately, so data must be non-null here. Calling setData again replaces
     * both the list and the maximum.
     */
    public BidAskChartBuilder setData(List<? extends BidAskChart.PriceLevel> data) {
        this.data = data;
        computeMaxValue(this.data);

        return this;
    }

    public BidAskChartBuilder setBidAskPriceData(BidAskChart.BidAskData priceData) {
        this.priceData = priceData;
        return this;
    }

    public BidAskChartBuilder setRange(float min, float max) {
        rangeMin = min;
        rangeMax = max;
        return this;
    }

    public BidAskChartBuilder setAnimated(boolean animated) {
        this.animated = animated;
        return this;
    }

    /**
     * Scans every level and keeps the largest size, starting from 0, so an empty list yields 0. A
     * bid size counts only when the level's bid price is non-null, and an ask size only when the
     * ask size is non-null. Example: bid sizes 300 and 200 with an ask size of 500 give 500.
     */
    private void computeMaxValue(List<? extends BidAskChart.PriceLevel> dataPoints) {
        maxValue = 0;
        for (BidAskChart.PriceLevel data : dataPoints) {
            if (data.getBidPrice() != null) {
                if (data.getBidSize() > maxValue) {
                    maxValue = data.getBidSize();
                }
            }

            if (data.getAskSize() != null) {
                if (data.getAskSize() > maxValue) {
                    maxValue = data.getAskSize();
                }
            }
        }
    }

    /**
     * Settings that were never set reach the chart as null, 0 or false. Invalidate comes last so
     * the redraw sees every value.
     */
    public void applyTo(BidAskChart bidAskChart) {
        bidAskChart.setMarketType(marketType);
        bidAskChart.setPriceLevels(data, animated);
        bidAskChart.setMaxValue(maxValue);
        bidAskChart.setBidAskPriceData(priceData);
        bidAskChart.setPercentages(rangeMin, rangeMax);
        bidAskChart.invalidate();
    }
}
