package com.brivarex.mobile.stocktrading.general.interfaces;

/**
 * Interfaces of callbacks.
 */
public interface BaseCallbackHolder {

    /**
     * Callbacks of view.
     */
    interface ViewCallbacks extends BaseCallbacks {

        /**
         * Action of the view.
         */
        void show();
    }

    /**
     * Presenter of view.
     */
    interface ViewPresenter extends BaseView<ViewCallbacks> {

        /**
         * Shows a message.
         *
         * @param message       The message.
         * @param referenceCode The reference code shown after it.
         * @param systemName    The system name.
         */
        void showCertError(String message, String referenceCode, String systemName);
    }
}
