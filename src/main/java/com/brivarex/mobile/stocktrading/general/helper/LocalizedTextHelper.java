/*
 * Picks one language's text out of a multi-language string by splitting it and using the current
 * language's enum ordinal as the part index.
 */
package com.brivarex.mobile.stocktrading.general.helper;

import android.content.Context;

import com.brivarex.mobile.stocktrading.settings.entity.AppLanguageType;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

public class LocalizedTextHelper {
    public static String getLocalizedPart(Context context, String originalString) {
        if (context == null)
            return StringDecoder.decode(6678);
        String[] parts = originalString.split(StringDecoder.decode(6679));

        // With N language values, a string of N+1 parts whose last part equals the marker,
        // ignoring case, yields the "others" resource text instead.
        if (parts.length == AppLanguageType.values().length + 1 &&
                StringDecoder.decode(6680).equalsIgnoreCase(parts[AppLanguageType.values().length]))
            return context.getString(R.string.stock_quote_detail_info_underlying_stock_others);

        // Parts must follow enum declaration order; an ordinal at or past the part count returns
        // the fallback below.
        int languageIndex = AppLanguageManager.getLanguage().ordinal();
        if (parts.length > languageIndex) {
            return parts[languageIndex];
        } else {
            return StringDecoder.decode(6681);
        }
    }
}
