package com.brivarex.mobile.stocktrading.logon.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;

public class EnlargingTextView extends BaseTextView {
    public EnlargingTextView(Context context) {
        super(context);
    }

    public EnlargingTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public EnlargingTextView(Context context, int i) {
        super(context, i);
    }

    /**
     * This is the size the text should reach at the current font level. Without a fontSizeLevel it
     * is simply the current text size.
     */
    public float getTargetTextSize() {
        if (this.fontSizeLevel != null) {
            return this.fontSizeLevel.getFontSize(getContext(), this.autoScale);
        }
        return getTextSize();
    }
}
