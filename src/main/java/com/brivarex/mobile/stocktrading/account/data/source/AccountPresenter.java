/*
 * Contract for loading settlement accounts for a market, either for all accounts or for one
 * selected account. Results go to an AccountsListener, and errors and account info go to
 * separately registered listeners; refresh and release complete the lifecycle.
 */
package com.brivarex.mobile.stocktrading.account.data.source;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;
import com.brivarex.mobile.stocktrading.general.entity.AccountList.Account;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;

import java.util.List;

public interface AccountPresenter extends BaseCallback {
    void loadAccounts(MarketType marketType, AccountsListener listener);

    void loadAccountsFor(MarketType marketType, Account selectedAccount, AccountsListener listener);

    void setErrorListener(ErrorListener listener);

    void showAccounts(List<Account> settlementAccounts);

    void setAccountListener(AccountListener listener);

    void refresh();

    /**
     * Inherits onAccountsLoaded(AccountList) and onFailure from AccountInfoListener and adds
     * onComplete.
     */
    interface AccountListener extends AccountInfoPresenter.AccountInfoListener {
        void onComplete();
    }

    /**
     * Receives the settlement accounts as a list, not the whole AccountList.
     */
    interface AccountsListener extends BaseCallback.BaseListener {
        void onAccountsLoaded(List<Account> settlementAccounts);

        @Override
        void onFailure(String message, String code);
    }

    interface ErrorListener extends BaseCallback.BaseListener {
        void onComplete();
    }
}
