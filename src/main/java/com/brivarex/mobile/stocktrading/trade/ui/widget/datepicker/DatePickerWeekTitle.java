/*
 * Turns the week row into a fixed weekday header, Sunday first. Its cells show short labels from
 * resources and are read aloud as the locale's full weekday names.
 */
package com.brivarex.mobile.stocktrading.trade.ui.widget.datepicker;

import android.content.Context;
import android.util.AttributeSet;

import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.AppLanguageManager;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.text.DateFormatSymbols;

public class DatePickerWeekTitle extends DatePickerWeekView {

    public DatePickerWeekTitle(Context context) {
        super(context);
    }

    public DatePickerWeekTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DatePickerWeekTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        // The parent's setup creates dayViews, which the loop below relabels, so it must run
        // first.
        super.initViews();

        final int[] weekdayResIds = {
            R.string.calendar_weekday_sun,
            R.string.calendar_weekday_mon,
            R.string.calendar_weekday_tue,
            R.string.calendar_weekday_wed,
            R.string.calendar_weekday_thur,
            R.string.calendar_weekday_fri,
            R.string.calendar_weekday_sat
        };

        // getWeekdays is indexed by Calendar.DAY_OF_WEEK, with index 0 empty and Sunday at 1,
        // hence i + 1 for a Sunday-first row.
        String[] weekdayNames = DateFormatSymbols.getInstance(AppLanguageManager.getLocale()).getWeekdays();
        for(int i = 0; i < dayViews.size(); i++) {
            DatePickerDayView dayView = dayViews.get(i);
            dayView.setTitle(getContext().getString(weekdayResIds[i]));
            // Style 2 gives the cell the header look and disables it.
            dayView.setDisplayStyle(2);

            AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(dayView)
                    .setText(weekdayNames[i+1])
                    .setEnabled(true)
                    .attach();
        }
    }
}
