package com.brivarex.mobile.stocktrading.marketinfo.entity;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;

/**
 * Depth of the heat map: the China market list, then sectors (ONE), industries (TWO) and the
 * constituent stocks of an industry (THREE).
 */
public enum HeatMapLevel {
    MarketTypeLevel, ONE, TWO, THREE;

    /**
     * One level deeper. THREE is the deepest level.
     */
    public HeatMapLevel levelUp(MarketType marketType) {
        switch (this) {
            case MarketTypeLevel:
                return ONE;
            case ONE:
                return TWO;
            default:
                return THREE;
        }
    }

    /**
     * One level back. Only the China markets have a market list above level ONE.
     */
    public HeatMapLevel levelDown(MarketType marketType) {
        switch (this) {
            case THREE:
                return TWO;
            case TWO:
                return ONE;
            default:
                return marketType != null && marketType.isChinaMarket() ? MarketTypeLevel : ONE;
        }
    }
}
