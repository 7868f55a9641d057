/*
 * A cell that shows an order's total, executed and outstanding quantities. initViews inflates the
 * layout into the cell and caches the three text views, and the setters then write strings the
 * caller has already formatted into them. The setters rely on initViews having run, since they use
 * the cached fields.
 */
package com.brivarex.mobile.stocktrading.orderstatus.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivarex.mobile.stocktrading.general.ui.widget.BaseCell;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.FdyyJv9r;

public class EditQuantityCell extends BaseCell {

    BaseTextView quantityText;
    BaseTextView executedQuantityText;
    BaseTextView outstandingQuantityText;

    public EditQuantityCell(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // Calling inflate with this as root attaches the layout to the cell and returns the cell,
        // so the lookups below search its children.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(FdyyJv9r.CG8wOp4p(312));
        View view = inflater.inflate(R.layout.order_status_edit_quantity_cell, this);

        cellContainer = ((LinearLayout) view.findViewById(R.id.cellContainer));
        arrowView = ((ImageView) view.findViewById(R.id.ivArrow));
        dividerView = view.findViewById(R.id.cellDivider);

        quantityText = (BaseTextView) view.findViewById(R.id.tvQuantity);
        executedQuantityText = (BaseTextView) view.findViewById(R.id.tvExecutedQuantity);
        outstandingQuantityText = (BaseTextView) view.findViewById(R.id.tvOutstandingQuantity);
    }

    /**
     * The string is shown exactly as given, with no number formatting here.
     */
    public void setQuantity(String quantity) {
        quantityText.setText(quantity);
    }

    public void setExecutedQuantity(String executedQuantity) {
        executedQuantityText.setText(executedQuantity);
    }

    public void setOutstandingQuantity(String outstandingQuantity) {
        outstandingQuantityText.setText(outstandingQuantity);
    }
}
