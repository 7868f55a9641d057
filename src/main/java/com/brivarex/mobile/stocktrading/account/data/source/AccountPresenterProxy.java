/*
 * Holds one AccountPresenter behind a process-wide singleton and forwards every call, arguments
 * and listeners included, to it unchanged. The proxy keeps no state of its own besides the
 * singleton reference. release frees the wrapped presenter and then clears the singleton.
 */
package com.brivarex.mobile.stocktrading.account.data.source;

import com.brivarex.mobile.stocktrading.general.entity.AccountList.Account;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;

import java.util.List;

public class AccountPresenterProxy implements AccountPresenter {
    private static AccountPresenterProxy instance;

    /**
     * Final and set only by the private constructor, so one proxy forwards to exactly one
     * presenter.
     */
    private final AccountPresenter presenter;

    private AccountPresenterProxy(AccountPresenter accountPresenter) {
        presenter = accountPresenter;
    }

    /**
     * The argument is ignored once an instance exists. A different presenter takes effect only
     * after release or clearInstance.
     */
    public static AccountPresenterProxy getInstance(AccountPresenter accountPresenter) {
        if (instance == null) {
            instance = new AccountPresenterProxy(accountPresenter);
        }
        return instance;
    }

    @Override
    public void loadAccounts(MarketType marketType, AccountsListener listener) {
        // Listeners pass straight through, so callbacks come from the wrapped presenter, not from
        // this proxy.
        presenter.loadAccounts(marketType, listener);
    }

    @Override
    public void loadAccountsFor(MarketType marketType, Account account, AccountsListener listener) {
        presenter.loadAccountsFor(marketType, account, listener);
    }

    @Override
    public void setErrorListener(ErrorListener listener) {
        presenter.setErrorListener(listener);
    }

    @Override
    public void showAccounts(List<Account> list) {
        presenter.showAccounts(list);
    }

    @Override
    public void setAccountListener(AccountListener listener) {
        presenter.setAccountListener(listener);
    }

    @Override
    public void refresh() {
        presenter.refresh();
    }

    @Override
    public void release() {
        // The wrapped presenter is released before the field is cleared, so a getInstance call
        // after this builds a fresh proxy.
        presenter.release();
        instance = null;
    }

    /**
     * A no-op when there is no instance; otherwise it has the same effect as release.
     */
    public static void clearInstance() {
        if (instance != null) {
            instance.release();
        }
    }
}
