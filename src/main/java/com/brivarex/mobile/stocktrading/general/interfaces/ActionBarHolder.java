package com.brivarex.mobile.stocktrading.general.interfaces;

import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;

/**
 * Pairs an action bar page with the presenter that builds its bar and supplies its title and
 * text.
 */
public interface ActionBarHolder {

    interface ActionBarPresenter extends BaseView<ActionBarCallbacks> {

        void updateView();

        void setTitle(String title);

        void setBuilder(HsbcActionBar.BaseBuilder builder);
    }

    /**
     * A page that shows one block of text under an action bar.
     */
    interface ActionBarView extends BaseView<ActionBarCallbacks> {

        void setActionBar(HsbcActionBar.BaseBuilder builder);

        void showContent(String message);

        void close();
    }

    /**
     * The presenter of an ActionBarView.
     */
    interface ActionBarCallbacks extends BaseCallbacks {

        /**
         * Builds the action bar.
         */
        void show();

        /**
         * Shows the text.
         */
        void showMessage();

        /**
         * The page title, also its screen name.
         */
        String getTitle();
    }
}
