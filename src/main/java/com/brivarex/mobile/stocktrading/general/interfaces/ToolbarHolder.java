package com.brivarex.mobile.stocktrading.general.interfaces;

import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;

/**
 * Contract between a web page fragment (the view) and the presenter that decides what it loads.
 */
public interface ToolbarHolder {

    /**
     * The web page view.
     */
    interface ToolbarPresenter extends BaseView<ToolbarCallbacks> {

        /**
         * Sets the client of the web view; script runs once the page has loaded.
         */
        void attachClient(String script, boolean showLoading);

        void loadHtml(String html, String encoding);

        void loadUrl(String url);

        /**
         * The page title, also used as the screen name.
         */
        void setTitle(String title);

        void setActionBar(HsbcActionBar.BaseBuilder baseBuilder);
    }

    /**
     * The presenter of a web page.
     */
    interface ToolbarCallbacks extends BaseCallbacks {

        /**
         * Prepares the page before its first load.
         */
        void prepare();

        /**
         * Loads the page content into the view.
         */
        void loadPage();

        /**
         * Sets up the action bar each time the page is shown.
         */
        void start();

        /**
         * Pushes the current title to the view.
         */
        void refreshTitle();

        /**
         * Whether back may walk back through the web history.
         */
        boolean canNavigateBack();

        /**
         * Called when the page has finished loading.
         */
        void onPageLoaded();
    }
}
