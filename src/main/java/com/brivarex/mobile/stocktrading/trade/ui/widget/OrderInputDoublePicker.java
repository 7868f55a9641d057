package com.brivarex.mobile.stocktrading.trade.ui.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number field for prices, quantities and amounts. The presenters hand on the values one step up
 * and one step down from the current one as the range (next first, previous second, see
 * PriceInputPresenter.setPrice and OddLotQuantityPresenter.onAmountChanged): the plus and minus
 * buttons move to them, or by the interval size while none is known. The keyboard's return key is
 * NEXT or DONE and reports a tap.
 */
public class OrderInputDoublePicker extends AbstractOrderInputPicker<BigDecimal> {

    public enum ReturnButton {
        NEXT,
        DONE
    }

    public interface OnReturnClickListener {
        void onReturnClick();
    }

    private int decimalPlace = 0;
    private BigDecimal intervalSize = BigDecimal.ONE;
    private OnReturnClickListener onReturnClickListener;

    public OrderInputDoublePicker(Context context) {
        this(context, null);
    }

    public OrderInputDoublePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderInputDoublePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        valueText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        valueText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (onReturnClickListener != null) {
                    onReturnClickListener.onReturnClick();
                    return true;
                }
                return false;
            }
        });
        setReturnButton(ReturnButton.DONE);
    }

    @Override
    protected BigDecimal parseValue(String value) {
        return new BigDecimal(value.replace(",", "").trim());
    }

    @Override
    protected String formatValue(BigDecimal value) {
        return value.setScale(decimalPlace, RoundingMode.DOWN).toPlainString();
    }

    /**
     * A value is valid when it is not negative.
     */
    @Override
    protected boolean isValid(BigDecimal value) {
        return value != null && value.signum() >= 0;
    }

    /**
     * minValue holds the next value up and maxValue the previous one; a missing previous value
     * (under two lots) leaves minus without a step.
     */
    @Override
    protected BigDecimal step(BigDecimal value, int direction) {
        BigDecimal target = direction > 0 ? minValue : maxValue;
        if (target != null || minValue != null) {
            return target;
        }
        BigDecimal interval = intervalSize != null && intervalSize.signum() > 0 ? intervalSize : BigDecimal.ONE;
        if (value == null) {
            return direction > 0 ? interval : null;
        }
        return value.add(interval.multiply(BigDecimal.valueOf(direction)));
    }

    public void setDecimalPlace(int decimalPlace) {
        this.decimalPlace = decimalPlace;
    }

    /**
     * Limits typing to maxDigits digits before the point and decimalPlace after it.
     */
    public void setInputFormat(final int maxDigits, final int decimalPlace) {
        this.decimalPlace = decimalPlace;
        valueText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
                String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
                int point = result.indexOf('.');
                String whole = point < 0 ? result : result.substring(0, point);
                String fraction = point < 0 ? "" : result.substring(point + 1);
                if (whole.length() > maxDigits || fraction.length() > decimalPlace || (decimalPlace == 0 && point >= 0)) {
                    return "";
                }
                return null;
            }
        }});
    }

    public void setIntervalSize(BigDecimal intervalSize) {
        this.intervalSize = intervalSize;
    }

    public void setPriceRange(BigDecimal min, BigDecimal max) {
        setRange(min, max);
    }

    public void setReturnButton(ReturnButton returnButton) {
        valueText.setImeOptions(returnButton == ReturnButton.NEXT ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE);
    }

    public void setOnReturnClickListener(OnReturnClickListener listener) {
        this.onReturnClickListener = listener;
    }

    /**
     * Sets the price (the order's starting price, or a bid/ask pick); triggerListener tells the
     * listener about it, with changePrice as its change flag.
     */
    public void setValue(BigDecimal value, boolean changePrice, boolean triggerListener) {
        setValue(value, false);
        if (triggerListener) {
            notifyValueChanged(changePrice);
        }
    }
}
