/*
 * Supplies up and down colors as strings, tests a price string for either direction, and reports
 * the color type.
 */
package com.brivarex.mobile.stocktrading.general.interfaces;

import com.brivarex.mobile.stocktrading.settings.entity.UpDownColorType;

public interface UpDownColorProvider {

    String getUpColor();

    boolean isUpValue(String currentPrice);

    String getDownColor();

    boolean isDownValue(String currentPrice);

    UpDownColorType getColorType();
}
