/*
 * Builds the news category picker once the screen's enter transition has finished. The transition
 * listener turns the confirm control on when entering and off when exit starts. It reads a
 * NewsCategory and a MarketType from the intent extras, and the market defaults to HONG_KONG when
 * the extra is absent. It then creates a NewsCategoryFragment, links a CategoryPresenter to it and
 * adds the fragment to main_container. Tracking reports no source.
 */
package com.brivarex.mobile.stocktrading.news.activity;

import android.os.Bundle;

import com.brivarex.mobile.stocktrading.general.activity.TransitionActivity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.news.entity.NewsCategory;
import com.brivarex.mobile.stocktrading.news.presenter.CategoryPresenter;
import com.brivarex.mobile.stocktrading.news.screens.NewsCategoryFragment;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.FdyyJv9r;

public class NewsSelectCategoryActivity extends TransitionActivity {

    /**
     * One listener per activity, returned from getTransitionListener; all fragment setup waits for
     * onEnterFinished, not onCreate.
     */
    private TransitionListener transitionListener = new TransitionListener() {
        @Override
        public void onEnterFinished() {
            setConfirmShown(true);

            Bundle bundle = NewsSelectCategoryActivity.this.getIntent().getExtras();

            // The category may be null, and it is passed to CategoryPresenter unchanged.
            NewsCategory newsCategory = (NewsCategory) bundle.getSerializable(FdyyJv9r.CG8wOp4p(12223));
            MarketType marketType = (MarketType) bundle.getSerializable(FdyyJv9r.CG8wOp4p(12224));
            if (marketType == null) {
                marketType = MarketType.HONG_KONG;
            }

            NewsCategoryFragment categoryFragment = new NewsCategoryFragment();
            // The presenter is not kept in a field; it is tied to categoryFragment through its
            // constructor.
            new CategoryPresenter(getApplicationContext(), categoryFragment, marketType, newsCategory);
            ScreenNavigator navigator = new ScreenNavigator(NewsSelectCategoryActivity.this);
            navigator.add(categoryFragment).into(R.id.main_container).commitPopTo();
        }

        @Override
        public void onExitStarted() {
            setConfirmShown(false);
        }

        @Override
        public void onExitFinished() {

        }
    };

    @Override
    public BaseCallbacks getTrackingSource() {
        return null;
    }

    @Override
    protected TransitionListener getTransitionListener() {
        return transitionListener;
    }
}
