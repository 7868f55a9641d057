/*
 * Shows a certificate pinning error. show() passes a resource content string, together with the
 * stored title and message, to the view. Nothing is shown when the context is gone, since the
 * content string needs it.
 */
package com.brivarex.mobile.stocktrading.general.engine;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbackHolder;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * CertPinningPresenter
 */
public class CertPinningPresenter extends BasePresenter<BaseCallbackHolder.ViewPresenter> implements BaseCallbackHolder.ViewCallbacks {
    private String title;
    private String message;


    public CertPinningPresenter(Context context, BaseCallbackHolder.ViewPresenter view, String title, String message) {
        super(context, view);
        this.title = title;
        this.message = message;
    }


    @Override
    public void show() {
        // A missing context skips the call entirely, so no error is shown in that case.
        if (getContext() != null) {
            getView().showCertError(getContext().getString(R.string.cert_pinning_error_content), title, message);
        }
    }


    @Override
    public void init() {

    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback callback) {

    }
}
