package com.brivarex.mobile.stocktrading.settings.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.brivarex.mobile.stocktrading.general.ui.widget.BaseCell;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * The accessibility row of the settings landing: a title that opens the accessibility page.
 */
public class AccessibilitySettingsCell extends BaseCell {

    public AccessibilitySettingsCell(Context context) {
        super(context);
    }

    public AccessibilitySettingsCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        setLeftTextStyled(title, R.style.TextViewStyle_SubHeader, R.color.hsbc_text);
    }
}
