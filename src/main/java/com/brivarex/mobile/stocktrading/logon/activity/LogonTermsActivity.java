/*
 * Shows the logon terms screen as a single LogonTermsFragment, and connects a LogonTermsPresenter
 * to it with the chart URL, the important-notes title and a back button.
 */
package com.brivarex.mobile.stocktrading.logon.activity;

import android.os.Bundle;

import com.brivarex.mobile.stocktrading.general.activity.BaseActivity;
import com.brivarex.mobile.stocktrading.general.entity.LeftButtonType;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.logon.fragment.LogonTermsFragment;
import com.brivarex.mobile.stocktrading.logon.presenter.LogonTermsPresenter;
import com.brivarex.mobile.stocktrading.url.UrlFactory;

import hk.com.hsbc.hsbchkeasyinvest.R;

public class LogonTermsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs only on first creation. After a recreation the fragment manager restores the
        // existing fragment, and adding a new one would stack a duplicate.
        if (bundle == null) {
            LogonTermsFragment logonTermsFragment = new LogonTermsFragment();
            // The presenter is not stored here; it receives this activity and the fragment through
            // its constructor.
            new LogonTermsPresenter(this,
                    logonTermsFragment,
                    UrlFactory.getChartUrl(),
                    getString(R.string.ic_form_important_notes),
                    LeftButtonType.BACK,
                    false,
                    null);
            (new ScreenNavigator(this)).add(logonTermsFragment).commitPopTo();
        }

    }

    @Override
    public BaseCallbacks getTrackingSource() {
        return null;
    }
}
