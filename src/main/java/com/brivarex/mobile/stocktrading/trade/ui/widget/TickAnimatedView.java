/*
 * Shows the same check-mark animation as ConfirmAnimatedImageView, but over a transparent circle.
 * It overrides initAttributes to use the select color for the tick and its own stroke width.
 */
package com.brivarex.mobile.stocktrading.trade.ui.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import hk.com.hsbc.hsbchkeasyinvest.R;

public class TickAnimatedView extends ConfirmAnimatedImageView {

    public TickAnimatedView(Context context) {
        super(context);
    }

    public TickAnimatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TickAnimatedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes();
    }

    @Override
    protected void initAttributes() {
        circleColor = ContextCompat.getColor(getContext(), R.color.colorTransparent);
        tickColor = ContextCompat.getColor(getContext(), R.color.hsbc_select);
        tickWidth = getContext().getResources().getDimensionPixelSize(R.dimen.tick_animated_view_tick_width);

        initPaints();
    }

}
