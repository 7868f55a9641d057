/*
 * Hosts the watchlist fragment on a screen that fades its main container in when created and fades
 * it out before closing. onCreate reads an integer mode from the launching intent, builds a
 * WatchlistFragment, hands it to a WatchlistSearchPresenter along with this activity and the mode,
 * then adds the fragment into main_container. Every close path, meaning finish() or a back press
 * with an empty fragment back stack, goes through showTapjackWarning. Its fade-out animator sets
 * RESULT_OK and calls the base finish when it ends or is cancelled. The two animator fields let
 * each fade be cancelled or guarded against being started twice.
 */
package com.brivarex.mobile.stocktrading.watchlist.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brivarex.mobile.stocktrading.general.activity.BaseActivity;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.watchlist.edit.WatchlistFragment;
import com.brivarex.mobile.stocktrading.watchlist.presenter.WatchlistSearchPresenter;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

public class WatchlistSearchActivity extends BaseActivity {

    /**
     * The fade-in currently in progress, or null; its listener clears it on end or cancel.
     */
    private Animator showAnimator;
    /**
     * The fade-out; it is set once and never cleared here, so a non-null value also marks that
     * closing has begun.
     */
    private Animator hideAnimator;

    @Override
    protected void onPause() {
        super.onPause();
        // Zero enter and exit animations on finishing keep the window transition from playing on
        // top of the alpha fade-out.
        if (isFinishing()) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startFadeIn();
        final Intent intent = getIntent();
        // A missing extra gives mode 0.
        final int mode = intent.getIntExtra(StringDecoder.decode(13990), 0);
        WatchlistFragment fragment = new WatchlistFragment();
        // Presenter
        new WatchlistSearchPresenter(this, fragment, mode);

        // Rendering
        new ScreenNavigator(getSupportFragmentManager()).add(fragment).into(R.id.main_container).commitPopTo();
    }

    /**
     * Animates mainContainer alpha from 0 to 1 over the animation_short duration. An earlier
     * fade-in is cancelled first, and its cancel listener nulls showAnimator before the new
     * animator is assigned below.
     */
    private void startFadeIn() {
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        ValueAnimator fadeAnim = ValueAnimator.ofFloat(0f, 1f);
        fadeAnim.setDuration(getResources().getInteger(R.integer.animation_short));
        fadeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Frames that arrive while mainContainer is still null are skipped, not failed.
                if (mainContainer != null) {
                    mainContainer.setAlpha((Float) animation.getAnimatedValue());
                }
            }
        });
        fadeAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                showAnimator = null;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        showAnimator = fadeAnim;
        fadeAnim.start();
    }

    // Fades out first; the fade-out animation then finishes the activity
    @Override
    public void finish() {
        showTapjackWarning();
    }

    @Override
    public boolean allowBack() {
        // When getSupportFragmentManager().getBackStackEntryCount() is positive, the base back handling applies; otherwise the screen fades out
        // and closes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            return super.allowBack();
        } else {
            showTapjackWarning();
        }
        return false;
    }

    /**
     * Animates alpha from 1 to 0 and closes the activity when the animation ends or is cancelled,
     * so finish() and back both close only after the fade. If a fade-out already exists and is
     * running, the call returns and no second animation is stacked. If it exists but is not
     * running, it is cancelled and no new one starts.
     */
    public void showTapjackWarning() {
        if (hideAnimator != null) {
            if (hideAnimator.isRunning()) {
                return;
            } else {
                hideAnimator.cancel();
                return;
            }

        }
        ValueAnimator fadeAnim = ValueAnimator.ofFloat(1f, 0f);
        fadeAnim.setDuration(getResources().getInteger(R.integer.animation_short));
        fadeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mainContainer != null) {
                    mainContainer.setAlpha((Float) animation.getAnimatedValue());
                }
            }
        });
        fadeAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Stops a fade-in that is still running, so its update listener cannot raise alpha
                // again while the screen closes.
                if (showAnimator != null) {
                    showAnimator.cancel();
                }
                setResult(Activity.RESULT_OK);
                // The qualified super call bypasses the overridden finish(). That override routes
                // back into this method and would not close the activity once hideAnimator is set.
                WatchlistSearchActivity.super.finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (showAnimator != null) {
                    showAnimator.cancel();
                }
                // An interrupted fade-out still closes the activity with the same result as a
                // completed one.
                setResult(Activity.RESULT_OK);
                WatchlistSearchActivity.super.finish();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        fadeAnim.start();
        hideAnimator = fadeAnim;
    }

    @Override
    public BaseCallbacks getTrackingSource() {
        // This screen supplies no tracking callbacks.
        return null;
    }


}
