/*
 * Declares the callback through which a map from stock code to name is delivered, on top of the
 * base listener.
 */
package com.brivarex.mobile.stocktrading.search.presenter;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;

import java.util.Map;

public interface PriceCache {

    interface SearchDetailCallback extends BaseCallback.BaseListener {
        void onPricesLoaded(Map<String, String> prices);
    }
}
