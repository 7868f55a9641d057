/*
 * Hosts one WebViewFragment screen whose text, address and navigation flags come from intent
 * extras. Callers build the intent with createIntent, which packs a title, a message, forward
 * button text and two flags into a Bundle. onCreate reads the extras, binds the fragment to an
 * ActionBarPresenter2 and adds the fragment through ScreenNavigator.
 */
package com.brivarex.mobile.stocktrading.general.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivarex.mobile.stocktrading.general.engine.ActionBarPresenter2;
import com.brivarex.mobile.stocktrading.general.fragment.WebViewFragment;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;

import security.threat.StringDecoder;

public class WebViewActivity extends BaseActivity {

    /**
     * All five values go into one Bundle set as the intent's extras. Nothing is validated, so null
     * strings are stored exactly as given.
     */
    public static Intent createIntent(Context context, String title, String message,
                                      String forwardButtonText, boolean canGoBack, boolean forwardOnWebLoaded) {
        Intent intent = new Intent(context, WebViewActivity.class);
        Bundle b = new Bundle();
        b.putString(StringDecoder.decode(3922), title);
        b.putString(StringDecoder.decode(3923), message);
        b.putString(StringDecoder.decode(3924), forwardButtonText);
        b.putBoolean(StringDecoder.decode(3925), canGoBack);
        b.putBoolean(StringDecoder.decode(3926), forwardOnWebLoaded);
        intent.putExtras(b);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() == null) {
            finish();
        }

        // Missing string extras come back as null, and missing boolean extras default to false.
        String title = getIntent().getStringExtra(StringDecoder.decode(3927));
        String message = getIntent().getStringExtra(StringDecoder.decode(3928));
        String url = getIntent().getStringExtra(StringDecoder.decode(3929));
        boolean canGoBack = getIntent().getBooleanExtra(StringDecoder.decode(3930), false);
        boolean forwardOnWebLoaded = getIntent().getBooleanExtra(StringDecoder.decode(3931), false);


        WebViewFragment fragment = new WebViewFragment();
        // The presenter receives the fragment, these values and a constant true. The fragment is
        // added only after the presenter is built.
        new ActionBarPresenter2(this, fragment, title, message, url, true, canGoBack, forwardOnWebLoaded);
        new ScreenNavigator(this).add(fragment).commitPopTo();
    }

    @Override
    public BaseCallbacks getTrackingSource() {
        // This screen supplies no tracking source.
        return null;
    }
}
