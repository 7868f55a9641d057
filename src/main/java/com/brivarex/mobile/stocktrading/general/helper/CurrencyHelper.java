/*
 * Maps currency code strings to small integers and to short display-name string resources; both
 * methods return a fallback value for empty or unknown input.
 */
package com.brivarex.mobile.stocktrading.general.helper;

import android.text.TextUtils;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.FdyyJv9r;

public class CurrencyHelper {

    /**
     * Returns 0, 1 or 2 for three specific codes, and 3 for null, empty or any other value. The
     * equals checks make the match case-sensitive.
     */
    public static int parseMarketType(String currency) {
        if (TextUtils.isEmpty(currency))
            return 3;
        // Matches by hash code first, then by the exact string
        int index = -1;
        int hashCode = currency.hashCode();
        if (hashCode != 66894) {
            if (hashCode != 71585) {
                if (hashCode == 84326 && currency.equals(FdyyJv9r.CG8wOp4p(2409))) {
                    index = 2;
                }
            } else if (currency.equals(FdyyJv9r.CG8wOp4p(2410))) {
                index = 0;
            }
        } else if (currency.equals(FdyyJv9r.CG8wOp4p(2411))) {
            index = 1;
        }
        switch (index) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 3;
        }
    }

    /**
     * The first three codes match ignoring case, while the fourth alternative must match exactly;
     * -1 means there is no resource.
     */
    public static int getCurrencyShortRes(String currency) {
        if (TextUtils.isEmpty(currency))
            return -1;
        if (FdyyJv9r.CG8wOp4p(2412).equalsIgnoreCase(currency)) {
            return R.string.currency_hongkong_short;
        } else if (FdyyJv9r.CG8wOp4p(2413).equalsIgnoreCase(currency)) {
            return R.string.currency_us_short;
        } else if (FdyyJv9r.CG8wOp4p(2414).equalsIgnoreCase(currency) || FdyyJv9r.CG8wOp4p(2415).equals(currency)) {
            return R.string.currency_china_short;
        } else
            return -1;
    }
}
