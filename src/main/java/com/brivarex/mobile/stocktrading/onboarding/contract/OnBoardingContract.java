/*
 * Defines the contract between the onboarding view and its presenter. The View shows or hides
 * loading, displays walkthrough pages with their image IDs and a phone-container flag, and shows
 * plain messages, titled errors and intents. The Presenter receives page selection, enabling,
 * continue and page-change events.
 */
package com.brivarex.mobile.stocktrading.onboarding.contract;

import android.content.Intent;

import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.onboarding.model.WalkthroughPage;

import java.util.List;

public interface OnBoardingContract {
    interface View extends BaseView<Presenter> {

        void showLoading();

        void hideLoading();

        void showWalkthrough(List<WalkthroughPage> pages,
                             List<Integer> images,
                             boolean hasPhoneContainer);

        void showMessage(String string);

        void buildErrorMessage(String title, String message);

        void startIntent(Intent intent);

    }

    interface Presenter extends BaseCallbacks {

        void selectPage(int index);

        void setWalkthroughEnabled(boolean isEnabled);

        void onContinue();

        void onPageChanged(int position);

    }
}
