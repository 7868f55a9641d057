/*
 * Contract for loading the details of one market index from a MarketIndicesDetailRequest.
 * querySameInstrumentFromExchange is passed on as given, and the result arrives on
 * IndicesDetailCallback.
 */
package com.brivarex.mobile.stocktrading.marketinfo.service;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketIndices;
import com.brivarex.mobile.stocktrading.portfolio.entity.network.MarketIndicesDetailRequest;

public interface IndicesDetailService extends BaseCallback {
    void loadIndicesDetail(MarketIndicesDetailRequest request, IndicesDetailCallback listener, boolean querySameInstrumentFromExchange);

    interface IndicesDetailCallback extends BaseCallback.BaseListener {
        void onIndicesDetailLoaded(MarketIndices.Details indicesDetail);
    }
}
