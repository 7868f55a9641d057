package com.brivarex.mobile.stocktrading.onboarding.engine;

import android.content.Context;
import android.content.Intent;

import com.brivarex.mobile.stocktrading.onboarding.contract.OnBoardingContract;
import com.brivarex.mobile.stocktrading.onboarding.model.LogonPage;
import com.brivarex.mobile.stocktrading.onboarding.model.WalkthroughPage;
import com.brivarex.mobile.stocktrading.onboarding.model.WalkthroughPages;

import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * Drives the onboarding walkthrough: hands the pages of its type to the view, shows the title of
 * the selected page and closes the walkthrough once the user is done with it.
 */
public class OnBoardingPresenter implements OnBoardingContract.Presenter {

    /**
     * Which walkthrough is shown. Each is needed until it has been finished once in this process.
     */
    public enum OnBoardingType {
        NEW_USERS,
        OLD_USERS,
        INSIGHT;

        private boolean shown;

        public boolean isNeededToShow() {
            return !shown;
        }
    }

    private final transient Context context;
    private final transient OnBoardingContract.View view;
    private final OnBoardingType type;
    /**
     * True when opened at logon/first start; the walkthrough can then be dismissed with a swipe
     * past its last page.
     */
    private final boolean firstTime;
    private transient List<WalkthroughPage> pages;

    public OnBoardingPresenter(Context context, OnBoardingContract.View view, OnBoardingType type, boolean firstTime) {
        this.context = context;
        this.view = view;
        this.type = type;
        this.firstTime = firstTime;
        view.setPresenter(this);
    }

    @Override
    public void onContinue() {
        List<Integer> images;
        if (type == OnBoardingType.INSIGHT) {
            pages = WalkthroughPages.getPages(context);
            images = WalkthroughPages.getImageIds();
        } else {
            pages = LogonPage.getPages(context);
            images = LogonPage.getImageIds();
        }
        view.showMessage(context.getString(firstTime ? R.string.common_done_2 : R.string.common_close));
        view.showWalkthrough(pages, images, firstTime);
    }

    @Override
    public void selectPage(int index) {
        if (pages != null && index >= 0 && index < pages.size()) {
            WalkthroughPage page = pages.get(index);
            view.buildErrorMessage(page.getTitle(), page.getDescription());
        }
    }

    @Override
    public void onPageChanged(int position) {
        // The settled page's title wins over the one picked mid-swipe; the dismiss page after the
        // last walkthrough page has no title and is handled by the phone view.
        selectPage(position);
    }

    @Override
    public void setWalkthroughEnabled(boolean isEnabled) {
        if (!isEnabled) {
            type.shown = true;
            view.startIntent(new Intent());
            view.showLoading();
        }
    }

    @Override
    public void setTrackingCallback(TrackingCallback callback) {
    }
}
