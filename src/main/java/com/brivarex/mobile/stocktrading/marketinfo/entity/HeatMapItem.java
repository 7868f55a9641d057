package com.brivarex.mobile.stocktrading.marketinfo.entity;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * An item shown in the heat map.
 */

public interface HeatMapItem extends Serializable {

    /**
     * Takes a Context because ChinaMarketItem builds its title from the market type's name through
     * it.
     */
    String getTitle(Context context);

    /**
     * Return short subtitle description for the heat map view.
     */
    String getSubtitle();

    /**
     * A method to allow different MarketData types override the
     * default title max lines count
     */
    int getTitleMaxLine();

    String getRateString(Context context, HeatMapPeriodType periodType, boolean includePercentSign);

    /**
     * Return the background color for the given period
     */
    @ColorInt
    int getTBRCBackgroundColor(Context context, HeatMapPeriodType type);

    /**
     * Return the text color
     */
    @ColorInt
    int getTextColor(Context context);


    /**
     * Can return null when the underlying market data doesn't provide percentage change
     */
    BigDecimal percentageChangeWithPeriod(HeatMapPeriodType type);

    /**
     * Compares this item with another one by the given sorting type and period
     */
    int compareTo(HeatMapItem item, HeatMapSortingType sortingType, HeatMapPeriodType periodType);


    /**
     * Each implementation decides per market type; ChinaMarketItem always answers false.
     */
    boolean couldEnterQuote(MarketType marketType);


    /**
     * Heat map item for the Shanghai and Shenzhen markets. It has no subtitle, rate or percentage
     * change. It uses fixed background and text colors, and it ties with every other item.
     */
    class ChinaMarketItem implements HeatMapItem {
        MarketType marketType;

        private ChinaMarketItem(MarketType marketType) {
            this.marketType = marketType;
        }

        /**
         * Returns null for any market other than SHANGHAI or SHENZHEN, so callers must check the
         * result. Passing a null market type throws NullPointerException from the switch.
         */
        public static ChinaMarketItem of(MarketType marketType) {
            switch (marketType) {
                case SHANGHAI:
                case SHENZHEN:
                    return new ChinaMarketItem(marketType);
            }
            return null;
        }

        @Override
        public String getTitle(Context context) {
            return marketType.getName(context);
        }

        @Override
        public String getSubtitle() {
            return null;
        }

        @Override
        public int getTitleMaxLine() {
            return 0;
        }

        @Override
        public String getRateString(Context context, HeatMapPeriodType periodType, boolean includePercentSign) {
            return null;
        }

        @Override
        public int getTBRCBackgroundColor(Context context, HeatMapPeriodType type) {
            return ContextCompat.getColor(context, R.color.hsbc_lightbg);
        }

        @Override
        public int getTextColor(Context context) {
            return ContextCompat.getColor(context, R.color.hsbc_text);
        }

        @Override
        public BigDecimal percentageChangeWithPeriod(HeatMapPeriodType type) {
            return null;
        }

        @Override
        public int compareTo(HeatMapItem item, HeatMapSortingType sortingType, HeatMapPeriodType periodType) {
            // Always 0, so this item ties with every item under any sorting type and period.
            return 0;
        }

        @Override
        public boolean couldEnterQuote(MarketType marketType) {
            return false;
        }
    }

}
