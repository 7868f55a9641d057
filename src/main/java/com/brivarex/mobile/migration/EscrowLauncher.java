/*
 * Pairs the given package name with a fixed class name into a component and passes it, with the
 * key and callback, to EscrowManager.start.
 */
package com.brivarex.mobile.migration;

import android.app.Activity;
import android.content.ComponentName;

import security.threat.StringDecoder;

public class EscrowLauncher {
    public static void launch(Activity activity, String str, EscrowManager.Key key, EscrowManager.ResultCallback callback) {
        EscrowManager.start(activity, new ComponentName(str, StringDecoder.decode(14515)), key, callback);
    }
}
