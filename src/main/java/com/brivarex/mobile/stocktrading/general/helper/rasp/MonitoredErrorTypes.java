/*
 * Holds a fixed list of six error types, added in this order: rooting, repackaging, debugger,
 * emulator, native code hooks and framework hooks.
 */
package com.brivarex.mobile.stocktrading.general.helper.rasp;

import java.util.ArrayList;

final class MonitoredErrorTypes extends ArrayList<RaspErrorType> {

    MonitoredErrorTypes() {
        super();
        add(RaspErrorType.ERROR_ROOTED);
        add(RaspErrorType.ERROR_REPACKAGING);
        add(RaspErrorType.ERROR_DEBUGGER);
        add(RaspErrorType.ERROR_EMULATOR);
        add(RaspErrorType.ERROR_NATIVE_CODE_HOOKS);
        add(RaspErrorType.ERROR_FRAMEWORKS_HOOKS);
    }
}
