package com.brivarex.mobile.stocktrading.marketinfo.entity;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * Kind of top movers list: top gainers, top losers, top turnover and top volume.
 */
public enum MoverType {
    GAINPCT(R.string.market_info_mover_type_gainers, "TopGainers"),
    LOSEPCT(R.string.market_info_mover_type_losers, "TopLosers"),
    TURN(R.string.market_info_mover_type_turnover, "TopTurnover"),
    VOL(R.string.market_info_mover_type_volume, "TopVolume");

    private final int titleRes;
    private final String trackingValue;

    MoverType(int titleRes, String trackingValue) {
        this.titleRes = titleRes;
        this.trackingValue = trackingValue;
    }

    /**
     * Every exchange offers all mover types.
     */
    public static List<MoverType> getMoverTypeListByExchangeType(ExchangeType exchangeType) {
        return new ArrayList<>(Arrays.asList(values()));
    }

    public static String getTitleString(Context context, MoverType moverType) {
        if (moverType == null) {
            return "";
        }
        return moverType.getTitle(context);
    }

    public String getTitle(Context context) {
        return context != null ? context.getString(titleRes) : name();
    }

    public String getTrackingValue() {
        return trackingValue;
    }
}
