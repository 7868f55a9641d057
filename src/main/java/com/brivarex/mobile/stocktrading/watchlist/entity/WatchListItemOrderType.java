package com.brivarex.mobile.stocktrading.watchlist.entity;

/**
 * The column a watchlist or portfolio table is sorted by. WatchlistOrder parcels it by ordinal, so
 * the order of the constants must stay as it is.
 */
public enum WatchListItemOrderType {
    PRICE,
    QUANTITY,
    TRADABLE_QUANTITY,
    MARKET_VALUE
}
