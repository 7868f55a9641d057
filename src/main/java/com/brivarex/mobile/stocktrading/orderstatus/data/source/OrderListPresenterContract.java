/*
 * Declares how an order list is requested and returned. The caller supplies the market, account,
 * filter query and a listener. The outcome arrives as an OrderStatusList through onResult, or as a
 * code and message through onFailure.
 */
package com.brivarex.mobile.stocktrading.orderstatus.data.source;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatusList;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatusQuery;

/**
 * Order list presenter contract
 *
 */
public interface OrderListPresenterContract extends BaseCallback {


    /**
     * Results are not returned from this method; they arrive through the listener.
     */
    void loadOrderList(MarketType marketType, AccountList.Account account,
                       OrderStatusQuery query, OrderListListener listener);

    /**
     * Order list result
     *
     */
    interface OrderListListener extends BaseCallback.BaseListener {

        /**
         * On load order list result
         *
         * @param result {@link OrderStatusList}
         */
        void onResult(OrderStatusList result);

        @Override
        void onFailure(String code, String message);

    }

}
