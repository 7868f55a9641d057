/*
 * Returns the system sans-serif typeface, bold for FontType.Bold and normal for every other value,
 * including null.
 */
package com.brivarex.mobile.stocktrading.general.helper;

import android.content.Context;
import android.graphics.Typeface;

import com.brivarex.mobile.stocktrading.general.entity.FontType;

public class FontUtil {

    public static Typeface getTypeface(Context context, FontType fontName) {
        return Typeface.create(Typeface.SANS_SERIF, fontName == FontType.Bold ? Typeface.BOLD : Typeface.NORMAL);
    }
}
