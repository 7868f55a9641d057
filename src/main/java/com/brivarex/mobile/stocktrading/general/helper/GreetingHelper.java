/*
 * Picks a greeting string and a day or night background from the current hour in a fixed time
 * zone, split into three periods.
 */
package com.brivarex.mobile.stocktrading.general.helper;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import security.threat.FdyyJv9r;

public class GreetingHelper {

    public static int getGreetingRes() {
        int period = getCurrentPeriod();
        return getGreetingRes(period);
    }

    public static int getCurrentPeriod() {
        int hour = getCurrentHour();
        return getPeriodForHour(hour);
    }

    /**
     * The zone comes from FdyyJv9r, not from the device, so the result does not follow the
     * device's own zone.
     */
    public static int getCurrentHour() {
        GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone(FdyyJv9r.CG8wOp4p(2512)));
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Morning and afternoon use day images; evening and any other value use night images.
     */
    public static int getBackgroundRes(boolean clearBackground) {
        int period = getCurrentPeriod();
        switch (period) {
            case 0:
            case 1:
                return clearBackground ? R.drawable.day_clear : R.drawable.day_inner;
            default:
                return clearBackground ? R.drawable.night_clear : R.drawable.night_inner;
        }
    }

    /**
     * An unknown period returns 0, which is not a valid resource id.
     */
    public static int getGreetingRes(int period) {
        switch (period) {
            case 0:
                return R.string.greeting_morning;
            case 1:
                return R.string.greeting_afternoon;
            case 2:
                return R.string.greeting_evening;
        }
        return 0;
    }

    // 0 = morning, 1 = afternoon, 2 = evening
    public static int getPeriodForHour(int hour) {
        // Each bound excludes its own hour: 11 gives 0, 12 and 17 give 1, and 18 gives 2.
        if (hour < 12)
            return 0;
        if (hour < 18)
            return 1;
        return 2;
    }
}
