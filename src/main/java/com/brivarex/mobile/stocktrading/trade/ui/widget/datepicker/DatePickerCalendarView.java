/*
 * Shows the date picker as a vertical scrolling list of months. Every setting and query passes
 * straight to one DatePickerCalendarAdapter created in initView. Selection changes reach callers
 * through OnSelectedDateChangeListener, and setStartFromBottom flips both the layout and the
 * adapter's month order together.
 */
package com.brivarex.mobile.stocktrading.trade.ui.widget.datepicker;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.brivarex.mobile.stocktrading.general.entity.GenericPair;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;

import java.util.Calendar;
import java.util.List;

public class DatePickerCalendarView extends RecyclerView {

    private DatePickerCalendarAdapter adapter;

    public DatePickerCalendarView(Context context) {
        this(context, null);
    }

    public DatePickerCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatePickerCalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * This runs from the constructor, so the adapter exists before any setter below forwards to
     * it.
     */
    protected void initView() {
        setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new DatePickerCalendarAdapter();
        setAdapter(adapter);
    }

    public void setMarketType(MarketType marketType) {
        adapter.setMarketType(marketType);
    }

    public void setAvailableDateList(List<Calendar> availableDateList) {
        adapter.setAvailableDateList(availableDateList);
    }

    public void setAvailableDateBeforeToday(int nDays) {
        adapter.setAvailableDaysBeforeToday(nDays);
    }

    public void setOnSelectedDateChangeListener(OnSelectedDateChangeListener listener) {
        adapter.setOnSelectedDateChangeListener(listener);
    }

    public Calendar getSelectedDate() {
        return adapter.getSelectedDate();
    }

    /**
     * Both endpoints come back as the adapter's own Calendar objects, with the market time zone
     * set on them.
     */
    public GenericPair<Calendar, Calendar> getSelectedDates() {
        return new GenericPair<>(adapter.getSelectedStartDate(), adapter.getSelectedEndDate());
    }

    public void setSelectedRange(Calendar start, Calendar end) {
        adapter.setSelection(start, end);
    }

    public void setIsMultiSelectable(boolean isMultiSelectable) {
        adapter.setMultiSelectable(isMultiSelectable);
    }

    /**
     * The reverse layout and the adapter flag must change together. The reversed layout draws
     * position 0 at the bottom, and the adapter then makes position 0 the end month. Months thus
     * still read oldest to newest from top to bottom, but the list begins at the latest one.
     * Nothing changes if a different layout manager is installed.
     */
    public void setStartFromBottom(boolean startFromBottom) {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if(layoutManager != null && layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            linearLayoutManager.setReverseLayout(startFromBottom);
            adapter.setStartFromBottom(startFromBottom);
        }
    }

    /**
     * end is null while a multi-select range waits for its second tap.
     */
    public interface OnSelectedDateChangeListener {
        void onDateRangeChanged(Calendar start, Calendar end);
    }
}
