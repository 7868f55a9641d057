/*
 * A list cell that inflates its own layout of two text lines and a divider, and lets callers set
 * both texts and show or hide the divider.
 */
package com.brivarex.mobile.stocktrading.mainmenu.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brivarex.mobile.stocktrading.general.ui.widget.BaseCell;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

public class ContactUsCell extends BaseCell {

    private BaseTextView topText;
    private BaseTextView bottomText;

    public ContactUsCell(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // Inflating with this cell as the root attaches the layout to the cell itself. The lookups
        // then fill cellContainer and dividerView, which are declared in BaseCell, along with the
        // two text views.
        View contactUsView = ((LayoutInflater) getContext().getSystemService(StringDecoder.decode(2297)))
                .inflate(R.layout.contact_us_cell, this);
        cellContainer = (LinearLayout) contactUsView.findViewById(R.id.cellContainer);
        topText = (BaseTextView) contactUsView.findViewById(R.id.tvTop);
        bottomText = (BaseTextView) contactUsView.findViewById(R.id.tvBottom);
        dividerView = contactUsView.findViewById(R.id.cellDivider);
    }

    public void setTexts(String top, String bottom) {
        applyText(topText, top);
        applyText(bottomText, bottom);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden divider also gives up its height.
     */
    public void setDividerVisible(boolean visible) {
        dividerView.setVisibility(visible ? VISIBLE : GONE);
    }
}
