package com.brivarex.mobile.stocktrading.settings.entity;

import java.util.Arrays;
import java.util.List;

/**
 * Colour scheme for rising and falling prices. The declaration order is the order of the options
 * in R.array.settings_up_down_color_bg.
 */
public enum UpDownColorType {
    UP_AS_GREEN,
    UP_AS_RED;

    public static List<UpDownColorType> getUpDownColorTypeList() {
        return Arrays.asList(values());
    }

    public static UpDownColorType getDefaultUpDownColorType() {
        return UP_AS_GREEN;
    }

    public boolean isEqual(UpDownColorType other) {
        return this == other;
    }
}
