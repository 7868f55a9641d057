/*
 * Holds one AccountSelector behind a process-wide singleton and forwards each request, with its
 * Context and listener, unchanged. Callbacks therefore come straight from the wrapped selector.
 * release frees the wrapped selector and clears the singleton, so the next getInstance can wrap
 * another one.
 */
package com.brivarex.mobile.stocktrading.account.data.source;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.entity.AccountList.Account;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;

public class AccountSelectorProxy implements AccountSelector {
    private static AccountSelectorProxy instance;

    /**
     * Final, so the selector chosen at construction stays until the singleton is cleared.
     */
    private final AccountSelector selector;

    private AccountSelectorProxy(AccountSelector accountSelector) {
        this.selector = accountSelector;
    }

    /**
     * The argument is ignored once an instance exists. A new selector takes effect only after
     * release or clearInstance has cleared the singleton.
     */
    public static AccountSelectorProxy getInstance(AccountSelector accountSelector) {
        if (instance == null) {
            instance = new AccountSelectorProxy(accountSelector);
        }
        return instance;
    }

    @Override
    public void requestAccountDetailWithError(Context context, MarketType marketType, Account account,
                                              AccountErrorListener listener) {
        // Passes the AccountErrorListener through as given; this proxy adds no handling of failure
        // or completion.
        selector.requestAccountDetailWithError(context, marketType, account, listener);
    }

    @Override
    public void requestAccounts(Context context, MarketType marketType, AccountDetailListener listener) {
        selector.requestAccounts(context, marketType, listener);
    }

    @Override
    public void requestAccountDetail(Context context, MarketType marketType, Account account,
                                     AccountDetailListener listener) {
        selector.requestAccountDetail(context, marketType, account, listener);
    }

    @Override
    public void release() {
        // Releasing happens before the field is cleared, so a concurrent getInstance in between
        // still returns this proxy.
        selector.release();
        instance = null;
    }

    /**
     * Nothing happens when no instance exists; otherwise it has the same effect as release.
     */
    public static void clearInstance() {
        if (instance != null) {
            instance.release();
        }
    }
}
