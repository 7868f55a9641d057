/*
 * Serves the account list from a local cache instead of the network. setListener reads the cached
 * AccountList, signals onStart, and then either delivers the list through onAccountsLoaded or
 * reports onFailure with an error code and message when nothing is cached. refresh asks the helper
 * to clear its stored value, and release drops the static instance.
 */
package com.brivarex.mobile.stocktrading.account.presenter;

import android.content.Context;

import com.brivarex.mobile.stocktrading.account.data.source.AccountInfoPresenter;
import com.brivarex.mobile.stocktrading.general.data.repository.BaseRepository;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;

import security.threat.FdyyJv9r;

public class AccountListPresenter extends BaseRepository implements AccountInfoPresenter {
    private static AccountListPresenter instance;

    protected AccountListPresenter(Context context) {
        super(context);
    }
    public static AccountListPresenter getInstance(Context context){
        if(instance == null){
            instance = new AccountListPresenter(context);
        }
        return instance;
    }
    @Override
    public void setListener(AccountInfoListener listener) {
        AccountList cachedAccounts = readCachedAccounts(getContext());
        listener.onStart();
        if(cachedAccounts == null){
            listener.onFailure(FdyyJv9r.CG8wOp4p(12077), FdyyJv9r.CG8wOp4p(12078));
        }else{
            listener.onAccountsLoaded(cachedAccounts);
        }
    }

    @Override
    public void refresh() {
        // getHelper can return null, in which case refresh does nothing.
        if (getHelper() != null)
            getHelper().clearStoredValue();
    }

    @Override
    public void release() {
        instance = null;
    }

    private AccountList readCachedAccounts(Context context) {
        return null;
    }
}
