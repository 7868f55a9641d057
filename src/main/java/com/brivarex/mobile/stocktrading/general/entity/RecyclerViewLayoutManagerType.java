package com.brivarex.mobile.stocktrading.general.entity;

/**
 * How a list that can switch between a list and a tile grid is laid out; the choice is saved in
 * the user's settings by its name.
 */
public enum RecyclerViewLayoutManagerType {
    LINEAR("List"),
    GRID("Grid");

    private final String trackingValue;

    RecyclerViewLayoutManagerType(String trackingValue) {
        this.trackingValue = trackingValue;
    }

    public static RecyclerViewLayoutManagerType getDefault() {
        return GRID;
    }

    public String getTrackingValue() {
        return trackingValue;
    }
}
