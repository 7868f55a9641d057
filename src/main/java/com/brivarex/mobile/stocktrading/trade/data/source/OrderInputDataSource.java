/*
 * Declares a callback-based fetch of order input data: fetchOrderInput takes an
 * OrderInputDataRequest and reports the resulting OrderInputData through onOrderInputLoaded on an
 * OrderInputCallback, a BaseListener subtype.
 */
package com.brivarex.mobile.stocktrading.trade.data.source;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;
import com.brivarex.mobile.stocktrading.trade.engine.network.OrderInputDataRequest;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputData;

public interface OrderInputDataSource extends BaseCallback {

    void fetchOrderInput(OrderInputDataRequest orderInputDataRequest, OrderInputCallback orderInputCallback);

    interface OrderInputCallback extends BaseListener {

        void onOrderInputLoaded(OrderInputData orderInputData);

    }

}
