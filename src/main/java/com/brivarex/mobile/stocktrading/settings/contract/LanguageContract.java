package com.brivarex.mobile.stocktrading.settings.contract;

import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.settings.entity.AppLanguageType;

/**
 * Language setting. The names are swapped: LanguagePresenter is the screen (LanguageFragment) and
 * LanguageView is the presenter (LanguagePresenter).
 */
public interface LanguageContract {

    interface LanguagePresenter extends BaseView<LanguageView> {
        void setLanguage(AppLanguageType defaultLanguage);

        void applyLanguage(AppLanguageType languageType, boolean isNeedRestartApp);
    }

    interface LanguageView extends BaseCallbacks {
        void showLanguageList();

        void showSelectedLanguage(int position);
    }
}
