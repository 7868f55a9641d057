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
        void onViewAction();
    }

    /**
     * Presenter of view.
     */
    interface ViewPresenter extends BaseView<ViewCallbacks> {

        /**
         * Shows a message.
         *
         * @param title       The title.
         * @param message     The message.
         * @param description The description.
         */
        void showMessage(String title, String message, String description);
    }
}
