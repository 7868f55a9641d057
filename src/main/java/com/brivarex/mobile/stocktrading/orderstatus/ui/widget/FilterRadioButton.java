/*
 * A filter option that pairs a BaseCheckBox with a name label. Every constructor leads into the
 * three-argument one, which inflates the layout into this RelativeLayout and caches both child
 * views for setName and setChecked.
 */
package com.brivarex.mobile.stocktrading.orderstatus.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.ui.widget.BaseCheckBox;

import hk.com.hsbc.hsbchkeasyinvest.R;

public class FilterRadioButton extends RelativeLayout {

    private BaseCheckBox checkBox;
    private TextView nameText;

    public FilterRadioButton(Context context) {
        this(context, null);
    }

    public FilterRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews runs here so the child views exist before any setter is called, whichever
     * constructor was used.
     */
    public FilterRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.view_order_status_filter_radio_button, this);

        checkBox = (BaseCheckBox) view.findViewById(R.id.checkBox);
        nameText = (TextView) view.findViewById(R.id.tvName);
    }

    public void setName(String name) {
        nameText.setText(name);
    }

    /**
     * The checked state goes through BaseCheckBox.setStatus, and the name label is unaffected.
     */
    public void setChecked(boolean checked) {
        checkBox.setStatus(checked);
    }
}
