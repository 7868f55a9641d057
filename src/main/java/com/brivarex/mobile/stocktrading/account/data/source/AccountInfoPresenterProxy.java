/*
 * Combines two AccountInfoPresenter instances behind one process-wide singleton, with the second
 * tried first. The caller's listener is wrapped and set on the second presenter. When the second
 * reports failure, the caller's listener is handed to the first presenter instead of being told
 * about the failure. refresh reaches only the second presenter, and release frees both and clears
 * the singleton.
 */
package com.brivarex.mobile.stocktrading.account.data.source;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;

public class AccountInfoPresenterProxy implements AccountInfoPresenter {
    private static AccountInfoPresenterProxy instance;

    private final AccountInfoPresenter second;
    private final AccountInfoPresenter first;

    private AccountInfoPresenterProxy(AccountInfoPresenter presenter1, AccountInfoPresenter presenter2) {
        this.first = presenter1;
        this.second = presenter2;
    }

    /**
     * Both arguments are ignored once an instance exists; new presenters take effect only after
     * release or clearInstance.
     */
    public static AccountInfoPresenterProxy getInstance(AccountInfoPresenter presenter1,
                                                        AccountInfoPresenter presenter2) {
        if (instance == null) {
            instance = new AccountInfoPresenterProxy(presenter1, presenter2);
        }
        return instance;
    }

    @Override
    public void setListener(AccountInfoListener listener) {
        second.setListener(new AccountInfoListener() {
            @Override
            public void onResult(HSBCRespond.ErrorResponse2 response) {
                listener.onResult(response);
            }

            @Override
            public void onEnd() {
                listener.onEnd();
            }

            @Override
            public void onAccountsLoaded(AccountList accountList) {
                // The wrapper's own onStart does nothing, so the caller sees onStart only right
                // before accounts loaded from the second presenter are delivered.
                listener.onStart();
                listener.onAccountsLoaded(accountList);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(String message, String code) {
                // The caller gets no onFailure from the second presenter; from here on, the first
                // presenter calls the caller's listener directly, without this wrapper.
                first.setListener(listener);
            }
        });
    }

    @Override
    public void refresh() {
        // Only the second presenter is refreshed, even after a failure has moved the listener to
        // the first.
        second.refresh();
    }

    @Override
    public void release() {
        first.release();
        second.release();
        // Clearing the field lets the next getInstance build a proxy around new presenters.
        instance = null;
    }

    public static void clearInstance() {
        if (instance != null) {
            instance.release();
        }
    }
}
