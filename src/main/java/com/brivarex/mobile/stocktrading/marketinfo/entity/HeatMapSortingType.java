package com.brivarex.mobile.stocktrading.marketinfo.entity;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * Order of the heat map tiles: by price change, by volume or by market capitalisation.
 */
public enum HeatMapSortingType {
    price(R.string.heatmap_sorting_price, R.string.heatmap_sorting_price_short),
    volume(R.string.heatmap_sorting_volume, R.string.heatmap_sorting_volume_short),
    marketCap(R.string.heatmap_sorting_market_cap, R.string.heatmap_sorting_market_cap_short);

    private final int titleRes;
    private final int shortTitleRes;

    HeatMapSortingType(int titleRes, int shortTitleRes) {
        this.titleRes = titleRes;
        this.shortTitleRes = shortTitleRes;
    }

    public static HeatMapSortingType getDefault() {
        return price;
    }

    public static List<HeatMapSortingType> getSortingTypeArray(HeatMapLevel level) {
        if (level == HeatMapLevel.MarketTypeLevel) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(values()));
    }

    public int getSortingTypeString(MarketType marketType) {
        return titleRes;
    }

    public int getSortingTypeShortString(MarketType marketType) {
        return shortTitleRes;
    }

    public String getTrackingName() {
        return name();
    }
}
