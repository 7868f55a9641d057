package com.brivarex.mobile.stocktrading.trade.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Order input field: a minus button, the value with its currency on the left or right, and a plus
 * button. Subclasses decide how a value is parsed, formatted, checked and stepped. The actual value
 * is what was typed or set; the display value is what the field shows.
 */
public abstract class AbstractOrderInputPicker<T> extends LinearLayout {

    /**
     * Told about every change of the value, and about taps on the field.
     */
    public interface OnEditTextListener<T> {
        void onValueChanged(T value, boolean isUserEdit, boolean hasFocus);

        void onEditTextClick(View view);
    }

    public enum CurrencyAlignment {
        Left,
        Right
    }

    protected final EditText valueText;
    private final TextView currencyLeft;
    private final TextView currencyRight;
    private final OrderInputPickerButton minusButton;
    private final OrderInputPickerButton plusButton;

    private OnEditTextListener<T> editTextListener;
    private T actualValue;
    protected T minValue;
    protected T maxValue;
    private boolean editable = true;
    private boolean showDash;
    /**
     * True while the field text is set from code, so the text watcher does not treat it as typing.
     */
    private boolean settingText;

    protected abstract T parseValue(String value);

    protected abstract String formatValue(T value);

    protected abstract boolean isValid(T value);

    public AbstractOrderInputPicker(Context context) {
        this(context, null);
    }

    public AbstractOrderInputPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractOrderInputPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        minusButton = new OrderInputPickerButton(context);
        minusButton.setImageResource(android.R.drawable.ic_media_previous);
        currencyLeft = new TextView(context);
        valueText = new EditText(context);
        valueText.setSingleLine(true);
        valueText.setGravity(Gravity.CENTER);
        currencyRight = new TextView(context);
        plusButton = new OrderInputPickerButton(context);
        plusButton.setImageResource(android.R.drawable.ic_media_next);
        currencyLeft.setVisibility(GONE);
        currencyRight.setVisibility(GONE);

        addView(minusButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(currencyLeft, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(valueText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(currencyRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(plusButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        minusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stepBy(-1);
            }
        });
        plusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stepBy(1);
            }
        });
        valueText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editTextListener != null) {
                    editTextListener.onEditTextClick(v);
                }
            }
        });
        valueText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (settingText) {
                    return;
                }
                String text = s.toString();
                if (showDash && actualValue == null && text.length() > 1 && text.charAt(0) == '-') {
                    text = text.substring(1);
                    showText(text);
                }
                actualValue = parseText(text);
                notifyValueChanged(true);
            }
        });
    }

    private T parseText(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return parseValue(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The value one step up (1) or down (-1) from the given one; null when the picker cannot step.
     */
    protected T step(T value, int direction) {
        return null;
    }

    private void stepBy(int direction) {
        T next = step(actualValue, direction);
        if (next != null && isValid(next)) {
            setValue(next, true);
        }
    }

    protected void notifyValueChanged(boolean isUserEdit) {
        if (editTextListener != null) {
            editTextListener.onValueChanged(actualValue, isUserEdit, valueText.hasFocus());
        }
    }

    protected void showText(String text) {
        settingText = true;
        valueText.setText(text == null ? (showDash ? "-" : "") : text);
        valueText.setSelection(valueText.getText().length());
        settingText = false;
    }

    public void setValue(T value) {
        setValue(value, false);
    }

    /**
     * Sets the value; the listener hears of it only when notify is true.
     */
    public void setValue(T value, boolean notify) {
        actualValue = value;
        showText(value == null ? null : formatValue(value));
        if (notify) {
            notifyValueChanged(false);
        }
    }

    /**
     * Keeps actualValue while the field shows displayValue. The listener is not told: the amount
     * step calls this from its own listener's answer.
     */
    public void setValues(T actualValue, T displayValue) {
        this.actualValue = actualValue;
        showText(displayValue == null ? null : formatValue(displayValue));
    }

    public T getActualValue() {
        return actualValue;
    }

    public T getDisplayValue() {
        return parseText(valueText.getText().toString());
    }

    public void setRange(T min, T max) {
        this.minValue = min;
        this.maxValue = max;
    }

    public void resetInput() {
        actualValue = null;
        showText(null);
        setInputError(false);
    }

    public void setEditTextListener(OnEditTextListener<T> listener) {
        this.editTextListener = listener;
    }

    public void setIsEditable(boolean editable) {
        this.editable = editable;
        valueText.setFocusable(editable);
        valueText.setFocusableInTouchMode(editable);
        valueText.setCursorVisible(editable);
        valueText.setLongClickable(editable);
    }

    public boolean isEditable() {
        return editable;
    }

    public void requestInputFocus() {
        if (editable) {
            valueText.requestFocus();
        }
    }

    public void setCurrency(String currency, CurrencyAlignment alignment) {
        TextView shown = alignment == CurrencyAlignment.Left ? currencyLeft : currencyRight;
        TextView hidden = alignment == CurrencyAlignment.Left ? currencyRight : currencyLeft;
        shown.setText(currency);
        shown.setVisibility(TextUtils.isEmpty(currency) ? GONE : VISIBLE);
        hidden.setVisibility(GONE);
    }

    public void setInputError(boolean error) {
        valueText.setError(null);
        valueText.setActivated(error);
        valueText.setAlpha(error ? 0.6f : 1f);
    }

    public void highlightError() {
        setInputError(true);
        valueText.requestFocus();
    }

    public void setIsShowDash(boolean showDash) {
        this.showDash = showDash;
        if (actualValue == null) {
            showText(null);
        }
    }

    public void setValueStyle(int style) {
        valueText.setTextAppearance(getContext(), style);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        valueText.setClickable(clickable);
        minusButton.setEnabled(clickable);
        plusButton.setEnabled(clickable);
    }

    @Override
    public boolean isClickable() {
        return valueText.isClickable();
    }
}
