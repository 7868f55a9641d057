/*
 * Holds a single TradableQuantityRepository in a static field and forwards fetchTradableQuantity
 * to the wrapped data source, passing the request and callback unchanged. release() first releases
 * the wrapped source and then clears the static field. After that, getInstance builds a fresh
 * repository around the source it is given.
 */
package com.brivarex.mobile.stocktrading.trade.data.source;

import com.brivarex.mobile.stocktrading.general.engine.network.portfolio.TradableQuantityRequest;

public class TradableQuantityRepository implements TradableQuantityDataSource {

    private static TradableQuantityRepository INSTANCE = null;

    private final TradableQuantityDataSource tradableQuantityDataSource;

    private TradableQuantityRepository(TradableQuantityDataSource tradableQuantityDataSource) {
        this.tradableQuantityDataSource = tradableQuantityDataSource;
    }

    // The first source passed in is kept until release() is called.
    public static TradableQuantityRepository getInstance(TradableQuantityDataSource tradableQuantityDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new TradableQuantityRepository(tradableQuantityDataSource);
        }
        return INSTANCE;
    }

    @Override
    public void fetchTradableQuantity(TradableQuantityRequest tradableQuantityRequest, TradableQuantityCallback tradableQuantityCallback) {
        // Nothing is cached or retried at this level; results reach the caller through the
        // callback handed on to the source.
        tradableQuantityDataSource.fetchTradableQuantity(tradableQuantityRequest, tradableQuantityCallback);
    }

    @Override
    public void release() {
        tradableQuantityDataSource.release();
        INSTANCE = null;
    }

    /**
     * Does nothing when no instance exists. Otherwise it is the same as release().
     */
    public static void clearInstance() {
        if (INSTANCE != null) {
            INSTANCE.release();
        }
    }

}
