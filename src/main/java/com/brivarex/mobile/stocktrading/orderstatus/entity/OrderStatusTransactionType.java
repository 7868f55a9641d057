package com.brivarex.mobile.stocktrading.orderstatus.entity;

/**
 * Buy/sell filter of the order status list. The declaration order is the order of the filter's
 * radio buttons.
 */
public enum OrderStatusTransactionType {
    ALL,
    BUY,
    SELL
}
