package com.brivarex.mobile.stocktrading.orderstatus.entity;

/**
 * The day range of the order status list for a market: the days shown by default and the most
 * days that can be picked. Both counts include today.
 */
public enum OrderStatusSelectionRange {
    HONG_KONG(7, 90),
    CHINA(7, 90),
    US(7, 90);

    private final int defaultDayCount;
    private final int maxDayCount;

    OrderStatusSelectionRange(int defaultDayCount, int maxDayCount) {
        this.defaultDayCount = defaultDayCount;
        this.maxDayCount = maxDayCount;
    }

    public int getDefaultDayCount() {
        return defaultDayCount;
    }

    /** Same as getDefaultDayCount. */
    public int getDays() {
        return defaultDayCount;
    }

    public int getMaxDayCount() {
        return maxDayCount;
    }
}
