/*
 * Fills a confirm dialog with a title and message fixed at construction and an OK button that goes
 * back. Without a context the OK label falls back to a decoded string. No tracking event is sent.
 */
package com.brivarex.mobile.stocktrading.logon.presenter;

import android.content.Context;
import android.view.View;

import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.logon.interfaces.ConfirmContract;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

public class SimpleDialogPresenter extends BasePresenter<ConfirmContract.View2>
        implements ConfirmContract.Presenter {

    private String dialogTitle;
    private String dialogMessage;

    public SimpleDialogPresenter(Context context, ConfirmContract.View2 view,
                                 String dialogTitle, String dialogMessage) {
        super(context, view);
        this.dialogTitle = dialogTitle;
        this.dialogMessage = dialogMessage;
        init();
    }

    @Override
    public void init() {

    }

    @Override
    public void setupView() {
        getView().setLabels(
                dialogTitle,
                dialogMessage, getContext() != null ? getContext().getString(R.string.common_ok) : StringDecoder.decode(733));

        // The only action closes the dialog through the view's goBack.
        getView().setAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getView().goBack();
            }
        });
    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback callback) {

    }
}
