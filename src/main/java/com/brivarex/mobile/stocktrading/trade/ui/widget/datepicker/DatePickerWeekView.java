/*
 * Renders one seven-cell week row of a date picker, with each cell a DatePickerDayView from the
 * inflated week layout, Sunday first, and divider views between neighbouring cells. A parent
 * passes in the days of the month that fall in this week through populateDays. That method binds
 * each cell to a Calendar in the market's time zone and picks a display style from the
 * available-days list or from the weekday. updateDay and resetDays then drive how selected cells
 * and their dividers look. The listener and available days are read during populateDays, so they
 * must be set before it runs for the cells to pick them up.
 */
package com.brivarex.mobile.stocktrading.trade.ui.widget.datepicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.ColorAlpha;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import security.threat.FdyyJv9r;

public class DatePickerWeekView extends LinearLayout {
    /**
     * Ids run Sunday to Saturday, so a cell's index in dayViews is its weekday; it matches
     * position - 1 in updateDay and the index into the days list in populateDays.
     */
    private static final int[] dayViewIds = new int[]{
            R.id.tvWeekSun, R.id.tvWeekMon, R.id.tvWeekTue, R.id.tvWeekWed, R.id.tvWeekThur, R.id.tvWeekFri, R.id.tvWeekSat};
    protected List<DatePickerDayView> dayViews;
    protected List<View> dividerViews;
    private int dividerColor;
    /**
     * Day-of-month numbers that get style 0, with all other days getting style 1; when null,
     * styling falls back to weekday versus weekend.
     */
    private List<Integer> availableDays;
    private DatePickerMonthView.OnDatePickedListener datePickedListener;

    public DatePickerWeekView(Context context) {
        this(context, null);
    }

    public DatePickerWeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatePickerWeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates the day cells and collects the dividers between them
     */
    protected void initViews() {
        // Lay the days out in one row
        this.setOrientation(LinearLayout.HORIZONTAL);

        // Attaching to this view makes the layout's children direct children of this view, which
        // is what lets getChildAt below reach the dividers.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_date_picker_week_layout, this, true);
        dayViews = new ArrayList<>();
        for (int i = 0; i < DatePickerWeekView.dayViewIds.length; i++) {
            DatePickerDayView dayView = (DatePickerDayView) view.findViewById(DatePickerWeekView.dayViewIds[i]);
            dayViews.add(dayView);
        }

        // Dividers sit between the day cells, at the odd child indexes
        dividerViews = new ArrayList<>();
        // For i = 1..6 this reads children 1, 3, 5, 7, 9 and 11, so at most six dividers are kept;
        // a missing child is skipped rather than stored as null.
        for (int i = 1; i < 7; i++) {
            View divider = getChildAt(i * 2 - 1);
            if (divider != null) {
                dividerViews.add(divider);
            }
        }

        // Computed once and shared by every selected divider drawable built in updateDay.
        dividerColor = ColorAlpha.withAlpha(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.hsbc_text), 0.7f);
    }

    /**
     * Passes positions 1..7 with every flag false, which clears each cell's selection and makes
     * each divider transparent.
     */
    public void resetDays() {
        for (int i = 0; i < dayViews.size(); i++) {
            updateDay(i + 1, false, false, false);
        }
    }

    /**
     * Updates the day cell at the given 1-based position (1 = Sunday) and the divider after it
     */
    public void updateDay(int position, boolean selected, boolean inWeek, boolean rightCorner) {
        // Positions outside 1..7 are ignored, so 0 and 8 both return here with nothing changed.
        if (position <= 0 || position > 7) {
            return;
        }

        int index = position - 1;
        DatePickerDayView view = dayViews.get(index);
        view.updateSelection(selected, inWeek, rightCorner);

        // Divider i sits after cell i, so with six dividers Saturday (position 7, index 6) has
        // none. A selected cell with rightCorner set leaves its divider background as it was. A
        // selected cell without it fills the divider with the shared colour and square corners.
        if (index < dividerViews.size()) {
            View divider = dividerViews.get(index);
            if (!selected) {
                divider.setBackgroundColor(Color.TRANSPARENT);
            } else {
                if (!rightCorner) {
                    GradientDrawable backgroundDrawable = new GradientDrawable();
                    backgroundDrawable.setColor(dividerColor);
                    backgroundDrawable.setCornerRadius(0);
                    divider.setBackgroundDrawable(backgroundDrawable);
                }
            }
        }
    }

    public void populateDays(int year, int month, List<Integer> days, MarketType market) {
        // Null or more than seven days leaves every cell untouched. Shorter lists are padded in
        // place with zeros, so the caller's own list grows to seven; for example [29, 30, 31]
        // becomes [29, 30, 31, 0, 0, 0, 0].
        if (days == null || days.size() > 7) {
            return;
        }

        // Add blank cells
        if (days.size() < 7) {
            for (int i = days.size(); i < 7; i++) {
                days.add(0);
            }
        }

        for (int i = 0; i < days.size(); i++) {
            int day = days.get(i);
            DatePickerDayView cell = dayViews.get(i);
            // Zero marks a blank cell, which loses its listener and gets a fixed title, so it
            // cannot be picked.
            if (day > 0) {
                cell.setOnDatePickedListener(datePickedListener);
                // The Calendar uses the market's time zone with the hour, minute and second set to
                // zero; month is passed straight to Calendar.set, so it follows Calendar's
                // zero-based numbering.
                Calendar today = Calendar.getInstance(market.getTimeZone());
                today.set(year, month, day, 0, 0, 0);
                cell.bind(today, market);
                if (availableDays != null) {
                    if (availableDays.indexOf(day) != -1) {
                        cell.setDisplayStyle(0);
                    } else {
                        cell.setDisplayStyle(1);
                    }
                } else {
                    // Without available days, Sun and Sat get style 1 and weekdays style 0
                    if (i <= 0 || i >= 6) {
                        cell.setDisplayStyle(1);
                    } else {
                        cell.setDisplayStyle(0);
                    }
                }
            } else {
                cell.setOnDatePickedListener(null);
                cell.setTitle(FdyyJv9r.CG8wOp4p(9260));
            }
        }
    }

    void setOnDatePickedListener(DatePickerMonthView.OnDatePickedListener listener) {
        datePickedListener = listener;
    }

    void setAvailableDays(List<Integer> availableDays) {
        this.availableDays = availableDays;
    }
}
