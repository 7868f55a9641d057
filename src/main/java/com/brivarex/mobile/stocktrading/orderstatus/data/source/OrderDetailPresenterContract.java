package com.brivarex.mobile.stocktrading.orderstatus.data.source;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderDetail;

/**
 * Order detail presenter contract
 *
 */
public interface OrderDetailPresenterContract extends BaseCallback {

    /**
     * Start load Order Detail
     *
     * @param account  {@link AccountList.Account}
     * @param orderNo  order number
     * @param listener {@link OrderDetailListener}
     */
    void loadOrderDetail(AccountList.Account account, String orderNo, OrderDetailListener listener);

    /**
     * Receives the outcome of loadOrderDetail, either a result or an error.
     */
    public interface OrderDetailListener extends BaseListener {

        /**
         * On load order detail result
         *
         * @param result {@link OrderDetail}
         */
        void onResult(OrderDetail result);

        /**
         * Redeclared from BaseListener, so the error code and message are part of this interface
         * too.
         */
        @Override
        void onFailure(String code, String message);

    }

}
