package com.brivarex.mobile.stocktrading.general.entity;

import android.content.Context;
import android.util.TypedValue;

import com.brivarex.mobile.stocktrading.settings.entity.AppLanguageType;

/**
 * The app's text sizes. Styles pick one by ordinal (attribute index 2 of BaseTextView), so the
 * order of the constants is fixed, from the smallest up.
 */
public enum FontSizeLevel {
    LEVEL_1(10),
    LEVEL_2(12),
    LEVEL_3(14),
    LEVEL_4(16),
    LEVEL_5(18),
    LEVEL_6(20),
    LEVEL_7(24),
    LEVEL_8(28),
    LEVEL_9(34);

    private final int size;

    FontSizeLevel(int size) {
        this.size = size;
    }

    /**
     * The size in pixels. With autoScale the user's font scale applies (sp); without it the size
     * is fixed to the screen density (dp).
     */
    public float getFontSize(Context context, boolean autoScale) {
        return TypedValue.applyDimension(autoScale ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_DIP,
                size, context.getResources().getDisplayMetrics());
    }

    /** The size for text in the given language; the levels are the same for every language. */
    public float getFontSize(Context context, boolean autoScale, AppLanguageType language) {
        return getFontSize(context, autoScale);
    }
}
