package com.brivarex.mobile.stocktrading.trade.data.source;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;
import com.brivarex.mobile.stocktrading.trade.engine.network.OrderConfirmationRequest;
import com.brivarex.mobile.stocktrading.trade.entity.OrderConfirmationData;

/**
 * The result or failure comes back through the callback, not as a return value.
 */
public interface OrderConfirmationDataSource extends BaseCallback {

    void fetchOrderConfirmation(OrderConfirmationRequest orderConfirmationRequest, OrderConfirmationCallback orderConfirmationCallback);

    interface OrderConfirmationCallback extends BaseListener {

        void onOrderConfirmationLoaded(OrderConfirmationData orderConfirmationData);

    }

}
