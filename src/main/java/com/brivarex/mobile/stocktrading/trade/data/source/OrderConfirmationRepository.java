/*
 * Keeps one OrderConfirmationRepository in a static field and forwards fetchOrderConfirmation to
 * the wrapped data source, passing the request and callback unchanged. release() releases that
 * source and clears the static field, so the next getInstance call wraps whichever source it
 * receives then. clearInstance reaches the same path through the static field.
 */
package com.brivarex.mobile.stocktrading.trade.data.source;

import com.brivarex.mobile.stocktrading.trade.engine.network.OrderConfirmationRequest;

public class OrderConfirmationRepository implements OrderConfirmationDataSource {

    private static OrderConfirmationRepository INSTANCE = null;

    private final OrderConfirmationDataSource orderConfirmationDataSource;

    private OrderConfirmationRepository(OrderConfirmationDataSource orderConfirmationDataSource) {
        this.orderConfirmationDataSource = orderConfirmationDataSource;
    }

    // The first source passed in is kept until release() is called.
    public static OrderConfirmationRepository getInstance(OrderConfirmationDataSource orderConfirmationDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new OrderConfirmationRepository(orderConfirmationDataSource);
        }
        return INSTANCE;
    }

    @Override
    public void fetchOrderConfirmation(OrderConfirmationRequest orderConfirmationRequest, OrderConfirmationCallback orderConfirmationCallback) {
        orderConfirmationDataSource.fetchOrderConfirmation(orderConfirmationRequest, orderConfirmationCallback);
    }

    @Override
    public void release() {
        orderConfirmationDataSource.release();
        // Without this reset, getInstance would keep returning a repository whose source has
        // already been released.
        INSTANCE = null;
    }

    /**
     * Does nothing when no instance exists. Otherwise it is the same as calling release().
     */
    public static void clearInstance() {
        if (INSTANCE != null) {
            INSTANCE.release();
        }
    }

}
