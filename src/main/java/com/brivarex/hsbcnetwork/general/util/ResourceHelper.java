/*
 * Looks up an app string resource by its name at runtime, and returns fixed fallback strings when
 * there is no context or no match.
 */
package com.brivarex.hsbcnetwork.general.util;

import android.content.Context;

import security.threat.FdyyJv9r;

public class ResourceHelper {

    public static String getStringResource(Context context, String resourceName) {
        if (context == null) {
            return FdyyJv9r.CG8wOp4p(609);
        }
        // getIdentifier returns 0 when the name is not found, which the check below turns into the
        // second fallback.
        int resourceId = context.getResources().getIdentifier(resourceName, FdyyJv9r.CG8wOp4p(610), context.getPackageName());
        if (resourceId <= 0) {
            return FdyyJv9r.CG8wOp4p(611);
        }
        return context.getString(resourceId);
    }
}
