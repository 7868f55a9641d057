/*
 * Feeds a RecyclerView with one item per calendar month between a start and an end bound, and
 * holds the picked start and end dates. The bounds come from setAvailableDateList or
 * setAvailableDaysBeforeToday. getItemCount turns those bounds into a month count, and
 * bindMonthViewHolder maps each position to a month, counting up from the start or down from the
 * end. Each MonthViewHolder draws its month through a DatePickerMonthView. Taps come back through
 * monthDateListener, which updates the selection, tells the outside listener and rebinds every
 * month. The bound setters read "today" in marketType's time zone at call time, so setMarketType
 * has to come before them to take effect.
 */
package com.brivarex.mobile.stocktrading.trade.ui.widget.datepicker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.entity.GenericPair;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.Calendar;
import java.util.List;

import security.threat.StringDecoder;

class DatePickerCalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are the month range shown. setMinDate moves startDate to midnight and setMaxDate moves
     * endDate to 23:59:59. Both stay null until a bound setter runs, and getItemCount then reports
     * zero.
     */
    private Calendar startDate;
    private Calendar endDate;

    /**
     * This is the current pick. In multi-select mode selectedEnd stays null between the first and
     * second tap. computeHighlightedDays treats a lone endpoint as a one-day range.
     */
    private Calendar selectedStart;
    private Calendar selectedEnd;

    /**
     * singleSelection is the inverse of setMultiSelectable. startFromBottom must match the reverse
     * layout set by the view, so that position 0 is the end month.
     */
    private boolean singleSelection = true;
    private boolean startFromBottom = false;

    private MarketType marketType = MarketType.HONG_KONG;
    private DatePickerCalendarView.OnSelectedDateChangeListener selectionListener;
    /**
     * This is the caller's explicit list of pickable dates, read as sorted ascending: its first
     * and last entries become the bounds. When it is null, each month derives its pickable days
     * from startDate and endDate instead.
     */
    private List<Calendar> availableDates;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMonthViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        // The cast holds because onCreateViewHolder only creates MonthViewHolder items.
        bindMonthViewHolder((MonthViewHolder)h, position);
    }

    public MonthViewHolder createMonthViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_date_picker_month,
            parent, false);
        return new MonthViewHolder(rootView);
    }

    /**
     * Position 0 is the start month, or the end month when startFromBottom is set. Calendar.add
     * clamps the day, so a bound on the 31st plus one month becomes the last day of a 30-day month
     * and stays in the intended month. bind reads only the year and month.
     */
    public void bindMonthViewHolder(MonthViewHolder holder, int position) {
        if(!startFromBottom) {
            Calendar monthStart = (Calendar) startDate.clone();
            monthStart.add(Calendar.MONTH, position);
            holder.bind(monthStart);
        } else {
            Calendar monthEnd = (Calendar) endDate.clone();
            monthEnd.add(Calendar.MONTH, -position);
            holder.bind(monthEnd);
        }
    }

    @Override
    public int getItemCount() {
        // Both bounds being null means no setter has run yet, so the list is empty.
        if (startDate == null && endDate == null) {
            return 0;
        }

        Calendar min = startDate;
        Calendar today = Calendar.getInstance(marketType.getTimeZone());
        Calendar startingDate = startDate;
        // With an explicit list, its first date, not startDate, decides whether the range begins
        // after today.
        if(availableDates != null && !availableDates.isEmpty()) {
            startingDate = availableDates.get(0);
        }

        // A range starting after today is pulled back to today. This also overwrites the startDate
        // field, so bindMonthViewHolder then counts positions from today's month.
        if(startingDate.after(today)) {
            min = startDate = today;
        }

        int minYear = min.get(Calendar.YEAR);
        int minMonth = min.get(Calendar.MONTH);

        int maxYear = endDate.get(Calendar.YEAR);
        int maxMonth = endDate.get(Calendar.MONTH);

        // Counts months inclusive of both ends: November through February of the next year gives
        // 1*12 + (1 - 10) + 1 = 4 items.
        return (maxYear - minYear) * 12 + (maxMonth - minMonth) + 1;
    }

    void setMarketType(MarketType marketType) {
        this.marketType = marketType;
    }


    /**
     * Uses the first and last entries as the bounds, so the list must be sorted ascending.
     * setMinDate and setMaxDate change those Calendar objects in place. With a null or empty list,
     * the range becomes today through one year ahead in the market's time zone.
     */
    void setAvailableDateList(List<Calendar> availableDateList) {
        this.availableDates = availableDateList;
        if(availableDates != null && availableDates.size() > 0) {
            Calendar min = availableDates.get(0);
            setMinDate(min);

            Calendar max = availableDates.get(availableDates.size() - 1);
            setMaxDate(max);
        } else {
            Calendar max = Calendar.getInstance(marketType.getTimeZone());
            max.add(Calendar.YEAR, 1);
            setMaxDate(max);
            setMinDate(Calendar.getInstance(marketType.getTimeZone()));
        }
        // Rebinds all months, since both the count and each month's pickable days may have
        // changed.
        notifyDataSetChanged();
    }

    void setAvailableDaysBeforeToday(int nDays) {
        Calendar min = Calendar.getInstance(marketType.getTimeZone());
        // Adding -nDays + 1 makes the count include today: nDays 1 keeps only today, and nDays 30
        // starts 29 days back.
        min.add(Calendar.DAY_OF_YEAR, -nDays + 1);
        setMinDate(min);
        setMaxDate(Calendar.getInstance(marketType.getTimeZone()));
        notifyDataSetChanged();
    }

    /**
     * Replaces both endpoints without calling the selection listener. Either may be null, and the
     * rebind redraws the highlights in every month.
     */
    void setSelection(Calendar start, Calendar end) {
        selectedStart = start;
        selectedEnd = end;
        notifyDataSetChanged();
    }

    /**
     * Sets the market time zone on the stored Calendar itself and returns that same instance, so
     * the caller and the adapter share it. getSelectedStartDate returns the same object.
     */
    Calendar getSelectedDate() {
        selectedStart.setTimeZone(marketType.getTimeZone());
        return selectedStart;
    }

    Calendar getSelectedStartDate() {
        selectedStart.setTimeZone(marketType.getTimeZone());
        return selectedStart;
    }

    Calendar getSelectedEndDate() {
        selectedEnd.setTimeZone(marketType.getTimeZone());
        return selectedEnd;
    }

    public void setStartFromBottom(boolean startFromBottom) {
        this.startFromBottom = startFromBottom;
    }

    void setMultiSelectable(boolean isMultiSelectable) {
        singleSelection = !isMultiSelectable;
    }

    public void setOnSelectedDateChangeListener(DatePickerCalendarView.OnSelectedDateChangeListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Keeps the passed Calendar and moves it to 23:59:59.000 of its day, so any time on the end
     * day still compares as within range.
     */
    private void setMaxDate(Calendar maxDate) {
        endDate = maxDate;
        endDate.set(Calendar.HOUR_OF_DAY, 23);
        endDate.set(Calendar.MINUTE, 59);
        endDate.set(Calendar.SECOND, 59);
        endDate.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Moves the passed Calendar itself to midnight, so comparisons include the whole first day.
     */
    private void setMinDate(Calendar minDate) {
        startDate = minDate;
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        startDate.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Maps a zero-based Calendar.MONTH value (0 = January) to its localized name. Any other value
     * keeps the decoded default.
     */
    private String getMonthName(Context context, int month) {
        String monthName = StringDecoder.decode(9202);

        switch (month) {
            case 0:
                monthName = context.getString(R.string.calendar_month_jan);
                break;
            case 1:
                monthName = context.getString(R.string.calendar_month_feb);
                break;
            case 2:
                monthName = context.getString(R.string.calendar_month_mar);
                break;
            case 3:
                monthName = context.getString(R.string.calendar_month_apr);
                break;
            case 4:
                monthName = context.getString(R.string.calendar_month_may);
                break;
            case 5:
                monthName = context.getString(R.string.calendar_month_jun);
                break;
            case 6:
                monthName = context.getString(R.string.calendar_month_jul);
                break;
            case 7:
                monthName = context.getString(R.string.calendar_month_aug);
                break;
            case 8:
                monthName = context.getString(R.string.calendar_month_sept);
                break;
            case 9:
                monthName = context.getString(R.string.calendar_month_oct);
                break;
            case 10:
                monthName = context.getString(R.string.calendar_month_nov);
                break;
            case 11:
                monthName = context.getString(R.string.calendar_month_dec);
        }

        return monthName;
    }

    /**
     * Holds one month's header and grid. The grid's taps go to the adapter-wide monthDateListener,
     * so every month feeds one shared selection.
     */
    class MonthViewHolder extends RecyclerView.ViewHolder {
        TextView monthHeader;
        DatePickerMonthView monthView;

        MonthViewHolder(View itemView) {
            super(itemView);

            monthHeader = (TextView)itemView.findViewById(R.id.tvDatePickerMonthHeader);
            monthView = (DatePickerMonthView)itemView.findViewById(R.id.dpMonthView);

            monthView.setOnDatePickedListener(monthDateListener);
        }

        /**
         * Refills the grid, then overlays the part of the selection that falls in this month. The
         * endpoint flags check whether the clipped range's first and last days are the real
         * selected start and end. Only true endpoints therefore get rounded ends, and a range
         * running across months shows open edges at the month boundaries.
         */
        void bind(Calendar monthCalendar) {
            int year = monthCalendar.get(Calendar.YEAR);
            int month = monthCalendar.get(Calendar.MONTH);

            monthHeader.setText(getMonthName(itemView.getContext(), month)
                + StringDecoder.decode(11916) + year);

            // An explicit list takes precedence; otherwise the month view builds its own day list
            // from the range bounds.
            if(availableDates != null) {
                monthView.setAvailableDateList(availableDates);
            } else {
                monthView.setDateRange(startDate, endDate);
            }
            monthView.showMonth(monthCalendar.get(Calendar.YEAR), monthCalendar.get(Calendar.MONTH), marketType);
            // computeHighlightedDays may move monthCalendar to the last day of its month. Only the
            // year and month are read afterwards, so the clone below still lands in this month.
            GenericPair<Integer, Integer> startEnd = computeHighlightedDays(selectedStart, selectedEnd, monthCalendar);
            if (startEnd != null) {
                Calendar calendar = (Calendar)monthCalendar.clone();
                calendar.set(Calendar.DAY_OF_MONTH, startEnd.first);
                boolean isSelectedStart = DateTimeUtils.isSameDay(calendar, selectedStart);
                calendar.set(Calendar.DAY_OF_MONTH, startEnd.second);
                boolean isSelectedEnd = DateTimeUtils.isSameDay(calendar, selectedEnd);
                monthView.selectRange(startEnd.first, startEnd.second, isSelectedStart, isSelectedEnd);
            } else {
                monthView.clearSelection();
            }
        }

        /**
         * Clips the selection to currentMonth and returns its first and last day numbers there, or
         * null when the month lies outside it. Example: a start on the 20th of one month and an
         * end on the 5th two months later gives (20, last day), then (1, last day), then (1, 5).
         */
        private GenericPair<Integer, Integer> computeHighlightedDays(Calendar start, Calendar end, Calendar currentMonth) {
            if (start == null && end == null)
                return null;

            if(start != null && end == null) {
                end = start;
            } else if(start == null) {
                start = end;
            }

            int startYear = start.get(Calendar.YEAR);
            int startMonth = start.get(Calendar.MONTH);
            int startDay = start.get(Calendar.DAY_OF_MONTH);

            int endYear = end.get(Calendar.YEAR);
            int endMonth = end.get(Calendar.MONTH);
            int endDay = end.get(Calendar.DAY_OF_MONTH);

            int curYear = currentMonth.get(Calendar.YEAR);
            int curMonth = currentMonth.get(Calendar.MONTH);

            // Both values count months from January of the start year, so months in a later year
            // compare correctly. A start in month 11 and an end in month 1 of the next year gives
            // monthsEnd 13.
            int months = (curYear - startYear) * 12 + curMonth;
            int monthsEnd = endMonth + (endYear - startYear) * 12;

            if (months < startMonth || months > monthsEnd) {
                return null;
            }

            if (curYear == startYear && months == startMonth) {
                // we're in the month of the start day
            } else {
                startDay = 1;
            }

            if (curYear == endYear && months == monthsEnd) {
                // we're in the month of the end day
            } else {
                // Lenient Calendar rolls month 12 into January of the next year. Stepping back one
                // day then yields this month's length, such as 29 for February in a leap year.
                currentMonth.set(curYear, curMonth + 1, 1); // set to next month's first day
                currentMonth.add(Calendar.DAY_OF_YEAR, -1); // last day of this month
                endDay = currentMonth.get(Calendar.DAY_OF_MONTH);
            }
            return new GenericPair<>(startDay, endDay);
        }
    }

    /**
     * This is the shared tap handler for all months. Single mode sets both endpoints to the tapped
     * day. Multi mode alternates: with only a start set, the tap becomes the end, swapped if
     * earlier so that start never follows end. Otherwise the tap begins a new range with no end. A
     * tap on a lone start is ignored in both modes.
     */
    private DatePickerMonthView.OnDatePickedListener monthDateListener =
        new DatePickerMonthView.OnDatePickedListener() {
        @Override
        public void onDatePicked(Calendar calendar) {
            if(singleSelection) {
                if(DateTimeUtils.isSameDay(selectedStart, calendar)) {
                    return;
                }
                selectedStart = calendar;
                selectedEnd = calendar;
            } else {
                if (selectedEnd == null && selectedStart != null) {
                    if(DateTimeUtils.isSameDay(selectedStart, calendar)) {
                        return;
                    }
                    selectedEnd = calendar;

                    if (selectedStart.after(selectedEnd)) {
                        Calendar temp = selectedEnd;
                        selectedEnd = selectedStart;
                        selectedStart = temp;
                    }
                } else {
                    selectedStart = calendar;
                    selectedEnd = null;
                }
            }

            // The listener hears of every accepted tap, including a half-finished range where end
            // is null.
            if (selectionListener != null) {
                selectionListener.onDateRangeChanged(selectedStart, selectedEnd);
            }

            // Every month is rebound because the range can span several of them.
            DatePickerCalendarAdapter.this.notifyDataSetChanged();
        }
    };
}
