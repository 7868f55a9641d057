/*
 * Provides one process-wide TradeRepository that serves as both TradeDataSource and
 * TradeSessionSource, built on BaseRepository with the first caller's Context.
 */
package com.brivarex.mobile.stocktrading.trade.data.source.remote;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseRepository;
import com.brivarex.mobile.stocktrading.trade.data.source.TradeDataSource;
import com.brivarex.mobile.stocktrading.trade.data.source.TradeSessionSource;

/**
 * Adds nothing beyond the singleton lifecycle. After release() the next getInstance() builds
 * a fresh one.
 */
public class TradeRepository extends BaseRepository implements TradeDataSource, TradeSessionSource {

    private static TradeRepository instance;

    protected TradeRepository(Context context) {
        super(context);
    }

    /**
     * While an instance exists, the Context argument is ignored and the same object is returned.
     */
    public static TradeRepository getInstance(Context context) {
        if (instance == null) {
            instance = new TradeRepository(context);
        }

        return instance;
    }

    @Override
    public void release() {
        instance = null;
    }
}
