/*
 * Styles the number picker's input text. Every addView overload first lets NumberPicker add the
 * child, then passes the child to setTextViewStyle. When the child is an EditText, it is disabled
 * and made unfocusable so it cannot be edited by typing. It then gets the typeface and pixel size
 * from TextViewStyle_Header's BaseTextView attributes and a fixed white text color. Children of
 * any other type are left as they are.
 */
package com.brivarex.mobile.stocktrading.general.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.entity.FontSizeLevel;
import com.brivarex.mobile.stocktrading.general.entity.FontType;
import com.brivarex.mobile.stocktrading.general.helper.FontUtil;
import com.brivarex.mobile.stocktrading.StockTradingResourceIds.StyleableResourceIds;

import hk.com.hsbc.hsbchkeasyinvest.R;

public class BaseNumberPicker extends NumberPicker {

    /**
     * Style read by applyTextStyle; a value of 0 would skip font styling and leave only the color
     * change.
     */
    private final int textStyleRes = R.style.TextViewStyle_Header;

    /**
     * Opaque white in ARGB, applied after the style so the style cannot override it.
     */
    private final int textColor = 0xFFFFFFFF;

    public BaseNumberPicker(final Context context) {
        super(context);
    }

    public BaseNumberPicker(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseNumberPicker(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * All five overloads share one pattern: the parent adds the child first, then the child is
     * styled, so any way NumberPicker attaches its text field gets the same treatment.
     */
    @Override
    public void addView(final View child) {
        super.addView(child);
        setTextViewStyle(child);
    }

    @Override
    public void addView(final View child, final int index) {
        super.addView(child, index);
        setTextViewStyle(child);
    }

    @Override
    public void addView(final View child, final int width, final int height) {
        super.addView(child, width, height);
        setTextViewStyle(child);
    }

    @Override
    public void addView(final View child, final ViewGroup.LayoutParams params) {
        super.addView(child, params);
        setTextViewStyle(child);
    }

    @Override
    public void addView(final View child, final int index, final ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        setTextViewStyle(child);
    }

    private void setTextViewStyle(final View child) {
        // Only EditText children are changed; the cast below is safe because of this check.
        if (child instanceof EditText) {
            ((EditText) child).setEnabled(false);
            ((EditText) child).setFocusable(false);
            ((EditText) child).setFocusableInTouchMode(false);
            final EditText textView = (EditText) child;
            this.applyTextStyle(textView, textStyleRes);
            textView.setTextColor(textColor);
        }
    }

    private void applyTextStyle(final TextView textView, final int styleId) {
        if (styleId == 0) {
            return;
        }
        final TypedArray typedArray = getContext().obtainStyledAttributes(styleId,
                StyleableResourceIds.BaseTextView);
        // Index 3 is an ordinal into FontType, defaulting to the first constant; unlike the text
        // widgets, autoScale here also comes from the style, with true as the default.
        final FontType fontType = FontType.values()[typedArray.getInt(3, 0)];
        final FontSizeLevel fontSizeLevel;
        if (typedArray.hasValue(2)) {
            fontSizeLevel = FontSizeLevel.values()[typedArray.getInt(2, 0)];
        } else {
            fontSizeLevel = null;
        }
        final boolean autoScale = typedArray.getBoolean(4, true);
        typedArray.recycle();
        // The typeface is always applied, but the size changes only when the style defines index
        // 2; otherwise NumberPicker's own size stays.
        textView.setTypeface(FontUtil.getTypeface(getContext(), fontType));
        if (fontSizeLevel != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    fontSizeLevel.getFontSize(getContext(), autoScale));
        }
    }
}
