/*
 * Holds one top-movers list as an array of stock details plus the exchange update time.
 * isEmptyData decides whether a map of mover lists, keyed by mover type, has anything to show.
 * Each Details entry decides by market whether it may open a quote.
 */
package com.brivarex.mobile.stocktrading.marketinfo.entity;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Top movers list with the exchange update time
 */
public class MarketTopMovers extends BaseEntity {

    @SerializedName("exchangeUpdatedTime")
    public String exchangeUpdatedTime;

    @SerializedName("stockList")
    public Details[] stockList;

    /**
     * Keeps the given array itself, not a copy.
     */
    public MarketTopMovers(Details[] stockList, String exchangeUpdatedTime) {
        this.stockList = stockList;
        this.exchangeUpdatedTime = exchangeUpdatedTime;
    }

    public int getItemCount() {
        // A null array counts as zero items.
        return stockList == null ? 0 : stockList.length;
    }

    /**
     * Only the value the map's iterator yields first is examined. A null map, an empty map, or a
     * null or empty first list all count as empty.
     */
    public static boolean isEmptyData(Map<MoverType, MarketTopMovers> data) {
        boolean isEmpty = data == null || data.isEmpty();
        if (!isEmpty) {
            MarketTopMovers tempMovers = data.values().iterator().next();
            isEmpty = tempMovers == null || tempMovers.getItemCount() == 0;
        }
        return isEmpty;
    }

    /**
     * Top movers item detail information
     */
    public class Details extends BaseEntity {
        @SerializedName("ricCode")
        public String ricCode;

        @SerializedName("symbol")
        public String symbol;

        @SerializedName("productName")
        public String productName;

        @SerializedName("score")
        public BigDecimal score;

        @SerializedName("changeAmount")
        public BigDecimal changeAmount;

        @SerializedName("lastPrice")
        public BigDecimal lastPrice;

        @SerializedName("previousClosePrice")
        public BigDecimal previousClosePrice;

        @SerializedName("openPrice")
        public BigDecimal openPrice;

        @SerializedName("changePercent")
        public BigDecimal changePercent;

        @SerializedName("turnover")
        public BigDecimal turnover;

        @SerializedName("volume")
        public BigDecimal volume;

        @SerializedName("isQuotable")
        public Boolean isQuotable;

        @SerializedName("delay")
        public Boolean delay;

        /**
         * All mover item is quotable for non-CN market
         *
         * @param marketType market to check
         * @return quotable or not
         */
        public boolean canDirectToQuote(MarketType marketType) {
            // Outside Shanghai and Shenzhen every row is quotable. On those two markets only an
            // explicit true isQuotable allows quoting, so a null or false flag blocks it.
            return !(marketType == MarketType.SHANGHAI || marketType == MarketType.SHENZHEN) || isQuotable == Boolean.TRUE;
        }
    }
}
