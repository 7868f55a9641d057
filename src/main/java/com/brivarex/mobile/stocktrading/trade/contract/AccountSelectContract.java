/*
 * Declares the two sides of an account-selection screen. The presenter takes onLoadAccounts and
 * onAccountSelected from the view. The view is given the account list with the current selection
 * and the stock, the newly chosen account, and a per-account TradableQuantity map that can arrive
 * apart from the list.
 */
package com.brivarex.mobile.stocktrading.trade.contract;

import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.TradableQuantity;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;

import java.util.List;
import java.util.Map;

public interface AccountSelectContract {

    interface AccountSelectView extends BaseView<AccountSelectPresenter> {

        void showAccounts(List<AccountList.Account> accountList, AccountList.Account selectedAccount, Stock stock);

        void showSelectedAccount(AccountList.Account selectedAccount);

        /**
         * Keys are Account objects, so finding an account in this map relies on how Account
         * defines equals.
         */
        void showTradableQuantities(Map<AccountList.Account, TradableQuantity> tradableQuantityMap);

    }

    interface AccountSelectPresenter extends BaseCallbacks {

        void onLoadAccounts();

        void onAccountSelected(AccountList.Account account);

    }

}
