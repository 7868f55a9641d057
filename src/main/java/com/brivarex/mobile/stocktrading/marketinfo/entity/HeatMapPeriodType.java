package com.brivarex.mobile.stocktrading.marketinfo.entity;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.ui.widget.AutoResizeSelectionBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * Period of the price change shown on the heat map.
 */
public enum HeatMapPeriodType implements AutoResizeSelectionBox.DisplayItem {
    oneDay("1d", R.string.heatmap_period_one_day),
    fiveDay("1w", R.string.heatmap_period_five_day),
    oneMonth("1m", R.string.heatmap_period_one_month),
    sixMonth("6m", R.string.heatmap_period_six_month);

    private final String periodString;
    private final int titleRes;

    HeatMapPeriodType(String periodString, int titleRes) {
        this.periodString = periodString;
        this.titleRes = titleRes;
    }

    public static HeatMapPeriodType getDefault() {
        return oneDay;
    }

    /**
     * The constituent stocks (level THREE) have no one-day figure, so that level starts at five days.
     */
    public static List<HeatMapPeriodType> getValues(HeatMapLevel level) {
        if (level == HeatMapLevel.THREE) {
            return new ArrayList<>(Arrays.asList(fiveDay, oneMonth, sixMonth));
        }
        return new ArrayList<>(Arrays.asList(values()));
    }

    public String getPeriodString() {
        return periodString;
    }

    public String getTrackingName() {
        return periodString;
    }

    @Override
    public String getDisplayString(Context context) {
        return context.getString(titleRes);
    }
}
