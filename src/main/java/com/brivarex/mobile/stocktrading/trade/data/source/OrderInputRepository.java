/*
 * A static singleton that forwards fetchOrderInput to the wrapped OrderInputDataSource and adds
 * nothing else. release() releases the source and clears the static field, so a later getInstance
 * wraps a new source.
 */
package com.brivarex.mobile.stocktrading.trade.data.source;

import com.brivarex.mobile.stocktrading.trade.engine.network.OrderInputDataRequest;

public class OrderInputRepository implements OrderInputDataSource {

    private static OrderInputRepository INSTANCE = null;

    private final OrderInputDataSource orderInputDataSource;

    private OrderInputRepository(OrderInputDataSource orderInputDataSource) {
        this.orderInputDataSource = orderInputDataSource;
    }

    // The first source passed in is kept until release() is called.
    public static OrderInputRepository getInstance(OrderInputDataSource orderInputDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new OrderInputRepository(orderInputDataSource);
        }
        return INSTANCE;
    }

    @Override
    public void fetchOrderInput(OrderInputDataRequest orderInputDataRequest, OrderInputCallback orderInputCallback) {
        orderInputDataSource.fetchOrderInput(orderInputDataRequest, orderInputCallback);
    }

    @Override
    public void release() {
        orderInputDataSource.release();
        INSTANCE = null;
    }

    /**
     * The null check lets this run when no repository has been created yet; otherwise it calls
     * release(), so teardown code can clear the repository without holding a reference to it.
     */
    public static void clearInstance() {
        if (INSTANCE != null) {
            INSTANCE.release();
        }
    }

}
