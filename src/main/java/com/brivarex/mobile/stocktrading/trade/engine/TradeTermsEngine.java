/*
 * Reuses the logon terms presenter for the trade terms screen: loading the page starts it,
 * agreeing reports acceptance to the listener, and declining goes back.
 */
package com.brivarex.mobile.stocktrading.trade.engine;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.entity.LeftButtonType;
import com.brivarex.mobile.stocktrading.logon.interfaces.ILogonTermsContract;
import com.brivarex.mobile.stocktrading.logon.presenter.LogonTermsPresenter;
import com.brivarex.mobile.stocktrading.trade.contract.TradeTermsContract;

public class TradeTermsEngine extends LogonTermsPresenter implements TradeTermsContract.TradeTermsPresenter {

    public TradeTermsEngine(Context context, ILogonTermsContract.LogonTermsView view, String title, String leftButtonText, LeftButtonType leftButtonType, boolean isFromSetting, ILogonTermsContract.TermsListener listener) {
        super(context, view, title, leftButtonText, leftButtonType, isFromSetting, listener);
    }

    @Override
    public void onAgree() {
        // With no listener, agreeing does nothing.
        if (listener != null) listener.onAccepted();
    }

    @Override
    public void onPageLoaded() {
        // start runs only once the page reports it has loaded, not in the constructor.
        start();
    }

    @Override
    public void onDeclineTerms() {
        // Declining closes the screen through the view's back handling.
        getView().handleBack();
    }
}
