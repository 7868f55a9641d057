package com.brivarex.mobile.stocktrading.trade.entity;

/**
 * Where an order verification was started from: a new trade, or an order in the order status list.
 */
public enum OrderVerifyType {
    TRADE,
    ORDER_STATUS
}
