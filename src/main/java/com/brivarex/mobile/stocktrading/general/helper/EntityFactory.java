/*
 * Creates a TextAppearance from a Context and an int appearance id, so callers don't construct it
 * directly.
 */
package com.brivarex.mobile.stocktrading.general.helper;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.entity.TextAppearance;

public class EntityFactory {

    public static TextAppearance create(Context context, int textAppearance) {
        return new TextAppearance(context, textAppearance);
    }

}
