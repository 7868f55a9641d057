/*
 * Contract for loading the index list of one market, delivered through an IndicesCallback. release
 * is inherited from BaseCallback.
 */
package com.brivarex.mobile.stocktrading.marketinfo.service;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketIndices;

public interface IndicesService extends BaseCallback {
    void loadIndices(MarketType marketType, IndicesCallback listener);

    interface IndicesCallback extends BaseCallback.BaseListener {
        void onIndicesLoaded(MarketIndices indices);
    }
}
