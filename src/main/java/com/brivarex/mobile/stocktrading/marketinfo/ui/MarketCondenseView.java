/*
 * Condense view for the market screen that adds its own content on top of the base setup: init
 * runs the CondenseView setup first, then inflates view_market_condense_view with this view as
 * parent, so that layout's children are attached directly to it.
 */
package com.brivarex.mobile.stocktrading.marketinfo.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.brivarex.mobile.stocktrading.general.ui.widget.CondenseView;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * A customized version of the condense view for the market info screen.
 */

public class MarketCondenseView extends CondenseView {


    public MarketCondenseView(@NonNull Context context) {
        super(context);
    }

    public MarketCondenseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        LayoutInflater.from(getContext()).inflate(R.layout.view_market_condense_view, this);
    }
}
