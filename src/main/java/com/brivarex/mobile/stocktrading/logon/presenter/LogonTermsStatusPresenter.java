package com.brivarex.mobile.stocktrading.logon.presenter;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.entity.LeftButtonType;
import com.brivarex.mobile.stocktrading.logon.interfaces.ILogonTermsContract;
import com.brivarex.mobile.stocktrading.logon.interfaces.ILogonTermsView;

/**
 * Terms screen variant: onPageLoaded only builds the view and skips restoring the agree state. Agreeing
 * notifies the listener without checking that state or the page type.
 */
public class LogonTermsStatusPresenter extends LogonTermsPresenter implements ILogonTermsView {
    public LogonTermsStatusPresenter(Context context, ILogonTermsContract.LogonTermsView view, String subtitle, String title, LeftButtonType leftButtonType,
                                     boolean closeable, ILogonTermsContract.TermsListener listener) {
        super(context, view, subtitle, title, leftButtonType, closeable, listener);

    }

    @Override
    public void onPageLoaded() {
        start();
    }

    @Override
    public void onAgree() {
        if (listener != null) {
            listener.onAccepted();
        }
    }
}
