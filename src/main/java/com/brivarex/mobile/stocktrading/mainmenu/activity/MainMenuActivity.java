/*
 * Hosts the main menu screen: onCreate fades the container background in, builds a
 * MainMenuFragment, gives it a MainMenuPresenter with a foreground flag read from the launch
 * intent, and adds the fragment into main_container with slide animations. finish() and allowBack
 * on an empty back stack both go through showTapjackWarning, which slides and fades the content
 * out and only then calls BaseActivity's finish. runningAnimator is shared by the two animations:
 * the fade-in stores itself there so the exit animation can cancel it before closing.
 */
package com.brivarex.mobile.stocktrading.mainmenu.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.brivarex.mobile.stocktrading.general.activity.BaseActivity;
import com.brivarex.mobile.stocktrading.general.helper.ColorAlpha;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.mainmenu.fragment.MainMenuFragment;
import com.brivarex.mobile.stocktrading.mainmenu.presenter.MainMenuPresenter;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

public class MainMenuActivity extends BaseActivity {

    /**
     * The background fade while it runs, else null; its own end and cancel callbacks clear it, and
     * the exit animation cancels it before the activity finishes.
     */
    private Animator runningAnimator;

    @Override
    public BaseCallbacks getTrackingSource() {
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero transition resources stop the system window animation once the activity is really
        // finishing, so it does not play on top of the slide-and-fade from showTapjackWarning.
        if (isFinishing()) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void finish() {
        // Defers closing: the activity only finishes from the exit animator's end or cancel
        // callback, and each call here starts a new animator.
        showTapjackWarning();
    }

    @Override
    public boolean allowBack() {
        // Back is always handled here and returns false. The exit animation plays only when
        // getSupportFragmentManager().getBackStackEntryCount() is not positive.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // With fragments on the back stack, back only pops the top one and the activity stays
            // open.
            getSupportFragmentManager().popBackStack();
        } else {
            showTapjackWarning();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Runs alongside the fragment slide-in committed below.
        fadeInBackground();

        MainMenuFragment view = new MainMenuFragment();

        // Stays false when the intent or its extras are missing; getBoolean also returns false for
        // an absent key.
        boolean fromForeground = false;
        if (getIntent() != null && getIntent().getExtras() != null) {
            fromForeground = getIntent().getExtras().getBoolean(StringDecoder.decode(4468));
        }
        new MainMenuPresenter(this, view, fromForeground);

        // ScreenNavigator receives four slide animations and commits through commitPopTo.
        new ScreenNavigator(getSupportFragmentManager())
                .add(view)
                .into(R.id.main_container)
                .withAnimations(R.anim.slide_left_in_slow, R.anim.slide_right_out_slow, R.anim.slide_right_in_slow, R.anim.slide_left_out_slow)
                .commitPopTo();
    }

    private void fadeInBackground() {

        // A fade still running is cancelled first; its cancel callback resets runningAnimator
        // before the new animator is stored.
        if (runningAnimator != null) {
            runningAnimator.cancel();
        }

        // The animated value 0 to 1 is used as alpha on white, so a value of 0.5 paints
        // main_container half-transparent white.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(getResources().getInteger(R.integer.animation_medium));

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Frames are skipped while mainContainer is null.
                if (mainContainer != null) {
                    mainContainer.setBackgroundColor(ColorAlpha.withAlpha(ContextCompat.getColor(getApplicationContext(), R.color.hsbc_white), (Float) animation.getAnimatedValue()));
                }
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                runningAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                runningAnimator = null;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        runningAnimator = animator;
        animator.start();
    }

    /**
     * Over the animation_medium duration the first child slides left by up to 10% of its width
     * while the container fades out; a 1080 px child ends at translationX -108 with container
     * alpha 0.
     */
    public void showTapjackWarning() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(getResources().getInteger(R.integer.animation_medium));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mainContainer != null && mainContainer.getChildCount() > 0) {
                    View v = mainContainer.getChildAt(0);
                    v.setTranslationX(-animation.getAnimatedFraction() * v.getWidth() * 0.1f);
                    mainContainer.setAlpha(1 - animation.getAnimatedFraction());
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The background fade is stopped first, then the base finish runs directly, since
                // calling this class's finish would start the exit animation again.
                if (runningAnimator != null) {
                    runningAnimator.cancel();
                }
                MainMenuActivity.super.finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (runningAnimator != null) {
                    runningAnimator.cancel();
                }
                MainMenuActivity.super.finish();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }
}
