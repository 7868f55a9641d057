/*
 * Contract for narrowing a full account list to those fitting a market, with the result delivered
 * through FilterListener.onFiltered; release comes from BaseCallback.
 */
package com.brivarex.mobile.stocktrading.account.data.source;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;
import com.brivarex.mobile.stocktrading.general.entity.AccountList.Account;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;

import java.util.List;

public interface AccountListFilter extends BaseCallback {
    void filterAccounts(List<Account> allAccountList, MarketType marketType, FilterListener listener);

    interface FilterListener extends BaseCallback.BaseListener {
        void onFiltered(List<Account> accounts);
    }
}
