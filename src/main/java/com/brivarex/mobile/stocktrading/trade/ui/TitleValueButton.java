package com.brivarex.mobile.stocktrading.trade.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * Button showing a title over a value, such as the bid or ask price that fills the price field
 * when tapped. The title comes from android:text. Style 1 is the plain look, style 2 marks the
 * button whose value matches the input.
 */
public class TitleValueButton extends LinearLayout {

    private final TextView titleView;
    private final TextView valueView;

    public TitleValueButton(Context context) {
        this(context, null);
    }

    public TitleValueButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleValueButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        titleView = new TextView(context);
        valueView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        valueView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            titleView.setText(a.getText(0));
            a.recycle();
        }
        setStyle(1);
    }

    public void setValue(CharSequence value) {
        valueView.setText(value);
    }

    public void setTitleValueStyles(int titleStyle, int valueStyle) {
        titleView.setTextAppearance(getContext(), titleStyle);
        valueView.setTextAppearance(getContext(), valueStyle);
    }

    public void setStyle(int style) {
        setSelected(style == 2);
        setBackgroundColor(ContextCompat.getColor(getContext(), style == 2 ? R.color.hsbc_primary : R.color.colorTransparent));
    }
}
