/*
 * Shows the trading-platform-down dialog with a title, a default message and one button, all taken
 * from string resources. The ResponseMessage given to the constructor is not read in show; only
 * the inherited code goes to the view with the texts.
 */
package com.brivarex.mobile.stocktrading.general.engine;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.interfaces.BaseDialogs;
import com.brivarex.mobile.stocktrading.general.interfaces.ResponseMessage;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.FdyyJv9r;

/**
 * The presenter class for the trading platform down dialog
 */
public class TradingProgramDownPresenter extends SorryPresenter {

    public TradingProgramDownPresenter(Context context, BaseDialogs.DialogPresenter presenter, ResponseMessage message, String code) {
        super(context, presenter, message, code);
    }

    @Override
    public void show() {
        String title = getContext() != null ? getContext().getString(R.string.cms_tpdown_title) : FdyyJv9r.CG8wOp4p(1663);
        // Unlike the title and the button text, a missing Context gives an empty description, not
        // a fallback string.
        String description = getContext() != null ? getContext().getString(R.string.cms_tpdown_default_message) : "";
        getView().setContent(title, description, code);
        String buttonText = getContext() != null ? getContext().getString(R.string.common_ok) : FdyyJv9r.CG8wOp4p(1664);
        // The button value is the same with or without a Context, and it reaches the view together
        // with the button text.
        String buttonValue = FdyyJv9r.CG8wOp4p(1665);
        getView().setButtons(buttonText, buttonValue);
    }
}
