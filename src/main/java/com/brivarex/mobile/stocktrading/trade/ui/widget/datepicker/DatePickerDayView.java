/*
 * Draws one cell of the picker grid: a day number, a weekday label or a blank pad. bind gives the
 * cell a date and the market, from which it sets the title, today's marker and the spoken text.
 * setDisplayStyle decides whether the cell is enabled, and updateSelection paints the range
 * highlight, with rounded ends at the selection's start and end. A tap hands the bound date, which
 * is null for a pad cell, to the OnDatePickedListener set from outside.
 */
package com.brivarex.mobile.stocktrading.trade.ui.widget.datepicker;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.ColorAlpha;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import security.threat.StringDecoder;

public class DatePickerDayView extends RelativeLayout {
    private BaseTextView titleView;
    private View todayIndicator;
    private View cellContainer;

    /**
     * date is null for a pad cell. bind caches today, and setDisplayStyle reads it again so
     * today's text style is not overwritten.
     */
    private Calendar date;
    private boolean today;
    private MarketType marketType;

    /**
     * These hold a corner radius and a 70%-alpha text colour used for the range highlight, both
     * read once at init.
     */
    private int cornerRadius;
    private int highlightColor;

    private DatePickerMonthView.OnDatePickedListener datePickedListener;

    public DatePickerDayView(Context context) {
        this(context, null);
    }

    public DatePickerDayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatePickerDayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_date_picker_day_cell,
            this, true);

        titleView = (BaseTextView)rootView.findViewById(R.id.tvDay);
        todayIndicator = rootView.findViewById(R.id.vTodayIndicator);
        cellContainer = rootView.findViewById(R.id.vCellInnerContainer);

        // The listener passed here sends the bound date, possibly null, to datePickedListener if
        // one is set.
        i.a(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(datePickedListener != null) {
                    datePickedListener.onDatePicked(date);
                }
            }
        });

        cornerRadius = getContext().getResources().getDimensionPixelSize(R.dimen.general_4px);
        highlightColor = ColorAlpha.withAlpha(ContextCompat.getColor(getContext(), R.color.hsbc_text), 0.7f);

        // Cells start in the unavailable style until a caller picks another.
        setDisplayStyle(1);
    }

    /**
     * Formats the title and the spoken text in the market's time zone rather than the device's, so
     * the shown day matches the market calendar. A null date shows the decoded placeholder and is
     * never today.
     */
    public void bind(Calendar date, MarketType marketType) {
        this.date = date;
        this.marketType = marketType;

        if (date != null) {
            AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(this)
                    .setUseSelectedState(true)
                    .setLinkText(getContext(), DateTimeUtils.formatDate(this.date.getTime(),
                            DateTimeUtils.getTimePattern(11), this.marketType.getTimeZone()))
                    .attach();
        }

        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode(11720));
            sdf.setTimeZone(marketType.getTimeZone());
            setTitle(sdf.format(date.getTime()));
        } else {
            setTitle(StringDecoder.decode(11721));
        }
        // isToday dereferences date, hence the null check first.
        today = date != null && isToday(marketType);
        setTodayStyle(today);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * selected marks any day inside the range. The start and end flags round the matching side of
     * the highlight and add the endpoint background to the inner container. A one-day range sets
     * both flags and gets all four corners rounded.
     */
    public void updateSelection(boolean selected, boolean isSelectedStart, boolean isSelectedEnd) {
        super.setSelected(selected);
        if (date != null && marketType != null) {
            AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(this)
                    .setUseSelectedState(true)
                    .setText(DateTimeUtils.formatDate(date.getTime(),
                            DateTimeUtils.getTimePattern(11), marketType.getTimeZone()))
                    .attach();
        }

        if(selected) {
            if(isSelectedStart || isSelectedEnd) {
                cellContainer.setBackgroundResource(R.drawable.date_picker_selected_background);
            }
            GradientDrawable background = new GradientDrawable();
            background.setColor(highlightColor);

            int leftCornerRadius = 0;
            int rightCornerRadius = 0;
            if(isSelectedStart) {
                leftCornerRadius = cornerRadius;
            }
            if(isSelectedEnd) {
                rightCornerRadius = cornerRadius;
            }

            // Radii go in x,y pairs clockwise from top-left. The first and last pairs therefore
            // form the left edge, and the middle two form the right edge.
            background.setCornerRadii(new float[]{
                leftCornerRadius, leftCornerRadius,
                rightCornerRadius, rightCornerRadius,
                rightCornerRadius, rightCornerRadius,
                leftCornerRadius, leftCornerRadius});
            setBackgroundDrawable(background);
        } else {
            // Both layers are cleared because a recycled cell may still carry an earlier
            // highlight.
            cellContainer.setBackgroundResource(0);
            setBackgroundDrawable(null);
        }
    }

    @Override
    public void setSelected(boolean isSelected) {
        updateSelection(isSelected, false, false);
    }

    public void setTodayStyle(boolean isToday) {
        if(isToday) {
            titleView.setTextStyle(R.style.TextViewStyle_MarketPrice);
            todayIndicator.setVisibility(VISIBLE);
        } else {
            todayIndicator.setVisibility(GONE);
        }
    }

    /**
     * Compares the calendar fields of now in the given zone with the fields of date, read in
     * date's own zone.
     */
    public boolean isToday(MarketType marketType) {
        Calendar compareDate = Calendar.getInstance(marketType.getTimeZone());
        int compareYear = compareDate.get(Calendar.YEAR);
        int compareMonth = compareDate.get(Calendar.MONTH);
        int compareMonthDate = compareDate.get(Calendar.DATE);

        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH);
        int monthDate = date.get(Calendar.DATE);

        return compareYear == year && compareMonth == month && compareMonthDate == monthDate;
    }

    // 0: selectable day, 2: weekday header, any other value: unavailable day
    public void setDisplayStyle(int displayStyle) {
        // setTodayStyle runs first, and the text style is then set only for non-today cells, so
        // today's bold style survives. Weekday headers always get the plain style. Case 2 still
        // reaches its own branch even though default is written before it.
        setTodayStyle(today);

        switch(displayStyle) {
            case 0:
                if(!today) {
                    titleView.setTextStyle(R.style.TextViewStyle_TableContent);
                }
                titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.hsbc_white));
                setEnabled(true);
                break;
            default:
                if(!today) {
                    titleView.setTextStyle(R.style.TextViewStyle_TableContent);
                }
                titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.hsbc_description));
                setEnabled(false);
                break;
            case 2:
                titleView.setTextStyle(R.style.TextViewStyle_TableContent);
                titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.hsbc_divider));
                setEnabled(false);
                break;
        }
    }

    /**
     * Ties accessibility importance to the enabled state, so screen readers skip disabled cells.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        } else {
            setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    public void setOnDatePickedListener(DatePickerMonthView.OnDatePickedListener datePickedListener) {
        this.datePickedListener = datePickedListener;
    }

}
