/*
 * Contract for a source of account lists: the caller registers an AccountInfoListener, calls
 * refresh, and gets either onAccountsLoaded with the AccountList or onFailure with a message and
 * code.
 */
package com.brivarex.mobile.stocktrading.account.data.source;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;

public interface AccountInfoPresenter extends BaseCallback {
    void setListener(AccountInfoListener listener);

    void refresh();

    interface AccountInfoListener extends BaseCallback.BaseListener {
        void onAccountsLoaded(AccountList accountList);

        @Override
        void onFailure(String message, String code);
    }
}
