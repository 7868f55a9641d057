/*
 * A placeholder cell for an empty order status list. It inflates a layout holding one title text
 * view and lets the caller set that message.
 */
package com.brivarex.mobile.stocktrading.orderstatus.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brivarex.mobile.stocktrading.general.ui.widget.BaseCell;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.FdyyJv9r;

public class OrderStatusEmptyView extends BaseCell {

    BaseTextView titleText;

    public OrderStatusEmptyView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // The layout is attached to this cell, and tvTitle is cached for setText, which needs
        // initViews to have run first.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(FdyyJv9r.CG8wOp4p(538));
        View view = inflater.inflate(R.layout.view_order_status_empty, this);

        titleText = (BaseTextView) view.findViewById(R.id.tvTitle);
    }

    public void setText(String text) {
        titleText.setText(text);
    }
}
