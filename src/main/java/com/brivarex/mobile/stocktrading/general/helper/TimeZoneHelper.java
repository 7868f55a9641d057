package com.brivarex.mobile.stocktrading.general.helper;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.TimeZone;

import security.threat.FdyyJv9r;

/**
 * TimeZone helper contain global variable for timeZone
 */
public class TimeZoneHelper
{

    /**
     * Process-wide value that stays null until setTimeZone is called.
     */
    private static TimeZone timeZone = null;

    /**
     * Set the timeZone.
     */
    public static void setTimeZone(TimeZone timeZone)
    {
        TimeZoneHelper.timeZone = timeZone;
    }

    /**
     * Get the stored timeZone
     * <p>
     * Note: if not set, may return null.
     */
    public static TimeZone getTimeZone()
    {
        return timeZone;
    }

    /**
     * Returns timezone depending on given code. If no support is present, returns default timezone.
     */
    public static TimeZone getTimeZoneByCode(String code)
    {
        // Codes are compared ignoring case. A null or unknown code falls back to the device's
        // default zone.
        if(FdyyJv9r.CG8wOp4p(5512).equalsIgnoreCase(code))
        {
            return MarketType.HONG_KONG.getTimeZone();
        }
        else if(FdyyJv9r.CG8wOp4p(5513).equalsIgnoreCase(code))
        {
            return MarketType.US.getTimeZone();
        }
        else
        {
            return TimeZone.getDefault();
        }
    }

    /**
     * Retrieves readable time zone name depending on given code.
     */
    public static String getTimeZoneName(Context context, String code)
    {
        if(context == null)
            return code;

        // The code is returned unchanged, including null, when it matches neither short name.
        if(FdyyJv9r.CG8wOp4p(5510).equalsIgnoreCase(code))
            return context.getString(R.string.timezone_hk_short);
        else if(FdyyJv9r.CG8wOp4p(5511).equalsIgnoreCase(code))
            return context.getString(R.string.timezone_us_short);
        else
            return code;
    }
}
