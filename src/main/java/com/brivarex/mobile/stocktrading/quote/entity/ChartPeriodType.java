package com.brivarex.mobile.stocktrading.quote.entity;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;

import java.util.Arrays;
import java.util.Calendar;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * A chart period: how far back the chart reaches (mCalendarValue units of the Calendar field
 * mCalendarValueType) and the spacing of its points.
 */
public enum ChartPeriodType {
    OneDay(Calendar.DAY_OF_MONTH, 1, ChartDataIntervalType.MINUTE_5, R.string.chart_period_one_day, R.string.chart_period_one_day_short, "1d"),
    FiveDays(Calendar.DAY_OF_MONTH, 5, ChartDataIntervalType.MINUTE_30, R.string.chart_period_five_days, R.string.chart_period_five_days_short, "5d"),
    OneMonth(Calendar.MONTH, 1, ChartDataIntervalType.DAY, R.string.chart_period_one_month, R.string.chart_period_one_month_short, "1m"),
    ThreeMonths(Calendar.MONTH, 3, ChartDataIntervalType.DAY, R.string.chart_period_three_months, R.string.chart_period_three_months_short, "3m"),
    SixMonths(Calendar.MONTH, 6, ChartDataIntervalType.DAY, R.string.chart_period_six_months, R.string.chart_period_six_months_short, "6m"),
    OneYear(Calendar.YEAR, 1, ChartDataIntervalType.WEEK, R.string.chart_period_one_year, R.string.chart_period_one_year_short, "1y"),
    FiveYears(Calendar.YEAR, 5, ChartDataIntervalType.MONTH, R.string.chart_period_five_years, R.string.chart_period_five_years_short, "5y");

    public final int mCalendarValueType;
    public final int mCalendarValue;
    private final ChartDataIntervalType intervalType;
    private final int displayRes;
    private final int shortDisplayRes;
    private final String trackingValue;

    ChartPeriodType(int calendarValueType, int calendarValue, ChartDataIntervalType intervalType,
                    int displayRes, int shortDisplayRes, String trackingValue) {
        this.mCalendarValueType = calendarValueType;
        this.mCalendarValue = calendarValue;
        this.intervalType = intervalType;
        this.displayRes = displayRes;
        this.shortDisplayRes = shortDisplayRes;
        this.trackingValue = trackingValue;
    }

    /**
     * The periods the chart offers, starting at firstIndex (0 includes the one-day chart, 1 starts
     * at the five-day chart). Every market offers the same periods.
     */
    public static ChartPeriodType[] getAvailableChartPeriodForMarket(MarketType marketType, int firstIndex) {
        ChartPeriodType[] all = values();
        if (firstIndex <= 0 || firstIndex >= all.length) {
            return all;
        }
        return Arrays.copyOfRange(all, firstIndex, all.length);
    }

    public ChartDataIntervalType getChartIntervalType(MarketType marketType) {
        return intervalType;
    }

    /**
     * The period sent to the chart service, in days.
     */
    public Integer getPeriodValue() {
        switch (mCalendarValueType) {
            case Calendar.MONTH:
                return mCalendarValue * 30;
            case Calendar.YEAR:
                return mCalendarValue * 365;
            default:
                return mCalendarValue;
        }
    }

    public String getDisplayString(Context context) {
        return context.getString(displayRes);
    }

    public String getPortfolioDisplayString(Context context) {
        return context.getString(shortDisplayRes);
    }

    public String getDisplayHeader(Context context, MarketType marketType) {
        return context.getString(R.string.label_chart_header_price);
    }

    /**
     * The date pattern of the x-axis labels.
     */
    public String getXAxisFormat(Context context) {
        return DateTimeUtils.getDatePattern(context, intervalType.getDatePatternType());
    }

    /**
     * The date pattern of one touched point: date and time for intraday points, the date
     * otherwise.
     */
    public String getChartItemDateDisplayFormat(Context context) {
        return DateTimeUtils.getDatePattern(context, intervalType.isIntraday() ? 5 : intervalType.getDatePatternType());
    }

    public String getTrackingValue() {
        return trackingValue;
    }
}
