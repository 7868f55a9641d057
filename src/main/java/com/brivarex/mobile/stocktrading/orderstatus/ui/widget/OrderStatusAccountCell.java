/*
 * Shows the account type and account number in the account row of the order status screen, and
 * keeps an accessibility description of that pair. initViews inflates the cell layout into this
 * view and binds the inherited container, arrow and divider, plus two text views. Each setter
 * stores its value, shows it and then rebuilds the description, which needs both values to be
 * non-empty.
 */
package com.brivarex.mobile.stocktrading.orderstatus.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseAccountCell;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.FdyyJv9r;

/**
 * Account Cell Widget.
 */
public class OrderStatusAccountCell extends BaseAccountCell {
    BaseTextView accountTypeView2, accountNoView2;

    /**
     * These hold the last values given to the setters. They start with the values set by the
     * constructor, and announceSelection reads them together.
     */
    String accountType;
    String accountNo;

    public OrderStatusAccountCell(Context context) {
        super(context);
        accountType = FdyyJv9r.CG8wOp4p(10145);
        accountNo = FdyyJv9r.CG8wOp4p(10146);
    }

    public OrderStatusAccountCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        accountType = FdyyJv9r.CG8wOp4p(10147);
        accountNo = FdyyJv9r.CG8wOp4p(10148);
    }

    public OrderStatusAccountCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        accountType = FdyyJv9r.CG8wOp4p(10149);
        accountNo = FdyyJv9r.CG8wOp4p(10150);
    }
    
    @Override
    protected void initViews() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(FdyyJv9r.CG8wOp4p(10151));
        View view = inflater.inflate(R.layout.order_status_account_cell, this);

        cellContainer = (LinearLayout) view.findViewById(R.id.cellContainer);
        arrowView = (ImageView) view.findViewById(R.id.ivArrow);
        dividerView = view.findViewById(R.id.cellDivider);
        accountTypeView2 = (BaseTextView) view.findViewById(R.id.tvAccountType);
        accountNoView2 = (BaseTextView) view.findViewById(R.id.tvAccountNo);
    }
    
    /**
     * Calling both setters in turn can announce twice: after setAccountType the description pairs
     * the new type with the old number, and after setAccountNo it pairs both new values.
     */
    @Override
    public void setAccountType(String accountType) {
        this.accountType = accountType;
        applyText(accountTypeView2, this.accountType);
        announceSelection();
    }
    
    @Override
    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
        applyText(accountNoView2, this.accountNo);
        announceSelection();
    }
    
    private void announceSelection() {
        // If either value is null or empty, nothing is attached, so any description attached
        // earlier stays in place.
        if (!TextUtils.isEmpty(accountType) && !TextUtils.isEmpty(accountNo)) {
            String desc = getContext().getString(R.string.account_selection_format, accountType, accountNo,
                    getContext().getString(R.string.hint_common_selection_account));
            AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(this).setText(desc).attach();
        }
    }

}
