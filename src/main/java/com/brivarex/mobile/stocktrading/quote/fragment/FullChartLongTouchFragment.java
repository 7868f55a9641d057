/*
 * Supplies the full-chart long-touch screen by inflating its own layout into the container and
 * leaving all other behaviour to LongTouchFragment.
 */
package com.brivarex.mobile.stocktrading.quote.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hk.com.hsbc.hsbchkeasyinvest.R;

public class FullChartLongTouchFragment extends LongTouchFragment{


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_full_chart_long_touch, container, false);
    }
}
