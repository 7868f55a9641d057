package com.brivarex.mobile.stocktrading.marketinfo.entity;

/**
 * Column by which the sector comparison service orders the constituent list.
 */
public enum MarketHeatMapSortCol {
    mktcap, volume, pctchng;

    /**
     * The default column.
     */
    public static MarketHeatMapSortCol a() {
        return mktcap;
    }
}
