/*
 * Shows the chart disclaimer by handing DisclaimerView its layout resource; the constructors only
 * pass their arguments to the superclass.
 */
package com.brivarex.mobile.stocktrading.quote.ui.chart;

import android.content.Context;
import android.util.AttributeSet;

import com.brivarex.mobile.stocktrading.general.ui.widget.DisclaimerView;

import hk.com.hsbc.hsbchkeasyinvest.R;

public class ChartDisclaimerView extends DisclaimerView {

    public ChartDisclaimerView(Context context) {
        super(context);
    }

    public ChartDisclaimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartDisclaimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The superclass asks for this resource to build the view's content.
     */
    @Override
    protected int getLayoutRes() {
        return R.layout.view_chart_disclaimer;
    }
}
