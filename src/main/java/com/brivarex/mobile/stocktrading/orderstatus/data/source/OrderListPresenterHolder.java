/*
 * Keeps one shared holder that forwards loadOrderList and release to the delegate it was created
 * with. The delegate from the first getInstance call is the one used; later arguments are ignored
 * while an instance exists.
 */
package com.brivarex.mobile.stocktrading.orderstatus.data.source;

import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatusQuery;

/**
 * Order list presenter holder
 *
 */
public class OrderListPresenterHolder implements OrderListPresenterContract {

    private final OrderListPresenterContract delegate;

    private OrderListPresenterHolder(OrderListPresenterContract delegate) {
        super();
        this.delegate = delegate;
    }

    private static OrderListPresenterHolder instance;

    /**
     * Get instance from delegate
     *
     * @param delegate {@link OrderListPresenterContract}
     * @return this instance
     */
    public static OrderListPresenterHolder getInstance(OrderListPresenterContract delegate) {
        // For example, getInstance(a) then getInstance(b) returns the holder wrapping a, unless
        // release ran between the two calls.
        if (instance == null) {
            instance = new OrderListPresenterHolder(delegate);
        }

        return instance;
    }

    @Override
    public void loadOrderList(MarketType marketType, AccountList.Account account, OrderStatusQuery query, OrderListListener listener) {
        delegate.loadOrderList(marketType, account, query, listener);
    }

    @Override
    public void release() {
        delegate.release();
        // Nulled after the delegate is released, so the next getInstance starts fresh and a later
        // reset does nothing.
        instance = null;
    }

    public static void reset() {
        if (instance != null) {
            instance.release();
        }
    }

}
