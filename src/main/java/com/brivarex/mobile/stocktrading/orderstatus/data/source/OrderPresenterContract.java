package com.brivarex.mobile.stocktrading.orderstatus.data.source;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;

/**
 * Order Presenter protocol
 *
 */
public interface OrderPresenterContract extends BaseCallback {
    /**
     * Start load orders
     *
     * @param account  {@link AccountList.Account}
     * @param listener {@link OrderCompleteListener}
     */
    void loadOrders(String markNo, AccountList.Account account, OrderCompleteListener listener);

    /**
     * Told when loading orders ends; errors arrive through the inherited BaseListener.
     */
    interface OrderCompleteListener extends BaseListener {

        /**
         * Takes no arguments, so no order data is passed back through this call.
         */
        void onComplete();

    }

}
