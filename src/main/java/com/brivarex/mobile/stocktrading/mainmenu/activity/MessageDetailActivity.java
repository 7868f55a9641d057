/*
 * Shows the detail of a single banner: onCreate fades the background in, reads a target string
 * from the launch intent and builds either a PromotionDetailFragment from
 * AnnouncementBannerCache's current promotion banner or a MessageDetailFragment from its current
 * special banner. The chosen fragment is added into main_container with slide animations through
 * ScreenNavigator. finish() and allowBack on an empty back stack both run showTapjackWarning,
 * which animates the content out and then calls BaseActivity's finish. runningAnimator links the
 * two animations so the exit can stop a fade still in progress.
 */
package com.brivarex.mobile.stocktrading.mainmenu.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.brivarex.mobile.stocktrading.general.activity.BaseActivity;
import com.brivarex.mobile.stocktrading.general.fragment.ActionBarFragment;
import com.brivarex.mobile.stocktrading.general.helper.AnnouncementBannerCache;
import com.brivarex.mobile.stocktrading.general.helper.ColorAlpha;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.mainmenu.fragment.MessageDetailFragment;
import com.brivarex.mobile.stocktrading.mainmenu.fragment.PromotionDetailFragment;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

public class MessageDetailActivity extends BaseActivity {

    /**
     * Holds the running background fade, or null once it ends or is cancelled.
     */
    private Animator runningAnimator;

    @Override
    public BaseCallbacks getTrackingSource() {
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Once finishing, zero transition resources suppress the system animation; the visible
        // exit is the one showTapjackWarning plays.
        if (isFinishing()) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void finish() {
        // The activity closes only from the exit animator's end or cancel callback, not here.
        showTapjackWarning();
    }

    @Override
    public boolean allowBack() {
        // Back is always consumed here and returns false. The exit animation runs only when
        // getSupportFragmentManager().getBackStackEntryCount() is not positive.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Only the top fragment is popped; the activity stays open while entries remain.
            getSupportFragmentManager().popBackStack();
        } else {
            showTapjackWarning();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        fadeInBackground();

        // The extra key, the fallback and the value compared below all come from
        // StringDecoder.decode at runtime.
        String target = getIntent().getStringExtra(StringDecoder.decode(12879));
        // A missing extra is replaced by a decoded default before the comparison.
        if (target == null) {
            target = StringDecoder.decode(12880);
        }

        final ActionBarFragment view;
        // Only a target equal to decode(12882) selects the promotion detail; every other value
        // shows the message detail.
        if (target.equals(StringDecoder.decode(12882))) {
            // The fragment receives whatever banner the cache holds at the moment onCreate runs.
            view = new PromotionDetailFragment(AnnouncementBannerCache.getCurrentPromotionBanner());
        } else {
            view = new MessageDetailFragment(AnnouncementBannerCache.getCurrentSpecialBanner());
        }

        // The fragment goes into main_container with four slide animations and is committed
        // through commitPopTo.
        new ScreenNavigator(getSupportFragmentManager())
                .add(view)
                .into(R.id.main_container)
                .withAnimations(R.anim.slide_left_in_slow, R.anim.slide_right_out_slow, R.anim.slide_right_in_slow, R.anim.slide_left_out_slow)
                .commitPopTo();
    }

    private void fadeInBackground() {

        // A previous fade is cancelled first, and its cancel callback nulls runningAnimator before
        // the new one is stored.
        if (runningAnimator != null) {
            runningAnimator.cancel();
        }

        // Alpha runs 0 to 1 over animation_medium; an animated value of 0.25 gives white at a
        // quarter opacity.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(getResources().getInteger(R.integer.animation_medium));

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Frames that arrive while mainContainer is null change nothing.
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
                // Clearing on both end and cancel keeps runningAnimator non-null only while a fade
                // is in progress.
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
     * Exit animation: the first child of main_container moves left by 10% of its width times the
     * animated fraction while the container alpha drops from 1 to 0.
     */
    public void showTapjackWarning() {

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(getResources().getInteger(R.integer.animation_medium));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // With no container or no child nothing moves, but the activity still finishes
                // when the animator stops.
                if (mainContainer != null && mainContainer.getChildCount() > 0) {
                    View v = mainContainer.getChildAt(0);
                    // At fraction 0.5 a child 800 px wide sits at translationX -40 and the
                    // container alpha is 0.5.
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
                // The fade-in is cancelled so it stops repainting, then the base finish is called
                // directly to avoid re-entering this class's override.
                if (runningAnimator != null) {
                    runningAnimator.cancel();
                }
                MessageDetailActivity.super.finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancellation also finishes the activity, so an interrupted exit still closes it.
                if (runningAnimator != null) {
                    runningAnimator.cancel();
                }
                MessageDetailActivity.super.finish();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }
}
