package com.brivarex.mobile.stocktrading.general.ui.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * A row that shows a disclaimer text (e.g. the delayed-quote notice under a list).
 */
public class DisclaimerView extends LinearLayout {

    private TextView disclaimerText;

    public DisclaimerView(Context context) {
        this(context, null);
    }

    public DisclaimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DisclaimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        if (getLayoutRes() != 0) {
            inflate(context, getLayoutRes(), this);
        }
        disclaimerText = new TextView(context);
        disclaimerText.setTextColor(ContextCompat.getColor(context, R.color.hsbc_description));
        addView(disclaimerText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Layout inflated above the text by the constructor; 0 (the default) adds none.
     */
    protected int getLayoutRes() {
        return 0;
    }

    public void setDisclaimerText(CharSequence text) {
        disclaimerText.setText(text);
    }
}
