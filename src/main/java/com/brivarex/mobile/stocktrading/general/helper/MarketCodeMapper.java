/*
 * Maps a market type to an integer code. Null and the North American, Shanghai and Shenzhen types
 * give 2, the listed regional and other types give 3.
 */
package com.brivarex.mobile.stocktrading.general.helper;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;

public class MarketCodeMapper {

    public static int getMarketCode(MarketType marketType) {
        if (marketType == null) {
            return 2;
        }
        switch (marketType) {
            case OTHER_SINGLE_COUNTRIES:
            case OTHERS:
            case GLOBAL:
            case EUROPE:
            case ASIA_PACIFIC:
            case ASIA:
            case EMERGING_MARKET:
            case UK:
            case JAPAN:
            case HONG_KONG:
                return 3;
            case NORTH_AMERICA:
            case SHANGHAI:
            case SHENZHEN:
            case US:
                return 2;
            // Any enum value not named above also yields 2, the same as null.
            default:
                return 2;
        }
    }
}
