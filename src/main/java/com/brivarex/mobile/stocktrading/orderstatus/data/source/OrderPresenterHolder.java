/*
 * Keeps one shared holder that forwards loadOrders and release to the OrderPresenterContract it
 * was first built with. Later getInstance calls return that holder and ignore their argument. This
 * lasts until release, called directly or through reset, clears it.
 */
package com.brivarex.mobile.stocktrading.orderstatus.data.source;

import com.brivarex.mobile.stocktrading.general.entity.AccountList;

/**
 * Order Presenter holder
 *
 */
public class OrderPresenterHolder implements OrderPresenterContract {

    private final OrderPresenterContract delegate;

    private OrderPresenterHolder(OrderPresenterContract delegate) {
        super();
        this.delegate = delegate;
    }

    private static OrderPresenterHolder instance;

    /**
     * Get order Presenter from delegate
     *
     * @param delegate {@link OrderPresenterContract}
     * @return instance {@link OrderPresenterHolder}
     */
    public static OrderPresenterHolder getInstance(OrderPresenterContract delegate) {
        if (instance == null) {
            instance = new OrderPresenterHolder(delegate);
        }

        return instance;
    }

    @Override
    public void loadOrders(String markNo, AccountList.Account account, OrderCompleteListener listener) {
        delegate.loadOrders(markNo, account, listener);
    }

    @Override
    public void release() {
        // The delegate is released first, then the static slot is emptied so a new delegate can be
        // wrapped.
        delegate.release();
        instance = null;
    }

    public static void reset() {
        if (instance != null) {
            instance.release();
        }
    }

}
