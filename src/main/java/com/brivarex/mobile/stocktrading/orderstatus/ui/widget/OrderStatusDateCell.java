/*
 * A cell that inflates a single date layout and shows a given date string in its title text view.
 */
package com.brivarex.mobile.stocktrading.orderstatus.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.ui.widget.BaseCell;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.FdyyJv9r;

/**
 * Order status date cell widget.
 */
public class OrderStatusDateCell extends BaseCell {

    TextView dateView;

    public OrderStatusDateCell(Context context) {
        super(context);
    }

    /**
     * setDate writes into the view bound here, so initViews must have run first; until then
     * dateView is null.
     */
    @Override
    protected void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(FdyyJv9r.CG8wOp4p(336));
        View view = inflater.inflate(R.layout.view_order_status_date, this);
        dateView = (TextView) view.findViewById(R.id.tvTitle);
    }

    public void setDate(String date) {
        dateView.setText(date);
    }
}
