package com.brivarex.mobile.stocktrading.general.interfaces;

import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.AccountListType;
import com.brivarex.mobile.stocktrading.trade.contract.OrderTypeContract;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;

import java.util.List;

/**
 * Callbacks for order confirmation between {@link OrderConfirmPresenter} and implementors.
 */
public interface OrderConfirmCallbacks {

    /**
     * Presenter methods to display confirmation.
     */
    interface OrderConfirmPresenter extends BaseView<OrderConfirmView> {

        /**
         * Calls when user confirm order.
         *
         * @param orderInfo Order data.
         * @param callback  Callback of the request.
         */
        void displayOrder(OrderInfoData orderInfo, OrderTypeContract.OrderInfoCallback callback);

        /**
         * Show account selection view.
         *
         * @param accounts        List of accounts.
         * @param type            Type of accounts.
         * @param selectedAccount Current select account.
         */
        void showAccountList(List<AccountList.Account> accounts, AccountListType type, AccountList.Account selectedAccount);
    }

    /**
     * Callbacks for presenter to setup the view for order confirmation.
     */
    interface OrderConfirmView extends BaseCallbacks {

        /**
         * Shows order confirmation.
         *
         * @param orderInfo   Order info from user input.
         * @param account     Current selected account.
         * @param infoFactory Response handlers.
         */
        void showConfirmation(OrderInfoData orderInfo, AccountList.Account account, OrderTypeContract.OrderInfoCallback infoFactory);

        /**
         * Loads the accounts to choose from.
         */
        void loadAccounts();

        /**
         * Gets the title.
         *
         * @return title.
         */
        String getTitle();

        /**
         * Gets the account list type.
         *
         * @return AccountListType
         */
        AccountListType getAccountListType();
    }
}
