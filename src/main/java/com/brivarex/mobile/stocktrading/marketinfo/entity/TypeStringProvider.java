/*
 * Supplies a type label text that is resolved through an Android context.
 */
package com.brivarex.mobile.stocktrading.marketinfo.entity;

import android.content.Context;

public interface TypeStringProvider {
    String getTypeString(Context context);
}
