package com.brivarex.mobile.stocktrading.watchlist.entity;

/**
 * Outcome of adding a stock to a chosen watchlist: added, already in the list, or the list is
 * full.
 */
public enum AddToWatchlistErrorType {
    SUCCESS,
    ERROR_EXIST,
    ERROR_EXCEED
}
