package com.brivarex.mobile.stocktrading.marketinfo.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * Content of the markets page: indices, the sector heat map or the top movers.
 */
public enum MarketInfoType {
    INDICES(R.string.market_info_segment_control_indices, "Indices"),
    HEATMAP(R.string.market_info_segment_control_heatmap, "Heatmap"),
    TOP_MOVERS(R.string.market_info_segment_control_top_movers, "TopMovers");

    private final int titleRes;
    private final String trackingName;

    MarketInfoType(int titleRes, String trackingName) {
        this.titleRes = titleRes;
        this.trackingName = trackingName;
    }

    public static MarketInfoType getDefaultMarketInfoType() {
        return INDICES;
    }

    public static List<MarketInfoType> getMarketInfoTypeList() {
        return new ArrayList<>(Arrays.asList(values()));
    }

    public static int[] getTitleResList(List<MarketInfoType> types) {
        int[] titles = new int[types.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = types.get(i).titleRes;
        }
        return titles;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public String getTrackingName() {
        return trackingName;
    }
}
