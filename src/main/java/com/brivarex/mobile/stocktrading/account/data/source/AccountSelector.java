/*
 * Contract for obtaining an account for a market: requestAccounts lets one be picked from all
 * accounts, and the two detail requests start from a given account. AccountDetailListener reports
 * the chosen account through onAccountSelected, while AccountErrorListener reports only failure or
 * completion. All three requests take an Android Context.
 */
package com.brivarex.mobile.stocktrading.account.data.source;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;

public interface AccountSelector extends BaseCallback {
    void requestAccounts(Context context, MarketType marketType, AccountDetailListener listener);

    void requestAccountDetail(Context context, MarketType marketType, AccountList.Account selectedAccount,
                              AccountDetailListener listener);

    /**
     * Uses AccountErrorListener, which has onFailure and onComplete but no onAccountSelected, so
     * the caller learns only whether the request failed or finished.
     */
    void requestAccountDetailWithError(Context context, MarketType marketType,
                                       AccountList.Account account, AccountErrorListener listener);

    interface AccountDetailListener extends BaseCallback.BaseListener {
        void onAccountSelected(AccountList.Account selectedAccount);

        @Override
        void onFailure(String message, String code);
    }

    /**
     * onFailure is redeclared here with the same message and code parameters as in BaseListener.
     */
    interface AccountErrorListener extends BaseCallback.BaseListener {
        @Override
        void onFailure(String message, String code);

        void onComplete();
    }
}
