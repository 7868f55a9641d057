/*
 * Shows the certificate-pinning error screen. onCreate reads a title and a content string from the
 * launching intent and joins them with a new fragment through a CertPinningPresenter.
 * ScreenNavigator then places that fragment in the main container.
 */
package com.brivarex.mobile.stocktrading.general.activity;

import android.content.Intent;
import android.os.Bundle;

import com.brivarex.mobile.stocktrading.general.engine.CertPinningPresenter;
import com.brivarex.mobile.stocktrading.general.fragment.CertPinningErrorFragment;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

public class CertPinningErrorActivity extends BaseActivity {
    @Override
    public BaseCallbacks getTrackingSource() {
        // No tracking source is given for this screen, so callers of getTrackingSource receive
        // null.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            CertPinningErrorFragment fragment = new CertPinningErrorFragment();
            // If either extra is absent, getStringExtra yields null and the presenter receives
            // null for that text.
            String title = intent.getStringExtra(StringDecoder.decode(12938));
            String content = intent.getStringExtra(StringDecoder.decode(12939));
            // The presenter binds itself to the fragment
            new CertPinningPresenter(this, fragment, title, content);
            new ScreenNavigator(getSupportFragmentManager()).add(fragment).into(R.id.main_container).commitPopTo();
        }
    }
}
