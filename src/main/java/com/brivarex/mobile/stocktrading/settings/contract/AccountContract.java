package com.brivarex.mobile.stocktrading.settings.contract;

import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;

import java.util.List;
import java.util.Map;

/**
 * Default securities account per market. AccountPresenter is the screen
 * (SecuritiesAccountFragment) and AccountView is the presenter (DefaultAccountPresenter).
 */
public interface AccountContract {

    interface AccountPresenter extends BaseView<AccountView> {
        void setDefaultAccounts(Map<MarketType, AccountList.Account> defaultAccounts);

        void setAccountList(Map<MarketType, List<AccountList.Account>> accountsList);

        void setShowAllAccounts(boolean showAllAccounts);

        void refreshAccounts();

        void loadAccounts();
    }

    interface AccountView extends BaseCallbacks {
        /** Reloads the default account of each market. */
        void showLoading();

        /** Reloads the account list of each market. */
        void hideLoading();

        void showAccounts(Map<MarketType, AccountList.Account> defaultAccountMap);

        void showError();
    }
}
