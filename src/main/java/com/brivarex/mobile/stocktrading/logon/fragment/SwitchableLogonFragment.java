/*
 * Hosts either the password page or the security code page inside llLogonSwitchableContainer,
 * choosing by the contract's cam. Each show method adds a new child through ScreenNavigator and
 * stores the child's class name as the contract's session token. handleRespond and
 * notifySecurityCodeSuccess look up the child whose tag matches that stored name and forward the
 * animation listener to it. When no child matches, they do nothing.
 */
package com.brivarex.mobile.stocktrading.logon.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.logon.entity.Cam;
import com.brivarex.mobile.stocktrading.trade.ui.widget.ConfirmAnimatedImageView;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

/**
 * Container to hold either password or security code page
 */
public class SwitchableLogonFragment extends BaseLogonFragment {

    private LinearLayout container;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_logon_switchable, container, false);
    }

    @Override
    public void initViews(View view) {
        container = (LinearLayout) view.findViewById(R.id.llLogonSwitchableContainer);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        // show the page matching the available cam
        Cam cam = getLogonContract().getCam();
        // Only Cam30 shows the password page; Cam3040 and every other value show the security code
        // page.
        switch (cam) {
        case Cam3040:
            showSecurityCodePage();
            break;

        case Cam30:
            showPasswordPage();
            break;

        default:
            showSecurityCodePage();
            break;
        }
    }

    public void showPasswordPage() {
        PasswordFragment password = new PasswordFragment();

        new ScreenNavigator(getChildFragmentManager())
                .add(password)
                .into(R.id.llLogonSwitchableContainer)
                .withSlideUpAnimation()
                .commitPopTo();

        // update saved page instance
        getLogonContract().setSessionToken(password.getClass().getName());
    }

    public void handleRespond(ConfirmAnimatedImageView.AnimationEndListener listener) {
        PasswordFragment passwordFragment = (PasswordFragment) getChildFragmentManager().findFragmentByTag(getLogonContract().getSessionToken());
        // When no child carries the stored tag, the response is dropped.
        if (passwordFragment != null) {
            passwordFragment.handleRespond(listener);
        }
    }

    public void showSecurityCodePage() {
        SecurityCodeFragment security = new SecurityCodeFragment();

        new ScreenNavigator(getChildFragmentManager())
                .add(security)
                .into(R.id.llLogonSwitchableContainer)
                .withSlideUpAnimation()
                .commitPopTo();

        // update saved page instance
        getLogonContract().setSessionToken(security.getClass().getName());
    }

    /**
     * Same lookup as handleRespond, but the listener is forwarded to the security code page's
     * handleRespond.
     */
    public void notifySecurityCodeSuccess(ConfirmAnimatedImageView.AnimationEndListener listener) {
        SecurityCodeFragment securityCodeFragment = (SecurityCodeFragment) getChildFragmentManager().findFragmentByTag(getLogonContract().getSessionToken());
        if (securityCodeFragment != null) {
            securityCodeFragment.handleRespond(listener);
        }
    }

    @Override
    public void onDataReady() {
        super.onDataReady();
    }

    @Override
    protected String getScreenName() {
        // A fixed decoded name that, unlike the child pages, does not depend on a Context.
        return StringDecoder.decode(6016);
    }

}
