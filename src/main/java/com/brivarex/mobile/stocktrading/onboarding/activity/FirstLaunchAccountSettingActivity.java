/*
 * Hosts the first-launch account-setting screen. On creation it paints a blurred copy of the home
 * background behind the content. It then builds an AccountSettingFragment, passes it and this
 * activity to a DefaultSecuritiesAccountTracker, and commits the fragment into the main container
 * through ScreenNavigator. The presenter handed in through setPresenter is also what
 * getTrackingSource returns. Back navigation is refused, and navigateToMain leaves onboarding by
 * replacing the whole task with MainActivity.
 */
package com.brivarex.mobile.stocktrading.onboarding.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;

import com.brivarex.mobile.stocktrading.general.activity.BaseActivity;
import com.brivarex.mobile.stocktrading.general.activity.MainActivity;
import com.brivarex.mobile.stocktrading.general.activity.TransitionActivity;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.logon.support.HomeBackgroundUtil;
import com.brivarex.mobile.stocktrading.onboarding.contract.AccountSettingContracts;
import com.brivarex.mobile.stocktrading.onboarding.engine.DefaultSecuritiesAccountTracker;
import com.brivarex.mobile.stocktrading.onboarding.fragment.AccountSettingFragment;
import com.brivarex.mobile.stocktrading.trade.helper.BlurHelper;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.io.ByteArrayOutputStream;

public class FirstLaunchAccountSettingActivity extends BaseActivity implements
        AccountSettingContracts.View {

    /**
     * Null until setPresenter is called, so getTrackingSource returns null before then.
     */
    AccountSettingContracts.Presenter presenter;

    @Override
    public BaseCallbacks getTrackingSource() {
        return presenter;
    }

    @Override
    public void setPresenter(AccountSettingContracts.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From API 16 the Resources-aware BitmapDrawable constructor is used so the drawable takes
        // the display density; older releases fall back to the deprecated setter and constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            backgroundView.setBackground(new BitmapDrawable(getResources(), createBackgroundBitmap()));
        } else {
            backgroundView.setBackgroundDrawable(new BitmapDrawable(createBackgroundBitmap()));
        }

        AccountSettingFragment fragment = new AccountSettingFragment();
        // No reference to the tracker is kept; it is built only with this view, the fragment and
        // the false flag.
        new DefaultSecuritiesAccountTracker(this, fragment, false);
        ScreenNavigator navigator = new ScreenNavigator(this);
        navigator.add(fragment).into(R.id.main_container).commitPopTo();
    }

    public boolean isOnboardingScreen() {
        return true;
    }

    @Override
    public boolean allowBack() {
        return false;
    }

    /**
     * CLEAR_TASK together with NEW_TASK empties the current task so MainActivity becomes its root
     * and back cannot return to onboarding; finish() also ends this activity.
     */
    public void navigateToMain() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Decodes the day or night home artwork chosen by HomeBackgroundUtil, halves it through
     * TransitionActivity, and returns the copy blurred by BlurHelper with the argument 140.
     */
    private Bitmap createBackgroundBitmap() {
        Bitmap source = BitmapFactory.decodeResource(getResources(),
                HomeBackgroundUtil.getHomeBackgroundRes());
        source = TransitionActivity.halveBitmap(source, true);
        Bitmap bitmap = BlurHelper.blur(source, 140);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, stream);

        return bitmap;
    }
}
