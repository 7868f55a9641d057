/*
 * A table cell that inflates the edit-cancel row layout into itself, fills the row fields it
 * inherits from BaseCell, and sends click listeners to its cancel view.
 */
package com.brivarex.mobile.stocktrading.orderstatus.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseCell;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.FdyyJv9r;

public class EditCancelCell extends BaseCell {

    View cancelView;

    public EditCancelCell(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // The service name comes from FdyyJv9r and the result is cast to LayoutInflater. Passing
        // this as root attaches the layout to the cell, so the lookups below search its children.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(FdyyJv9r.CG8wOp4p(298));
        View view = inflater.inflate(R.layout.order_status_edit_cancel_cell, this);

        cellContainer = ((LinearLayout) view.findViewById(R.id.cellContainer));
        arrowView = ((ImageView) view.findViewById(R.id.ivArrow));
        dividerView = view.findViewById(R.id.cellDivider);
        cancelView = view.findViewById(R.id.tvCancel);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // This skips super, so the listener is handed to i.a together with cancelView rather than
        // being set on the cell itself.
        i.a(cancelView, listener);
    }
}
