package com.brivarex.mobile.stocktrading.general.helper;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.util.Logger;

import security.threat.FdyyJv9r;

/**
 * Helper class for loading string resources from application context
 */
public class ResourceStringHelper
{
    /**
     * Finds a string resource by specified name. On success, returns a value of that string.
     */
    public static String getStringByName(Context context, String name)
    {
        if(context == null)
            return FdyyJv9r.CG8wOp4p(5365);

        int resourceId = getResourceId(context, name);
        // getIdentifier returns 0 when no resource of that name and type exists.
        if(resourceId == 0)
            return FdyyJv9r.CG8wOp4p(5366);

        return context.getString(resourceId);
    }

    /**
     * Finds the resource identifier by its name.
     */
    public static int getResourceId(Context context, String name)
    {
        if(context == null)
            return -1;

        String packageName = context.getPackageName();
        // The lookup by name happens at runtime, so a misspelt name only shows up as 0 here.
        int resourceId = context.getResources().getIdentifier(name, FdyyJv9r.CG8wOp4p(5367), packageName);

        Logger.debug(FdyyJv9r.CG8wOp4p(5368), FdyyJv9r.CG8wOp4p(5369) + resourceId);

        return resourceId;
    }
}
