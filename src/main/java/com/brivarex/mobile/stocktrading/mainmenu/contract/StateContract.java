/*
 * Pairs a screen view that switches between loading, content, error and empty states with a
 * presenter that receives lifecycle events and the user's back, retry and empty-state taps.
 */
package com.brivarex.mobile.stocktrading.mainmenu.contract;

import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;

public interface StateContract {
    interface StateView extends BaseView<StatePresenter> {

        void setLoading(boolean shown);

        void showContent();

        void showError(String errorMessage);

        void showEmptyState();
    }

    interface StatePresenter extends BaseCallbacks {
        void onStart();

        void onStop();

        void onPause();

        void onResume();

        void onBack();

        void onRetry();

        void onEmptyClick();
    }
}
