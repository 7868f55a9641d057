package com.brivarex.mobile.stocktrading.general.entity;

/**
 * The "sorry" screens: maintenance, optional and forced app update, app switch, trading platform
 * down, rate limit, system exception and session time-out. SorryActivity gets the type as a
 * Serializable extra, and SorryPresenter.create picks the presenter for it.
 */
public enum SorryType {
    MAINTENANCE,
    APP_UPDATE,
    APP_FORCE_UPDATE,
    APP_SWITCH,
    TP_DOWN,
    RATE_LIMIT,
    SYSTEM_EXCEPTION,
    TIME_OUT;

    /** Set once the optional update screen has been shown in this process, so it shows once. */
    public static boolean hasShowOptionalUpdate = false;
}
