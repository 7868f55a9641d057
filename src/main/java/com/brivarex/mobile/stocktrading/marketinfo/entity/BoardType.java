package com.brivarex.mobile.stocktrading.marketinfo.entity;

/**
 * Board of an exchange that the top movers are taken from.
 */
public enum BoardType {
    MAIN, GEM
}
