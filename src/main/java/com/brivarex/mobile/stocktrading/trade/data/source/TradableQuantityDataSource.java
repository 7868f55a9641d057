/*
 * Declares a callback-based tradable-quantity lookup: fetchTradableQuantity takes a
 * TradableQuantityRequest and hands the loaded TradableQuantity to onTradableQuantityLoaded on a
 * TradableQuantityCallback, which as a BaseListener subtype also receives the listener methods the
 * sources share.
 */
package com.brivarex.mobile.stocktrading.trade.data.source;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;
import com.brivarex.mobile.stocktrading.general.engine.network.portfolio.TradableQuantityRequest;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.TradableQuantity;

public interface TradableQuantityDataSource extends BaseCallback {

    void fetchTradableQuantity(TradableQuantityRequest tradableQuantityRequest, TradableQuantityCallback tradableQuantityCallback);

    interface TradableQuantityCallback extends BaseListener {

        void onTradableQuantityLoaded(TradableQuantity tradableQuantity);

    }

}
