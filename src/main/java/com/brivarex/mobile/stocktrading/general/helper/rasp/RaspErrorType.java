package com.brivarex.mobile.stocktrading.general.helper.rasp;

import android.content.Context;

import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * Security states RaspMonitor reports. Blockers (ERROR_*) end the session and restart the app;
 * warnings are shown once and can be dismissed.
 */
public enum RaspErrorType {
    ERROR_ROOTED(true, R.string.security_error_rooted_title, R.string.security_error_rooted_content),
    ERROR_REPACKAGING(true, R.string.security_error_repackaging_title, R.string.security_error_repackaging_content),
    ERROR_DEBUGGER(true, R.string.security_error_debugger_title, R.string.security_error_debugger_content),
    ERROR_EMULATOR(true, R.string.security_error_emulator_title, R.string.security_error_emulator_content),
    ERROR_NATIVE_CODE_HOOKS(true, R.string.security_error_hooks_title, R.string.security_error_hooks_content),
    ERROR_FRAMEWORKS_HOOKS(true, R.string.security_error_hooks_title, R.string.security_error_hooks_content),
    WARNING_SCREEN_READER(false, R.string.security_warning_screen_reader_title, R.string.security_warning_screen_reader_content),
    WARNING_KEYBOARD(false, R.string.security_warning_keyboard_title, R.string.security_warning_keyboard_content);

    private final boolean blocker;
    private final int titleRes;
    private final int contentRes;

    RaspErrorType(boolean blocker, int titleRes, int contentRes) {
        this.blocker = blocker;
        this.titleRes = titleRes;
        this.contentRes = contentRes;
    }

    public boolean isBlocker() {
        return blocker;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public String getContent(Context context) {
        return context.getString(contentRes);
    }

    public int getPrimaryButtonTextRes() {
        return blocker ? R.string.security_error_button_close : R.string.security_warning_button_continue;
    }

    /**
     * 1: white text on the greeting background (blockers); 2: dark text on white (warnings).
     */
    public int getPageStyle() {
        return blocker ? 1 : 2;
    }

    /**
     * The detector errors the splash waits for before the app goes on.
     */
    public static List<RaspErrorType> getOnAppCreateCheckingList() {
        return new MonitoredErrorTypes();
    }
}
