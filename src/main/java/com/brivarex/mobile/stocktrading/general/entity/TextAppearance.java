/*
 * Builds a font description from a style's BaseTextView attributes: a font type, an optional font
 * size level and an enabled flag.
 */
package com.brivarex.mobile.stocktrading.general.entity;

import android.content.Context;
import android.content.res.TypedArray;

import com.brivarex.mobile.stocktrading.StockTradingResourceIds;

public class TextAppearance {
    public FontType fontType;
    public FontSizeLevel fontSizeLevel;
    public boolean enabled;

    public TextAppearance(Context context, int textAppearanceId) {
        // read the BaseTextView attributes defined by the given style
        TypedArray typedArray = context.obtainStyledAttributes(textAppearanceId, StockTradingResourceIds.StyleableResourceIds.BaseTextView);
        // A missing text style gives the first FontType; each stored index must be below its
        // enum's value count.
        int textStyleIndex = typedArray.getInt(3, 0);
        this.fontType = FontType.values()[textStyleIndex];

        // A missing size attribute leaves fontSizeLevel null rather than defaulting to the first
        // level.
        if (typedArray.hasValue(2)) {
            int fontSizeLevelIndex = typedArray.getInt(2, 0);
            this.fontSizeLevel = FontSizeLevel.values()[fontSizeLevelIndex];
        } else {
            this.fontSizeLevel = null;
        }

        this.enabled = typedArray.getBoolean(4, true);
        typedArray.recycle(); //allow the TypedArray to be reused
    }
}
