package com.brivarex.mobile.stocktrading.general.util;

/**
 * Process-wide logon flag. LogonPresenter clears it whenever a new logon starts.
 */
public final class LogonState {

    /** Set while a logon is in progress; cleared when a new logon starts. */
    public static boolean enabled = false;

    private LogonState() {
    }
}
