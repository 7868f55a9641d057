package com.brivarex.mobile.stocktrading.logon.activity;

import android.os.Bundle;

import com.brivarex.mobile.stocktrading.general.activity.BaseActivity;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.logon.fragment.ErrorFragment;
import com.brivarex.mobile.stocktrading.logon.fragment.LogonErrorFragment;
import com.brivarex.mobile.stocktrading.logon.presenter.LogonStatusPresenter;
import com.brivarex.mobile.stocktrading.logon.presenter.NoAccountPresenter;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

/**
 * Hosts the logon error screens that LogonActivity opens: a status error (LogonErrorFragment,
 * with the intent's extras as its arguments) or the no-investment-account error (ErrorFragment).
 */
public class LogonErrorActivity extends BaseActivity {

    public enum ErrorType {
        NoInvestmentAccount
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle == null) {
            ErrorType errorType = (ErrorType) getIntent().getSerializableExtra(StringDecoder.decode(2531));
            if (errorType == ErrorType.NoInvestmentAccount) {
                ErrorFragment errorFragment = new ErrorFragment();
                new NoAccountPresenter(this, errorFragment,
                        getString(R.string.error_general),
                        getString(R.string.error_no_investment_account_market_unsupported),
                        null);
                new ScreenNavigator(this).add(errorFragment).commitPopTo();
            } else {
                LogonErrorFragment errorFragment = new LogonErrorFragment();
                errorFragment.setArguments(getIntent().getExtras());
                new LogonStatusPresenter(this, errorFragment);
                new ScreenNavigator(this).add(errorFragment).commitPopTo();
            }
        }
    }

    @Override
    public BaseCallbacks getTrackingSource() {
        return null;
    }
}
