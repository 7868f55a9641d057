package com.brivarex.mobile.stocktrading.news.entity;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;

/**
 * Region of the news asked for; the name is the value sent.
 */
public enum MarketNewsLocation {
    HK, CN, US;

    /**
     * All China markets share the CN location. An unknown or null market gives null, for which
     * the requests send their default.
     */
    public static MarketNewsLocation getFromMarketType(MarketType marketType) {
        if (marketType == null) {
            return null;
        }
        if (marketType.isChinaMarket()) {
            return CN;
        }
        switch (marketType) {
            case HONG_KONG:
                return HK;
            case US:
                return US;
            default:
                return null;
        }
    }
}
