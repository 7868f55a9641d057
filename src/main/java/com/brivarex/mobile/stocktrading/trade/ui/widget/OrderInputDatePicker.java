/*
 * Date picker built on AbstractOrderInputPicker. It converts between Calendar and text with a date
 * pattern chosen once in the constructor, treats any non-null Calendar as valid and turns off
 * editing.
 */
package com.brivarex.mobile.stocktrading.trade.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;

import java.util.Calendar;
import java.util.Date;

public class OrderInputDatePicker extends AbstractOrderInputPicker<Calendar> {

    /**
     * The pattern is shared by parsing and formatting, so values read back in the same form they
     * were written.
     */
    private final String dateFormat;

    @Override
    protected Calendar parseValue(String value) {
        return parseDate(value);
    }

    @Override
    protected String formatValue(Calendar value) {
        return formatDate(value);


    }

    @Override
    protected boolean isValid(Calendar value) {
        return isValidDate(value);
    }

    public OrderInputDatePicker(Context context) {
        this(context, null);
    }

    public OrderInputDatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderInputDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The pattern must be set here, before any parse or format call uses it.
        dateFormat = DateTimeUtils.getDatePattern(context, 3);
        lockEditing();
    }

    private void lockEditing() {
        setIsEditable(false);
    }

    /**
     * The result comes from Calendar.getInstance, so it carries the default time zone and locale;
     * only the instant is taken from the parsed date.
     */
    protected Calendar parseDate(String string) {
        Date date = DateTimeUtils.parseDate(string, dateFormat);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    protected String formatDate(Calendar calendar) {
        // A null value formats to null instead of throwing.
        if (null == calendar)
            return null;
        return DateTimeUtils.formatDate(calendar.getTime(), dateFormat, calendar.getTimeZone());
    }

    /**
     * The only rule is a non-null value; there is no range check here.
     */
    protected boolean isValidDate(Calendar calendar) {
        if (calendar == null) {
            return false;
        } else {
            return true;
        }
    }

}
