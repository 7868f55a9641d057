package com.brivarex.mobile.stocktrading.settings.contract;

import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.settings.entity.AppDefaultPage;

/**
 * Default landing page setting. DefaultPagePresenter is the screen (AppDefaultPageFragment) and
 * DefaultPageView is the presenter (AppDefaultPagePresenter).
 */
public interface DefaultPageContract {

    interface DefaultPagePresenter extends BaseView<DefaultPageView> {
        void setDefaultPage(AppDefaultPage page);
    }

    interface DefaultPageView extends BaseCallbacks {
        void showDefaultPageList();

        void showDefaultPage(AppDefaultPage page);
    }
}
