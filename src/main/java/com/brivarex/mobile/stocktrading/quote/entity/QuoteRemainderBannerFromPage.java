package com.brivarex.mobile.stocktrading.quote.entity;

/**
 * The page a quote-count banner is shown on; it picks the banner wording.
 */
public enum QuoteRemainderBannerFromPage {
    WatchList,
    Portfolio,
    QuotelDetail,
    QuickTrade,
    LongTrade
}
