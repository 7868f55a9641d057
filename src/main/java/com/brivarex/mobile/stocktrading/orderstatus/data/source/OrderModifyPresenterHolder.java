/*
 * Holds one shared holder that passes modifyOrder and release straight to its delegate. The holder
 * is created on the first getInstance call and keeps that delegate. reset or release tears it down
 * so that the next getInstance can wrap another delegate.
 */
package com.brivarex.mobile.stocktrading.orderstatus.data.source;

import com.brivarex.mobile.stocktrading.general.engine.network.ProductId;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;

import java.math.BigDecimal;
import java.util.Date;

/**
 *
 * Order modify presenter holder
 *
 */
public class OrderModifyPresenterHolder implements OrderModifyPresenterContract {

    /**
     * Final, so a holder never switches delegates; using a new delegate means releasing this
     * holder and creating another.
     */
    private final OrderModifyPresenterContract delegate;

    private OrderModifyPresenterHolder(OrderModifyPresenterContract delegate) {
        super();
        this.delegate = delegate;
    }

    private static OrderModifyPresenterHolder instance;

    /**
     * Get instance from delegate
     *
     * @param delegate {@link OrderModifyPresenterContract}
     * @return instance {@link OrderModifyPresenterHolder}
     */
    public static OrderModifyPresenterHolder getInstance(OrderModifyPresenterContract delegate) {
        if (instance == null) {
            instance = new OrderModifyPresenterHolder(delegate);
        }
        return instance;
    }

    @Override
    public void modifyOrder(String orderReference, MarketType market, AccountList.Account account, AccountList.Account settlementAccount, String ticketNumber, PortfolioOrderTypeCode orderType, ProductId exchangeId, BigDecimal price, Date expiryTime, BigDecimal quantity, OrderModifyListener listener) {
        // Every argument, including the listener, is passed on unchanged; this class adds no
        // checks, so the delegate handles any nulls.
        delegate.modifyOrder(orderReference, market, account, settlementAccount, ticketNumber, orderType, exchangeId, price, expiryTime, quantity, listener);
    }

    @Override
    public void release() {
        delegate.release();
        // The static slot is emptied after the delegate releases, so getInstance builds a new
        // holder next time.
        instance = null;
    }

    public static void reset() {
        if (instance != null) {
            instance.release();
        }
    }

}
