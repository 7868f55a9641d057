package com.brivarex.mobile.stocktrading.marketinfo.entity;

/**
 * Ranking asked of the heat map service.
 */
public enum HeatMapRankingType {
    SECTOR, INDUSTRY;

    public static HeatMapRankingType getDefault() {
        return SECTOR;
    }
}
