/*
 * Parses, formats and converts date strings, builds quote refresh titles and last-updated labels,
 * and picks patterns by integer type. Most methods go through the parseDate and formatDate
 * overloads. Each of those creates a new SimpleDateFormat per call, using the app locale unless a
 * locale is given. The market-aware methods pass the MarketType's time zone to both, so wall times
 * are read and shown in that zone. Failures are logged and turned into null rather than thrown,
 * and callers such as reformatDate rely on formatDate returning null for a null date.
 */
package com.brivarex.mobile.stocktrading.general.helper;

import android.content.Context;
import android.text.TextUtils;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.util.Logger;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import security.threat.FdyyJv9r;

public class DateTimeUtils {

    /**
     * Parses in the device's default time zone with the app locale; empty input or a parse error
     * gives null.
     */
    public static Date parseDate(String date, String pattern) {
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(pattern)) {
            return null;
        } else {
            try {
                return new SimpleDateFormat(pattern, AppLanguageManager.getLocale()).parse(date);
            } catch (Exception e) {
                Logger.error(FdyyJv9r.CG8wOp4p(2504), FdyyJv9r.CG8wOp4p(2505), date, pattern);
                return null;
            }
        }
    }

    public static Date parseDate(String dateStr, String pattern, TimeZone tz) {
        return parseDate(dateStr, pattern, tz, AppLanguageManager.getLocale());
    }

    /**
     * Unlike the two-argument form, this has no empty check. Any parse exception is logged
     * together with the zone, and null is returned.
     */
    public static Date parseDate(String dateStr, String pattern, TimeZone tz, Locale locale) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        format.setTimeZone(tz);
        try {
            return format.parse(dateStr);
        } catch (Exception e) {
            Logger.error(FdyyJv9r.CG8wOp4p(2506), FdyyJv9r.CG8wOp4p(2507), dateStr, pattern, tz.toString());
            return null;
        }
    }

    public static String formatDate(Date date, String pattern) {
        return formatDate(date, pattern, null);
    }

    public static String formatDate(Date date, String pattern, TimeZone tz) {
        return formatDate(date, pattern, tz, AppLanguageManager.getLocale());
    }

    /**
     * A null tz leaves the formatter in the device's default zone; a null date gives null before
     * any formatting.
     */
    public static String formatDate(Date date, String pattern, TimeZone tz, Locale locale) {
        if (date == null)
            return null;
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
        if (tz != null) {
            sdf.setTimeZone(tz);
        }
        return sdf.format(date);
    }

    /**
     * Uses the device's default zone, since no zone is passed.
     */
    public static String formatNow(String pattern) {
        return formatDate(new Date(), pattern);
    }

    /**
     * Two nulls count as the same day, and one null as different days. Both calendars use the
     * device's default zone, so two instants can fall on different days here yet on the same day
     * in a market zone.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        if (date1 == null && date2 == null) {
            return true;
        }
        if (date1 == null || date2 == null) {
            return false;
        }
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);
        return isSameDay(calendar1, calendar2);
    }

    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null && cal2 == null) {
            return true;
        }
        if (cal1 == null || cal2 == null) {
            return false;
        }
        // Comparing DAY_OF_YEAR alone would match the same date in different years, so the year is
        // checked as well.
        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * parseDate already catches its own errors and formatDate turns a null date into null, so a
     * string that does not fit fromPattern gives null by that path; the catch covers anything
     * else.
     */
    public static String reformatDate(String dateStr, String fromPattern, String toPattern) {
        if (TextUtils.isEmpty(dateStr) || TextUtils.isEmpty(fromPattern) || TextUtils.isEmpty(toPattern)) {
            return null;
        } else {
            try {
                Date date = parseDate(dateStr, fromPattern);
                return formatDate(date, toPattern);
            } catch (Exception e) {
                Logger.error(FdyyJv9r.CG8wOp4p(2502), FdyyJv9r.CG8wOp4p(2503), dateStr, fromPattern, toPattern);
                return null;
            }
        }
    }

    public static String formatMarketDate(Context context, String date, String fromPattern, String toPattern, MarketType marketType) {
        return formatMarketDate(context, date, fromPattern, toPattern, marketType, false);
    }

    /**
     * Parses and formats in the market zone, so the wall time is kept. For example, "10:00" for
     * a UTC+8 market stays "10:00" on any device. A null marketType
     * throws inside the try and also gives null.
     */
    public static String formatMarketDate(Context context, String date, String fromPattern, String toPattern, MarketType marketType, boolean includeTimeZone) {
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(fromPattern) || TextUtils.isEmpty(toPattern)) {
            return null;
        } else {
            try {
                Date dt = parseDate(date, fromPattern, marketType.getTimeZone());
                String dtString = formatDate(dt, toPattern, marketType.getTimeZone());
                return includeTimeZone ? dtString + FdyyJv9r.CG8wOp4p(2496) + marketType.getTimeZoneName(context) : dtString;
            } catch (Exception e) {
                Logger.error(FdyyJv9r.CG8wOp4p(2497), FdyyJv9r.CG8wOp4p(2498), date, fromPattern, toPattern);
                return null;
            }
        }
    }

    /**
     * type is a Calendar field such as Calendar.DAY_OF_MONTH. With number 7, the result is
     * midnight seven days ago in the market zone; a negative number moves forward instead.
     */
    public static Date getDateBefore(int type, int number, MarketType marketType) {

        Calendar calendar = Calendar.getInstance(marketType.getTimeZone());
        Date today = new Date();
        calendar.setTime(today);
        // The shift happens before the time fields are cleared, so it starts from the market-zone
        // date of now.
        calendar.add(type, 0 - number);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static String formatRefreshTitle(Context context, boolean part, MarketType marketType, Boolean isDelay, String quoteTime) {
        // The string is read with pattern type 9 in the market zone. An empty or unparsable string
        // gives a null date, which the next overload turns into fallback text.
        Date date = parseDate(quoteTime, getTimePattern(9), marketType.getTimeZone());
        return formatRefreshTitle(context, part, marketType, isDelay, date);
    }

    public static String formatRefreshTitle(Context context, boolean part, MarketType marketType, Boolean isDelay, Date date) {
        return formatRefreshTitle(context, part, marketType, isDelay, date, false);
    }

    /**
     * Realtime titles are used only when isDelay is exactly FALSE; TRUE and null both give the
     * delayed wording, and part selects the journey variant of each. The title format takes the
     * quote time first and then the zone name. With a Context, a null date gives the not-available
     * text, or a fixed string when force is set. Without a Context, a null date gives another
     * fixed string and a valid date uses a fixed fallback title.
     */
    public static String formatRefreshTitle(Context context, boolean part, final MarketType marketType, Boolean isDelay, final Date date, boolean force) {
        String format = getDatePattern(context, 9);
        String quoteTime = formatDate(date, format, marketType.getTimeZone());
        if (quoteTime == null) {
            if (context != null) {
                if (force) {
                    return FdyyJv9r.CG8wOp4p(2499);
                } else {
                    return context.getString(R.string.common_not_available);
                }
            }
            return FdyyJv9r.CG8wOp4p(2500);
        } else {
            String formatTitle = FdyyJv9r.CG8wOp4p(2501);
            if (context != null) {
                if (Boolean.FALSE.equals(isDelay)) {
                    if (part) {
                        formatTitle = context.getString(R.string.stock_quote_refresh_title_realtime_journey);
                    } else {
                        formatTitle = context.getString(R.string.stock_quote_refresh_title_realtime);
                    }
                } else {
                    if (part) {
                        formatTitle = context.getString(R.string.stock_quote_refresh_title_delay_journey);
                    } else {
                        formatTitle = context.getString(R.string.stock_quote_refresh_title_delay);
                    }
                }
            }
            return String.format(formatTitle, quoteTime, marketType.getTimeZoneName(context));
        }
    }

    /**
     * A null Context or an unknown type returns a fixed fallback pattern; types 3 and 7 share the
     * short-date pattern.
     */
    public static String getDatePattern(Context context, int type) {
        if (context == null)
            return FdyyJv9r.CG8wOp4p(2493);
        String format;
        switch (type) {
            case 0:
                format = context.getString(R.string.date_format_chart_daily);
                break;
            case 2:
                format = context.getString(R.string.date_format_chart_weekly);
                break;
            case 1:
                format = context.getString(R.string.date_format_chart_monthly);
                break;

            case 4:
                format = context.getString(R.string.date_format_market_info_update);
                break;

            case 5:
                format = context.getString(R.string.date_format_date_time_short);
                break;
            case 6:
                format = context.getString(R.string.date_format_date_time_standard);
                break;
            case 3:
            case 7:
                format = context.getString(R.string.date_format_date_short);
                break;
            case 9:
                format = context.getString(R.string.date_format_quote_time);
                break;

            case 8:
                format = context.getString(R.string.date_format_time_standard);
                break;
            default:
                return FdyyJv9r.CG8wOp4p(2494);
        }
        return format;
    }

    /**
     * The time is parsed in the device's default zone but formatted in the market zone. For US
     * markets, a time whose type-8 form equals that of midnight counts as missing and shows the
     * not-available text. A null date also ends up as not available. Without a Context, a fixed
     * string from FdyyJv9r is returned.
     */
    public static String formatLastUpdated(Context context, MarketType marketType, String time) {
        Date date = parseDate(time, getTimePattern(9));
        String res = FdyyJv9r.CG8wOp4p(2495);
        String formattedDate;
        boolean showDate = true;
        if (marketType == MarketType.US) {
            // A US time that formats the same as midnight is shown as not available
            String timePattern = getDatePattern(context, 8);
            String timeString = formatDate(date, timePattern);
            if (formatDate(new GregorianCalendar(0, 0, 0, 0, 0, 0).getTime(), timePattern).equals(timeString)) {
                showDate = false;
            }
        }
        if (showDate) {
            formattedDate = formatDate(date, getDatePattern(context, 4), marketType.getTimeZone());
        } else {
            formattedDate = null;
        }
        if (context != null) {
            if (formattedDate == null) {
                res = context.getString(R.string.market_info_last_updated_time, context.getString(R.string.common_not_available));
            } else {
                res = context.getString(R.string.market_info_last_updated_time_timezone, formattedDate, marketType.getTimeZoneName(context));
            }
        }
        return res;
    }

    /**
     * Types 9, 10 and 11 have their own patterns; any other type gets a default one.
     */
    public static String getTimePattern(int type) {
        switch (type) {
            case 9:
                return FdyyJv9r.CG8wOp4p(2492);
            case 10:
                return FdyyJv9r.CG8wOp4p(2491);
            case 11:
                return FdyyJv9r.CG8wOp4p(2490);
        }
        return FdyyJv9r.CG8wOp4p(2489);
    }
}
