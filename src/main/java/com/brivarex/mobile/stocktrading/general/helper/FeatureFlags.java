/*
 * Holds one process-wide boolean, false until setFlag is called; the class registers itself with
 * StringDecoder when it is first loaded.
 */
package com.brivarex.mobile.stocktrading.general.helper;

import security.threat.StringDecoder;

public class FeatureFlags {
    static {
        StringDecoder.registerClass(FeatureFlags.class);
    }

    public static boolean getFlag() {
        return flag;
    }

    public static void setFlag(boolean flag) {
        FeatureFlags.flag = flag;
    }

    private static boolean flag;
}
