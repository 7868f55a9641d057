package com.brivarex.mobile.stocktrading.quote.entity;

/**
 * The bid/ask pages of the quote screen, in tab order: the chart page, then the table page.
 */
public enum BidAskQueueMode {
    Chart,
    Table
}
