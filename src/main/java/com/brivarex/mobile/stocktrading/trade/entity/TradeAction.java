package com.brivarex.mobile.stocktrading.trade.entity;

/**
 * What is done with an order: a new trade, or a change to or cancellation of an existing order.
 */
public enum TradeAction {
    Trade,
    Modify,
    Cancel
}
