/*
 * Account row built on BaseCell that shows a title, an account type and an account number.
 * initViews inflates the cell layout into this view, then fills the inherited container, arrow and
 * divider fields and this class's three text views. bindAccount fills the type and number from an
 * account as seen under a given list type, while the title is set separately through setTitle.
 */
package com.brivarex.mobile.stocktrading.general.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.AccountListType;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

public class BaseAccountCell extends BaseCell {
    BaseTextView titleView;
    BaseTextView accountTypeView;
    BaseTextView accountNoView;

    public BaseAccountCell(Context context) {
        super(context);
    }

    public BaseAccountCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAccountCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(StringDecoder.decode(4469));
        // inflate with a non-null root attaches the layout and returns that root, so rootView is
        // this cell and the lookups below search it.
        View rootView = inflater.inflate(R.layout.base_account_cell, this);

        // These fields are inherited, and they are assigned here along with the text views.
        this.cellContainer = (LinearLayout) rootView.findViewById(R.id.cellContainer);
        this.arrowView = (ImageView) rootView.findViewById(R.id.ivArrow);
        this.dividerView = rootView.findViewById(R.id.cellDivider);

        this.titleView = (BaseTextView) rootView.findViewById(R.id.tvTitle);
        this.accountTypeView = (BaseTextView) rootView.findViewById(R.id.tvAccountType);
        this.accountNoView = (BaseTextView) rootView.findViewById(R.id.tvAccountNo);
    }

    public void bindAccount(AccountListType accountListType, AccountList.Account account) {
        // The display name and the number both depend on accountListType, and the title is left
        // unchanged.
        setAccountType(account.getAccountDisplayName(getContext(), accountListType));
        setAccountNo(account.getAccountNumber(accountListType));
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public String getTitle() {
        return this.titleView.getText().toString();
    }

    public void setAccountType(String accountType) {
        this.accountTypeView.setText(accountType);
    }

    public void setAccountNo(String accountNo) {
        this.accountNoView.setText(accountNo);
    }
}
