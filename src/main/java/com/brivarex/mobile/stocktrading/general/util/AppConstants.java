/*
 * Holds a public mutable flag that starts false and a two-element string array, filled once by the
 * static initializer when the class first loads.
 */
package com.brivarex.mobile.stocktrading.general.util;

import security.threat.FdyyJv9r;

public class AppConstants {
    public static boolean enabled = false;

    public static final String[] messages;

    static {
        FdyyJv9r.FVbcFwfK(AppConstants.class);
        messages = new String[]{
                FdyyJv9r.CG8wOp4p(2487),
                FdyyJv9r.CG8wOp4p(2488),
        };
    }
}
