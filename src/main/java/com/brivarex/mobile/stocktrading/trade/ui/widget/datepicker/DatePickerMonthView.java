/*
 * Lays out one month as up to six week rows of Sunday-first cells and paints the selected day
 * range onto them. The adapter first calls either setAvailableDateList or setDateRange. It then
 * calls showMonth, which builds the week layout, gives each row the pickable days that fall in it
 * and hides unused rows. Last comes selectRange or clearSelection. Taps from the cells reach the
 * listener given to setOnDatePickedListener, which each row receives on showMonth.
 */
package com.brivarex.mobile.stocktrading.trade.ui.widget.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePickerMonthView extends LinearLayout {
    private List<DatePickerWeekView> weekRows;
    /**
     * Holds the pickable dates for the shown month. They are either a caller's list, or a list
     * rebuilt from minDate and maxDate on each showMonth while availableDatesDerived is true.
     */
    private List<Calendar> availableDates = new ArrayList<>();

    private Calendar minDate;
    private Calendar maxDate;
    private MarketType marketType;

    private int year;
    private int month;

    /**
     * These are the day numbers of the painted range in the shown month; 0 means nothing is
     * painted.
     */
    private int selectedStartDay;
    private int selectedEndDay;

    private OnDatePickedListener datePickedListener;

    private boolean availableDatesDerived;

    public DatePickerMonthView(Context context) {
        this(context, null);
    }

    public DatePickerMonthView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatePickerMonthView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initRows();
    }

    /**
     * Six rows cover the longest case: a 31-day month starting on Friday spans six Sunday-first
     * weeks. Only rows after the first get a top margin.
     */
    private void initRows() {
        setOrientation(LinearLayout.VERTICAL);
        weekRows = new ArrayList<>();
        for(int i = 0; i < 6; i++) {
            DatePickerWeekView weekView = new DatePickerWeekView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if(i != 0) {
                params.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.general_medium_margin_15px);
            }
            weekView.setLayoutParams(params);
            addView(weekView);
            weekRows.add(weekView);
        }
    }

    public void clearSelection() {
        // Rows are reset only when a range was painted, so repeated clears do no work.
        if(selectedStartDay == 0 || selectedEndDay == 0) {
            return;
        }

        for(DatePickerWeekView weekRow: weekRows) {
            weekRow.resetDays();
        }

        selectedStartDay = 0;
        selectedEndDay = 0;
    }

    /**
     * Converts day numbers to row and column through a Sunday-first Calendar whose first week may
     * hold a single day, which matches buildWeeks. WEEK_OF_MONTH gives the 1-based row, and
     * DAY_OF_WEEK gives the column, 1 (Sunday) to 7. Example: in a month starting Wednesday, range
     * 3 to 10 paints row 1 columns 6-7 and row 2 columns 1-6. Only the first painted cell may take
     * the start flag, and only the last may take the end flag.
     */
    public void selectRange(int startDay, int endDay, boolean isSelectedStart, boolean isSelectedEnd) {
        clearSelection();

        selectedStartDay = startDay;
        selectedEndDay = endDay;

        Calendar calendar = Calendar.getInstance(marketType.getTimeZone());
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.setMinimalDaysInFirstWeek(1);
        calendar.set(year, month, selectedStartDay);
        int startWeekIndex = calendar.get(Calendar.WEEK_OF_MONTH);
        int startDayIndex = calendar.get(Calendar.DAY_OF_WEEK);

        calendar.set(year, month, selectedEndDay);
        int endWeekIndex = calendar.get(Calendar.WEEK_OF_MONTH);
        int endDayIndex = calendar.get(Calendar.DAY_OF_WEEK);

        // Cannot be 0 with minimal days 1 set above; kept only as a guard.
        if(startWeekIndex == 0) {
            return;
        }

        // A single day gets both endpoint flags whatever the caller passed.
        if (startWeekIndex == endWeekIndex && startDayIndex == endDayIndex) {
            weekRows.get(startWeekIndex - 1).updateDay(startDayIndex, true, true, true);
        } else {
            for (int w = startWeekIndex; w <= endWeekIndex; w++) {

                int dayFrom;
                int dayTo;
                if (w == startWeekIndex) {
                    dayFrom = startDayIndex;
                } else {
                    dayFrom = 1;
                }
                if (w == endWeekIndex) {
                    dayTo = endDayIndex;
                } else {
                    dayTo = 7;
                }

                DatePickerWeekView weekView = weekRows.get(w - 1);
                for (int d = dayFrom; d <= dayTo; d++) {
                    boolean selectStart = false;
                    boolean selectEnd = false;
                    if (w == startWeekIndex && d == dayFrom && isSelectedStart) {
                        selectStart = true;
                    }
                    if (w == endWeekIndex && d == dayTo && isSelectedEnd) {
                        selectEnd = true;
                    }
                    weekView.updateDay(d, true, selectStart, selectEnd);
                }
            }
        }
    }

    /**
     * The month and market are stored first because fillAvailableDates and the rows read them.
     */
    public void showMonth(int year, int month, MarketType marketType) {
        this.year = year;
        this.month = month;
        this.marketType = marketType;

        // A derived list is rebuilt for each month, while a caller's non-empty list is kept as
        // given.
        if ((availableDatesDerived || availableDates.isEmpty()) && minDate != null && maxDate != null) {
            fillAvailableDates(year, month);
            availableDatesDerived = true;
        }

        Calendar calendar = Calendar.getInstance(this.marketType.getTimeZone());
        calendar.set(year, month, 1);
        // DAY_OF_WEEK of the 1st (1 for Sunday) equals the number of pad cells plus one.
        int monthStartDay = calendar.get(Calendar.DAY_OF_WEEK);

        // Next month's 1st minus one day gives this month's last day number.
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        List<List<Integer>> monthWeeks = buildWeeks(monthStartDay, calendar.get(Calendar.DAY_OF_MONTH));

        int monthWeekCount = monthWeeks.size();
        for(int i = 0; i < weekRows.size(); i++) {
            DatePickerWeekView weekRow = weekRows.get(i);

            List<Integer> currentAvailableDate = null;
            if (availableDates != null) {
                currentAvailableDate = new ArrayList<>();
                for (int cnt = 0; cnt < availableDates.size(); cnt++) {
                    Calendar date = availableDates.get(cnt);
                    // (day + monthStartDay - 2) / 7 is the zero-based row. In a month starting
                    // Wednesday (4), day 4 goes to row 0 and day 5 to row 1.
                    if (date.get(Calendar.YEAR) == year &&
                            date.get(Calendar.MONTH) == month &&
                            (date.get(Calendar.DAY_OF_MONTH) + monthStartDay - 2) / 7 == i) {
                        currentAvailableDate.add(date.get(Calendar.DAY_OF_MONTH));
                    }
                }
            }

            // Rows past the month's week count are hidden, not removed, so the six views are
            // reused for every month.
            if (i < monthWeekCount) {
                weekRow.setVisibility(VISIBLE);
                weekRow.setAvailableDays(currentAvailableDate);
                weekRow.setOnDatePickedListener(datePickedListener);
                weekRow.populateDays(year, month, monthWeeks.get(i), marketType);
            } else {
                weekRow.setVisibility(GONE);
            }
        }
    }

    void setAvailableDateList(List<Calendar> availableDateList) {
        availableDates = availableDateList;
        availableDatesDerived = false;
    }

    /**
     * Clears the current list so that showMonth derives days from the new bounds.
     */
    void setDateRange(Calendar minDate, Calendar maxDate) {
        this.minDate = minDate;
        this.maxDate = maxDate;
        availableDates.clear();
    }

    /**
     * Returns rows of day numbers, with 0 for the pad cells before the 1st; the last row may hold
     * fewer than seven entries. Example: a 31-day month starting Wednesday gives 0,0,0,1,2,3,4,
     * then three full rows, then 26 to 31, five rows in all.
     */
    private List<List<Integer>> buildWeeks(int monthStartDay, int maxDay) {
        List<List<Integer>> layout = new ArrayList<>();
        List<Integer> currentRow = new ArrayList<>();
        for (int day = 1; day <= maxDay; day++) {
            if (day == 1) {
                for (int tmp = 1; tmp < monthStartDay; tmp++) {
                    currentRow.add(0);
                }
            }
            currentRow.add(day);
            if (currentRow.size() == 7) {
                layout.add(currentRow);
                currentRow = new ArrayList<>();
            }
        }
        if (currentRow.size() > 0) {
            layout.add(currentRow);
        }

        return layout;
    }

    public void setOnDatePickedListener(OnDatePickedListener datePickedListener) {
        this.datePickedListener = datePickedListener;
    }

    public interface OnDatePickedListener {
        void onDatePicked(Calendar calendar);
    }

    /**
     * Adds each day of the month, set to noon, that lies between the bounds; noon falls inside a
     * day bounded at midnight and 23:59:59. Numbers past the month's end roll into the next month,
     * and showMonth's year and month check drops them.
     */
    private void fillAvailableDates(int year, int month) {
        availableDates.clear();
        Calendar startDate = this.minDate;
        Calendar endDate = this.maxDate;

        for(int i = 1; i <= 31; i++) {
            Calendar iterated = Calendar.getInstance(marketType.getTimeZone());
            iterated.set(year, month, i, 12, 0, 0);

            if(startDate.after(iterated) || endDate.before(iterated)) {
                continue;
            } else {
                availableDates.add(iterated);
            }
        }

    }
}
