/*
 * Wraps a single OrderDetailPresenterContract in a process-wide holder that forwards every call to
 * it. The first getInstance call fixes the delegate. Later calls return the same holder and ignore
 * their argument until release clears the static instance.
 */
package com.brivarex.mobile.stocktrading.orderstatus.data.source;

import com.brivarex.mobile.stocktrading.general.entity.AccountList;

/**
 * Order detail Presenter holder
 *
 */
public class OrderDetailPresenterHolder implements OrderDetailPresenterContract {

    private final OrderDetailPresenterContract delegate;

    private OrderDetailPresenterHolder(OrderDetailPresenterContract delegate) {
        super();
        this.delegate = delegate;
    }

    private static OrderDetailPresenterHolder instance;

    /**
     * Order detail presenter from delegate
     *
     * @param delegate {@link OrderDetailPresenterContract}
     * @return instance {@link OrderDetailPresenterHolder}
     */
    public static OrderDetailPresenterHolder getInstance(OrderDetailPresenterContract delegate) {
        if (instance == null) {
            instance = new OrderDetailPresenterHolder(delegate);
        }
        return instance;
    }

    @Override
    public void loadOrderDetail(AccountList.Account account, String orderNo, OrderDetailListener listener) {
        delegate.loadOrderDetail(account, orderNo, listener);
    }

    @Override
    public void release() {
        delegate.release();
        // Clearing the instance lets the next getInstance call wrap a new delegate.
        instance = null;
    }

    public static void reset() {
        // Does nothing when no holder exists.
        if (instance != null) {
            instance.release();
        }
    }

}
