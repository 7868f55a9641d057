/*
 * Full-screen error screen that shows a white title and message over the greeting background, with
 * one quit button that calls finishAffinity. The presenter arrives through setPresenter and is
 * started with show() at the end of setupContent. The message text is set through showCertError,
 * with an optional reference code. handleBackPressed reports every back press as handled.
 */
package com.brivarex.mobile.stocktrading.general.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.helper.GreetingHelper;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbackHolder;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButton;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.FdyyJv9r;

/**
 * The cert pinning fragment
 */

public class CertPinningErrorFragment extends BaseFragment implements BaseCallbackHolder.ViewPresenter {

    private TextView titleView;
    private TextView contentView;
    private BaseButton quitButton;
    /**
     * Serves as this fragment's presenter: getPresenter returns it, so it is what
     * onSaveInstanceState stores and what trackPage gives a tracking callback.
     */
    private BaseCallbackHolder.ViewCallbacks buttonListener;

    private void setWindowBackground(int backgroundRes) {
        getActivity().getWindow().setBackgroundDrawableResource(backgroundRes);
    }

    @Override
    public BaseCallbacks getPresenter() {
        return buttonListener;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cert_pinning_error, container, false);
    }

    @Override
    public void initViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        contentView = (TextView) rootView.findViewById(R.id.tvContent);
        quitButton = (BaseButton) rootView.findViewById(R.id.btnQuitApp);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {

        // titleView and contentView color in white

        titleView.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.hsbc_white));
        contentView.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.hsbc_white));

        setWindowBackground(GreetingHelper.getBackgroundRes(false));
        // When getContext() is null, a fixed label is used instead of the resource text.
        quitButton.setText((getContext() != null ? getString(R.string.close_easy_invest) : FdyyJv9r.CG8wOp4p(10060)));
        com.appdynamics.eumagent.runtime.i.a(quitButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity finishes this activity and every activity below it in the task
                // that shares its affinity.
                getActivity().finishAffinity();
            }
        });

        // Needs setPresenter to have been called first. It starts only after the views are
        // styled and the button is wired.
        buttonListener.show();
    }

    @Override
    public void showCertError(String msg, String referenceCode, String systemName) {
        // The reference code is appended only when it is non-empty and getContext() is non-null; otherwise
        // the bare message is shown.
        if (TextUtils.isEmpty(referenceCode) || getContext() == null) {
            contentView.setText(msg);
        } else {
            // For example, msg "Failed" with code "R12" becomes "Failed", a first fixed string,
            // the reference-code label, a second fixed string and "R12" in one text.
            msg += FdyyJv9r.CG8wOp4p(10058);
            msg += getString(R.string.logon_system_message_reference_code);
            msg += FdyyJv9r.CG8wOp4p(10059) + referenceCode;
            contentView.setText(msg);
        }
    }

    @Override
    public void setPresenter(BaseCallbackHolder.ViewCallbacks buttonListener) {
        this.buttonListener = buttonListener;
    }

    @Override
    public boolean handleBackPressed() {
        // Always true, so a host that asks the fragment before handling back treats the press as
        // consumed.
        return true;
    }

    @Override
    protected String getScreenName() {
        // No screen name, so trackScreen announces null for this screen.
        return null;
    }
}
