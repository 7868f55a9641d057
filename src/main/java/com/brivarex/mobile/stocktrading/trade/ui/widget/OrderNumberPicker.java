/*
 * Two NumberPickers that step together through a range of quantities. This layout takes every
 * touch and feeds it to both pickers so they scroll in sync. configure sets both ranges in whole
 * steps of unitValue. The left wheel labels each step as price × step × unitValue; the right wheel
 * labels it as step × unitValue. getQuantity reads the left wheel back as step × unitValue, so it
 * needs configure to have run first. Reflection makes one private drawable of NumberPicker
 * transparent and clears the input filters of its internal EditText.
 */
package com.brivarex.mobile.stocktrading.trade.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.NumberFormatter;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseNumberPicker;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;
import com.brivarex.mobile.stocktrading.general.util.Logger;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;

import security.threat.FdyyJv9r;

public class OrderNumberPicker extends RelativeLayout {

    private NumberPicker leftPicker;
    private NumberPicker rightPicker;
    private BaseTextView currencyView;

    /**
     * The size of one step. The formatters read it each time they build a label, so calling
     * configure again changes the labels too.
     */
    private BigDecimal unitValue;
    private BigDecimal price;
    private MarketType market;

    public OrderNumberPicker(Context context) {
        this(context, null);
    }

    public OrderNumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_order_input_number_picker, this, true);
        leftPicker = (BaseNumberPicker) findViewById(R.id.npLeftPicker);
        // A placeholder range until configure replaces it.
        leftPicker.setMinValue(1);
        leftPicker.setMaxValue(1000);
        leftPicker.setWrapSelectorWheel(false);

        rightPicker = (BaseNumberPicker) findViewById(R.id.npRightPicker);
        rightPicker.setMinValue(1);
        rightPicker.setMaxValue(1000);
        rightPicker.setWrapSelectorWheel(false);

        currencyView = (BaseTextView) findViewById(R.id.tvCurrency);
        setDrawableFieldColor(leftPicker, android.R.color.transparent);
        setDrawableFieldColor(rightPicker, android.R.color.transparent);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends all later events to onTouchEvent, where each event is given to both
        // pickers so neither scrolls alone.
        leftPicker.onInterceptTouchEvent(ev);
        rightPicker.onInterceptTouchEvent(ev);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        leftPicker.onTouchEvent(event);
        rightPicker.onTouchEvent(event);
        return true;
    }

    // Replaces a private drawable field of NumberPicker, found by name via reflection, with a solid color
    protected void setDrawableFieldColor(NumberPicker picker, int color) {
        // Stops at the first field whose name matches the looked-up string; if no field matches,
        // the picker is left as it is. Errors are logged, not thrown.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals(FdyyJv9r.CG8wOp4p(12561))) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, new ColorDrawable(ContextCompat.getColor(getContext(), color)));
                } catch (IllegalArgumentException | Resources.NotFoundException | IllegalAccessException e) {
                    Logger.error(FdyyJv9r.CG8wOp4p(12562), e);
                }
                break;
            }
        }
    }

    public void configure(BigDecimal price, BigDecimal unitValue, BigDecimal max, MarketType marketType) {
        this.price = price;
        this.unitValue = unitValue;
        this.market = marketType;
        // Capped at the largest multiple of unitValue that fits in an int; for example, with a
        // unit of 100, a max of 1050 stays 1050.
        BigDecimal maxBySteps = max.min(maxAffordable(unitValue));
        leftPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // With no market set, each label is a fixed looked-up string instead of an amount.
                if (market != null)
                    return NumberFormatter.formatDecimal(getContext(), OrderNumberPicker.this.price.multiply(new BigDecimal(value)).multiply(OrderNumberPicker.this.unitValue));
                else
                    return FdyyJv9r.CG8wOp4p(9435);
            }
        });
        rightPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // The quantity is shown with no decimal places.
                return NumberFormatter.formatDecimalWithScale(getContext(), OrderNumberPicker.this.unitValue.multiply(new BigDecimal(value)), 0);
            }
        });
        // Rounds down at the scale of maxBySteps, and intValue later drops any fraction; for
        // example, 1050 / 100 gives 10.
        BigDecimal steps = maxBySteps.divide(unitValue, RoundingMode.FLOOR);
        // True only when maxBySteps is greater than one unit.
        boolean enablePartialStep = maxBySteps.compareTo(unitValue) == 1;
        // The wheels start at the computed step count and never go below 1. Example: 10 steps give
        // a range of 10..14 when enablePartialStep is true, and 10..15 otherwise.
        BigDecimal min = steps.max(BigDecimal.ONE);
        BigDecimal max2 = enablePartialStep ? steps.add(new BigDecimal(4)) : steps.add(new BigDecimal(5));
        leftPicker.setMinValue(min.intValue());
        leftPicker.setMaxValue(max2.intValue());
        rightPicker.setMinValue(min.intValue());
        rightPicker.setMaxValue(max2.intValue());
        // Set again after the range changes, because setMinValue and setMaxValue can turn wrapping
        // back on.
        leftPicker.setWrapSelectorWheel(false);
        rightPicker.setWrapSelectorWheel(false);
        // If steps is 0, NumberPicker clamps the value up to the minimum of 1.
        leftPicker.setValue(steps.intValue());
        rightPicker.setValue(steps.intValue());

        // Runs after the formatters are set, clearing the filters on each picker's internal text
        // field.
        removeInputFilter(leftPicker);
        removeInputFilter(rightPicker);
    }

    public void setCurrency(String currency) {
        currencyView.setText(currency);
    }

    /**
     * Only the left wheel is read; the right wheel always holds the same step because both get the
     * same events.
     */
    public BigDecimal getQuantity() {
        return new BigDecimal(leftPicker.getValue()).multiply(unitValue);
    }

    private void removeInputFilter(NumberPicker picker) {
        try {

            // Any failure is logged and the picker's filters stay as they are.
            Field f = NumberPicker.class.getDeclaredField(FdyyJv9r.CG8wOp4p(12559));
            f.setAccessible(true);
            EditText inputText = (EditText) f.get(picker);
            inputText.setFilters(new InputFilter[0]);
        } catch (Exception e) {
            Logger.error(FdyyJv9r.CG8wOp4p(12560), e);
        }
    }

    private BigDecimal maxAffordable(BigDecimal unitValue) {
        // intValue drops any fraction, so a unit of 0.5 becomes 0 and the cap becomes
        // Integer.MAX_VALUE.
        int result = maxMultipleOf(unitValue.intValue());
        return new BigDecimal(result);
    }

    // largest multiple of the given value that still fits in an int
    private int maxMultipleOf(int multiple) {
        if (multiple > 0) {
            // Example: a multiple of 1000 gives 2147483647 / 1000 * 1000 = 2147483000.
            return Integer.MAX_VALUE / multiple * multiple;
        } else {
            // For zero or negative units, the int maximum itself is the cap.
            return Integer.MAX_VALUE;
        }
    }

}
