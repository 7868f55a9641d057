package com.brivarex.mobile.stocktrading.quote.entity;

/**
 * The spacing of chart points as the chart service takes it: toString gives the unit (intType)
 * and getCount the number of units per point (intCnt). The date pattern type is the one
 * DateTimeUtils.getDatePattern uses for points at this spacing.
 */
public enum ChartDataIntervalType {
    MINUTE_1("MINUTE", 1, 8),
    MINUTE_5("MINUTE", 5, 8),
    MINUTE_15("MINUTE", 15, 8),
    MINUTE_30("MINUTE", 30, 8),
    MINUTE_60("MINUTE", 60, 8),
    DAY("DAY", 1, 0),
    WEEK("WEEK", 1, 2),
    MONTH("MONTH", 1, 1);

    private final String type;
    private final int count;
    private final int datePatternType;

    ChartDataIntervalType(String type, int count, int datePatternType) {
        this.type = type;
        this.count = count;
        this.datePatternType = datePatternType;
    }

    public Integer getCount() {
        return count;
    }

    public int getDatePatternType() {
        return datePatternType;
    }

    public boolean isIntraday() {
        return datePatternType == 8;
    }

    @Override
    public String toString() {
        return type;
    }
}
