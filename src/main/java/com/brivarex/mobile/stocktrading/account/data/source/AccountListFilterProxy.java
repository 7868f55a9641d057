/*
 * Forwards filterAccounts unchanged to the wrapped filter, including the caller's listener, so
 * results reach the caller without passing through this proxy. release frees the wrapped filter
 * first and then clears the singleton.
 */
package com.brivarex.mobile.stocktrading.account.data.source;

import com.brivarex.mobile.stocktrading.general.entity.AccountList.Account;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;

import java.util.List;

/**
 * A single process-wide wrapper that forwards to the filter passed to the first getInstance call.
 * Later arguments are ignored until release clears the instance.
 */
public class AccountListFilterProxy implements AccountListFilter {
    private static AccountListFilterProxy instance;

    /**
     * Fixed for the life of the singleton, since the field is final and set only in the private
     * constructor.
     */
    private final AccountListFilter filter;

    private AccountListFilterProxy(AccountListFilter accountListFilter) {
        this.filter = accountListFilter;
    }

    public static AccountListFilterProxy getInstance(AccountListFilter accountListFilter) {
        if (instance == null) {
            instance = new AccountListFilterProxy(accountListFilter);
        }
        return instance;
    }

    @Override
    public void filterAccounts(List<Account> allAccountList, MarketType marketType, FilterListener listener) {
        filter.filterAccounts(allAccountList, marketType, listener);
    }

    @Override
    public void release() {
        filter.release();
        // After this, getInstance wraps whatever filter it is given next.
        instance = null;
    }

    /**
     * Does nothing when no instance exists; otherwise it has the same effect as release.
     */
    public static void clearInstance() {
        if (instance != null) {
            instance.release();
        }
    }
}
