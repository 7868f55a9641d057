package com.brivarex.mobile.stocktrading.general.interfaces;

/**
 * Contract between the splash screen and the callbacks it reports tracking through.
 */
public interface SplashScreenContract {

    /**
     * Callbacks the splash screen hands its tracking to.
     */
    interface ListItemCallbacks extends BaseCallbacks {
    }

    /**
     * The splash screen side.
     */
    interface ListPresenter {

        /**
         * Supplies the callbacks; they must be ListItemCallbacks.
         */
        void startOrientationListener(BaseCallbacks callbacks);

        boolean hasBackNavigation();
    }
}
