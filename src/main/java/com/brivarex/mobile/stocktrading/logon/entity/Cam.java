package com.brivarex.mobile.stocktrading.logon.entity;

import android.text.TextUtils;

/**
 * Customer authentication method (CAM) levels: Cam30 is the password, Cam40 the security code,
 * Cam3040 lets the user choose either.
 */
public enum Cam {
    Cam30,
    Cam40,
    Cam3040;

    private static final String LEVEL_30 = "30";
    private static final String LEVEL_40 = "40";

    public String getName() {
        return name();
    }

    /**
     * From the logon settings: a maximum level of 40 with password digits (rcc) offers both, 40
     * without them only the security code, 30 only the password; anything else gives null.
     */
    public static Cam checkCamByMaxCamAndRcc(String maxCam, String rcc) {
        if (LEVEL_40.equals(maxCam)) {
            return TextUtils.isEmpty(rcc) ? Cam40 : Cam3040;
        }
        if (LEVEL_30.equals(maxCam)) {
            return Cam30;
        }
        return null;
    }
}
