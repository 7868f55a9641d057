/*
 * Hosts any BaseFragment subclass in its own activity. createIntent packs the fragment class and
 * an optional argument bundle into one intent. On first creation, onCreate reads the class back
 * and has ScreenNavigator create and add it, passing all intent extras as the fragment's
 * arguments.
 */
package com.brivarex.mobile.stocktrading.general.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivarex.mobile.stocktrading.general.fragment.BaseFragment;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;

import security.threat.StringDecoder;

public class LandscapeActivity extends BaseActivity {
    public static Intent createIntent(Context context, Class<? extends BaseFragment> fragmentClass, Bundle bundle) {
        Intent intent = new Intent(context, LandscapeActivity.class);
        // The class is stored as a Serializable extra. The caller's bundle is merged in
        // afterwards, so a bundle key equal to this one would replace it.
        intent.putExtra(StringDecoder.decode(11791), fragmentClass);

        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on first creation, because after recreation the fragment manager restores
        // the fragment itself.
        if (savedInstanceState == null) {
            Class<? extends BaseFragment> fragment = (Class<? extends BaseFragment>) getIntent().getSerializableExtra(StringDecoder.decode(11792));
            // These arguments carry the fragment-class extra as well as every entry from the
            // caller's bundle.
            Bundle arguments = getIntent().getExtras();
            new ScreenNavigator(this).add((Class) fragment).setArguments(arguments).commitPopTo();
        }
    }

    @Override
    public BaseCallbacks getTrackingSource() {
        return null;
    }
}
