/*
 * A list cell that inflates a layout holding an icon, a label, a divider and an
 * OrderInputDatePicker. It passes value, range, listener and style calls straight to that picker.
 * The picker is set read-only after inflation, and getPickerValue returns the picker's actual
 * value.
 */
package com.brivarex.mobile.stocktrading.trade.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivarex.mobile.stocktrading.general.ui.widget.BaseCell;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.Calendar;

import security.threat.FdyyJv9r;

public class OrderInputDatePickerCell extends BaseCell {

    /**
     * Found by id in initViews; any setter called before that would hit null.
     */
    private OrderInputDatePicker datePicker;
    /**
     * The last listener set, kept alongside the one handed to the picker.
     */
    private AbstractOrderInputPicker.OnEditTextListener<Calendar> editTextListener;

    public OrderInputDatePickerCell(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(FdyyJv9r.CG8wOp4p(12225));
        // Inflating with this cell as the root attaches the layout's views directly to it.
        View contentView = inflater.inflate(R.layout.base_order_input_date_picker_cell, this);
        // These view fields are inherited from BaseCell and are filled here from the inflated
        // layout.
        iconView = (ImageView) contentView.findViewById(R.id.ivIcon);
        cellContainer = (LinearLayout) contentView.findViewById(R.id.cellContainer);
        dividerView = contentView.findViewById(R.id.cellDivider);
        leftText = (BaseTextView) contentView.findViewById(R.id.tvLeft);
        datePicker = (OrderInputDatePicker) contentView.findViewById(R.id.inputPicker);
        // Keeps the date from being typed in the cell.
        datePicker.setIsEditable(false);
    }

    public void setPickerValue(Calendar value) {
        datePicker.setValue(value);
    }

    public void setDateRange(Calendar from, Calendar to) {
        datePicker.setRange(from, to);
    }

    public void setEditTextListener(AbstractOrderInputPicker.OnEditTextListener<Calendar> listener) {
        editTextListener = listener;
        // A null listener is stored but not passed on, so a listener already on the picker stays
        // in place.
        if (editTextListener != null)
            datePicker.setEditTextListener(editTextListener);
    }

    public Calendar getPickerValue() {
        // Reads the picker's actual value, which is not necessarily what it displays.
        return datePicker.getActualValue();
    }

    public void setValueStyle(int style) {
        datePicker.setValueStyle(style);
    }

}
