package com.brivarex.mobile.stocktrading.general.interfaces;

import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;

public interface ToolbarHolder {

    /**
     * Presenter side of the toolbar. setTitles sets the main title and subtitle in one call, while
     * setTitle also chooses centering.
     */
    interface ToolbarPresenter extends BaseView<ToolbarCallbacks> {

        void setTitle(String title, boolean centered);

        void setSubtitle(String subtitle);

        void setTitles(String mainTitle, String subtitle);

        void setRightText(String rightText);

        void setBuilder(HsbcActionBar.BaseBuilder baseBuilder);
    }

    interface ToolbarCallbacks extends BaseCallbacks {

        void onBackClick();

        void onNavigationClick();

        void onMenuClick();

        void onRefresh();

        boolean isEnabled();

        void onSearchClick();
    }
}
