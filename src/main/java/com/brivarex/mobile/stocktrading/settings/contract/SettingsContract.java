package com.brivarex.mobile.stocktrading.settings.contract;

import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.settings.entity.AppDefaultPage;
import com.brivarex.mobile.stocktrading.settings.entity.AppLanguageType;
import com.brivarex.mobile.stocktrading.settings.entity.SettingsType;

/**
 * Settings landing. SettingsPresenter is the screen (SettingsFragment) and SettingsView is the
 * presenter (settings.presenter.SettingsPresenter).
 */
public interface SettingsContract {

    interface SettingsPresenter extends BaseView<SettingsView> {
        void setLanguage(AppLanguageType languageType);

        void setDefaultPage(AppDefaultPage defaultPage);

        void setDefaultAccount(AccountList.Account selectedAccount);

        void setDefaultMarket(MarketType marketType);

        void setSettingsType(SettingsType settingsType);
    }

    interface SettingsView extends BaseCallbacks {
        void showAccountSelector();

        void showLanguageSelector();

        void showUpDownColorSelector();

        void showMarketSelector();

        void showDefaultPageSelector();

        void showAboutSettings();
    }
}
