package com.brivarex.mobile.stocktrading.trade.entity;

/**
 * The input steps of an order form. OrderInputPresenter steps through them by ordinal, so the
 * declaration order is the step order: AMOUNT must sit right before EXPIRY_DATE, and the account
 * choices come after the last stepped input.
 */
public enum OrderInputType {
    ORDER_TYPE,
    PRICE,
    QUANTITY,
    AMOUNT,
    EXPIRY_DATE,
    SETTLEMENT_ACCOUNT,
    INVESTMENT_ACCOUNT
}
