package com.brivarex.mobile.stocktrading.general.entity;

/**
 * The two account lists a customer has: investment (securities) accounts that hold stocks, and
 * settlement accounts that pay for them.
 */
public enum AccountListType {
    INVESTMENT,
    SETTLEMENT
}
