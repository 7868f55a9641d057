/*
 * Shows a terms page in an IcFormTermsFragment driven by a TradeTermsEngine, using the production
 * URL, the important-notes title and a close button. When the terms are accepted, it returns
 * RESULT_OK with one boolean extra holding the value read from the launching intent, then
 * finishes.
 */
package com.brivarex.mobile.stocktrading.trade.activity;

import android.content.Intent;
import android.os.Bundle;

import com.brivarex.mobile.stocktrading.url.UrlFactory;
import com.brivarex.mobile.stocktrading.general.activity.BaseActivity;
import com.brivarex.mobile.stocktrading.general.entity.LeftButtonType;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.logon.interfaces.ILogonTermsContract;
import com.brivarex.mobile.stocktrading.trade.engine.TradeTermsEngine;
import com.brivarex.mobile.stocktrading.trade.fragment.IcFormTermsFragment;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

public class TradeICFormActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is false when the intent, its extras or the key is missing. It is final so the
        // anonymous listener can capture it.
        final boolean agreed = getIntent() != null && getIntent().getExtras() != null && getIntent().getBooleanExtra(StringDecoder.decode(1635), false);
        IcFormTermsFragment fragment = new IcFormTermsFragment();
        new TradeTermsEngine(this, fragment, UrlFactory.getProductionUrl(), getString(R.string.ic_form_important_notes), LeftButtonType.CLOSE, false, new ILogonTermsContract.TermsListener() {
            @Override
            public void onAccepted() {
                Intent result = new Intent();
                // The result echoes the incoming flag; accepting does not set it to true on its
                // own.
                result.putExtra(StringDecoder.decode(6885), agreed);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        // The fragment is added only after the engine has been built with it.
        new ScreenNavigator(this).add(fragment).commitPopTo();
    }

    @Override
    public BaseCallbacks getTrackingSource() {
        return null;
    }
}
