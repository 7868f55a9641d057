/*
 * Hosts the stock search screen: it reads launch options from the intent, builds a
 * SearchTabFragment driven by a TradeSearchEngine, fades the background in, and returns the picked
 * stock and market as the activity result. Each call to finish, and each back press with an empty
 * back stack, goes through showTapjackWarning. That method slides and fades the content out and
 * only then calls the base finish. The background fade and the exit animation share state: the
 * exit stops the fade before finishing.
 */
package com.brivarex.mobile.stocktrading.search.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.brivarex.mobile.stocktrading.general.activity.BaseActivity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.helper.ColorAlpha;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.search.engine.TradeSearchEngine;
import com.brivarex.mobile.stocktrading.search.fragment.SearchTabFragment;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

public class SearchActivity extends BaseActivity {

    private boolean autoFocus;
    private TrackingValueList.SourcePage sourcePage;
    /**
     * Animator for the closing slide-and-fade; while it runs, further finish or back requests are
     * ignored so only one exit plays.
     */
    private Animator exitAnimator;

    /**
     * Null when idle, since both the end and the cancel callbacks of the fade reset it.
     */
    private Animator backgroundAnimator;

    public interface StockSelectListener {
        void onStockSelected(Stock stock, MarketType market);
    }

    /**
     * The result is set before finish, so it is already in place when the delayed base finish runs
     * after the exit animation.
     */
    private StockSelectListener stockSelectListener = new StockSelectListener() {
        @Override
        public void onStockSelected(Stock stock, MarketType market) {
            setResult(Activity.RESULT_OK, new Intent().putExtras(BundleFactory.stockTypeArgs(stock, market)));
            finish();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // The exit animation has already hidden the content, so the default closing window
        // transition is replaced by none.
        if (isFinishing()) {
            overridePendingTransition(0, 0);
        }
    }

	/**
	 * Carries the auto-focus flag and the tracking source page under keys produced by
	 * StringDecoder; no market is put here.
	 */
	public static Intent newIntent(Activity activity, boolean autoFocus, TrackingValueList.SourcePage sourcePage) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra(StringDecoder.decode(13903), autoFocus);
        intent.putExtra(StringDecoder.decode(13904), sourcePage);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fadeInBackground();

        // Used unless the intent has the market extra; the engine is built with the market chosen
        // here.
        MarketType marketType = MarketType.HONG_KONG;

        if (getIntent() != null) {
            // A missing auto-focus extra means true; a missing source page leaves sourcePage null,
            // which is passed on as is.
            autoFocus = getIntent().getBooleanExtra(StringDecoder.decode(13905), true);
            sourcePage = (TrackingValueList.SourcePage) getIntent().getSerializableExtra(StringDecoder.decode(13906));

            if (getIntent().hasExtra(StringDecoder.decode(13907))) {
                marketType = (MarketType) getIntent().getSerializableExtra(StringDecoder.decode(13908));
            }
        }

        SearchTabFragment searchTabFragment = new SearchTabFragment();

        // The engine wires itself to the fragment
        new TradeSearchEngine(this, searchTabFragment, marketType, sourcePage);

        searchTabFragment.setActivityListener(stockSelectListener);
        new ScreenNavigator(getSupportFragmentManager())
                .add(searchTabFragment)
                .setArguments(BundleFactory.flagSourceArgs(autoFocus, sourcePage))
                .into(R.id.main_container)
                .withAnimations(R.anim.slide_right_in_slow,
                        R.anim.slide_left_out_slow, R.anim.slide_right_in_slow, R.anim.slide_left_out_slow)
                .commitPopTo();
    }

    private void fadeInBackground() {
        // Cancelling a stored fade first keeps at most one fade driving the background.
        if (backgroundAnimator != null) {
            backgroundAnimator.cancel();
        }

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1f);
        animator.setDuration(getResources().getInteger(R.integer.animation_medium));

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value becomes the alpha of the light background colour, e.g. 0.5
                // halfway through gives that colour at half opacity; updates are skipped while
                // mainContainer is null.
                if (mainContainer != null) {
                    mainContainer.setBackgroundColor(ColorAlpha.withAlpha(ContextCompat
                        .getColor(getApplicationContext(), R.color.hsbc_lightbg), (float) animation.getAnimatedValue()));
                }
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                backgroundAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                backgroundAnimator = null;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        backgroundAnimator = animator;
        animator.start();
    }

    // The real finish happens once the exit animation is over
    @Override
    public void finish() {
        showTapjackWarning();
    }

    @Override
    public boolean allowBack() {
        // With fragments on the back stack, back is handled by the base class; otherwise the exit
        // animation starts and false is returned.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            return super.allowBack();
        } else {
            showTapjackWarning();
            return false;
        }
    }

    public void showTapjackWarning() {
        // A running exit is left alone, so repeated back presses or finish calls during it do not
        // restart the animation.
        if (exitAnimator != null && exitAnimator.isRunning()) {
            return;
        }

        if (exitAnimator != null) {
            exitAnimator.cancel();
        }

        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0);
        animator.setDuration(getResources().getInteger(R.integer.animation_medium));

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mainContainer != null && mainContainer.getChildCount() > 0) {
                    // The first child shifts right by up to a tenth of the container width as
                    // alpha falls from 1 to 0: with a 1000 px width, at fraction 0.5 it is moved
                    // 50 px and alpha is 0.5.
                    mainContainer.getChildAt(0). setTranslationX(animation.getAnimatedFraction() * mainContainer.getWidth() * 0.1f);

                    mainContainer.setAlpha((float) animation.getAnimatedValue());
                }
            }
        });

        animator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Stops any background fade still running, then calls the base finish, which the
                // overridden finish never calls itself.
                if (backgroundAnimator != null) {
                    backgroundAnimator.cancel();
                }
                SearchActivity.super.finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled exit still closes the screen, the same as a normal end.
                if (backgroundAnimator != null) {
                    backgroundAnimator.cancel();
                }
                SearchActivity.super.finish();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.start();
        exitAnimator = animator;
    }

    @Override
    public BaseCallbacks getTrackingSource() {
        return null;
    }
}
