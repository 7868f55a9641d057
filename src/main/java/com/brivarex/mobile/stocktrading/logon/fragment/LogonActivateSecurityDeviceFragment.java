package com.brivarex.mobile.stocktrading.logon.fragment;

import android.os.Bundle;

import com.brivarex.hsbclogon.logon.entity.LogonCommonRespond;
import com.brivarex.mobile.stocktrading.logon.interfaces.ILogonContract;
import com.brivarex.mobile.stocktrading.logon.presenter.LogonStatusPresenter;

import security.threat.StringDecoder;

/**
 * Asks the user to activate the security device. Over the grace period (logon code C005) the user
 * is sent to the companion app; within it (C007) the user may continue to the given screen. The
 * status screen and its presenter (LogonStatusPresenter) do the work: they show these two pages
 * for C008 (redirect) and C009 (activation within grace), so those are the codes handed on.
 */
public class LogonActivateSecurityDeviceFragment extends LogonErrorFragment {

    public enum ActivationType {
        OVER_GRACE,
        WITHIN_GRACE
    }

    private Bundle getOrCreateArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            setArguments(arguments);
        }
        return arguments;
    }

    public void setActivationType(ActivationType activationType) {
        getOrCreateArguments().putSerializable(StringDecoder.decode(3762),
                activationType == ActivationType.OVER_GRACE ? LogonCommonRespond.StatusCode.C008 : LogonCommonRespond.StatusCode.C009);
    }

    public void setSwitchActivity(ILogonContract.SwitchActivity switchActivity) {
        getOrCreateArguments().putSerializable(StringDecoder.decode(3764), switchActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getPresenter() == null) {
            new LogonStatusPresenter(getContext(), this);
        }
        super.onCreate(savedInstanceState);
    }
}
