package com.brivarex.mobile.stocktrading.general.interfaces;

import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;

/**
 * Pairs an action bar presenter with the callbacks that receive its left and right clicks and
 * supply its title.
 */
public interface ActionBarHolder {

    interface ActionBarPresenter extends BaseView<ActionBarCallbacks> {

        void updateView();

        void setTitle(String title);

        void setBuilder(HsbcActionBar.BaseBuilder builder);
    }

    interface ActionBarCallbacks extends BaseCallbacks {

        void onLeftClick();

        void onRightClick();

        String getTitle();
    }
}
