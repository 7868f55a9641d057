/*
 * Extends BaseCell with a numeric picker row whose value cannot be edited. initViews inflates the
 * cell layout into this view, binds the inherited icon, container, divider and left-text fields,
 * and finds the OrderInputDoublePicker. The remaining public methods forward value, range, step,
 * decimal places, style, dash display, listener and clickable state to that picker. The fields
 * must be bound before any of these calls, because every one of them dereferences picker.
 */
package com.brivarex.mobile.stocktrading.general.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivarex.mobile.stocktrading.trade.ui.widget.AbstractOrderInputPicker;
import com.brivarex.mobile.stocktrading.trade.ui.widget.OrderInputDoublePicker;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.math.BigDecimal;

import security.threat.StringDecoder;

public class NumberPickerCell extends BaseCell {
    private OrderInputDoublePicker picker;
    private AbstractOrderInputPicker.OnEditTextListener editTextListener;

    public NumberPickerCell(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        Context context = getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringDecoder.decode(4948));
        // Inflating with this cell as root attaches the layout's views under the cell, so the
        // lookups below run on the attached tree.
        View base = inflater.inflate(R.layout.base_number_picker_cell, this);

        iconView = (ImageView) base.findViewById(R.id.ivIcon);
        cellContainer = (LinearLayout) base.findViewById(R.id.cellContainer);
        dividerView = base.findViewById(R.id.cellDivider);
        leftText = (BaseTextView) base.findViewById(R.id.tvLeft);
        picker = (OrderInputDoublePicker) base.findViewById(R.id.inputPicker);
        picker.setIsEditable(false);
    }

    public void setPickerValue(BigDecimal value) {
        picker.setValue(value);
    }

    public void setPickerRange(BigDecimal min, BigDecimal max) {
        picker.setRange(min, max);
    }

    public void setPickerIntervalSize(BigDecimal size) {
        picker.setIntervalSize(size);
    }

    /**
     * The listener is stored, but it is handed to the picker only when non-null. Passing null
     * therefore leaves any listener given to the picker earlier in place.
     */
    public void setEditTextListener(AbstractOrderInputPicker.OnEditTextListener<BigDecimal> listener) {
        editTextListener = listener;
        if (editTextListener != null) {
            picker.setEditTextListener(editTextListener);
        }
    }

    /**
     * Returns the picker's display value; getPickerRealValue below returns its actual value
     * instead.
     */
    public BigDecimal getPickerValue() {
        return picker.getDisplayValue();
    }

    public BigDecimal getPickerRealValue() {
        return picker.getActualValue();
    }

    public void setDecimalPlace(int dp) {
        picker.setDecimalPlace(dp);
    }

    public void setValueStyle(int value) {
        picker.setValueStyle(value);
    }

    /**
     * Clickability is delegated in both directions, so isClickable reports the picker's state, not
     * this cell's own flag.
     */
    @Override
    public boolean isClickable() {
        return picker.isClickable();
    }

    @Override
    public void setClickable(boolean clickable) {
        picker.setClickable(clickable);
    }

    public void setIsShowDash(boolean showDash) {
        picker.setIsShowDash(showDash);
    }
}
