/*
 * Contract for loading top movers from one request or from a list of requests. Both overloads
 * report a map keyed by MoverType through TopMoversCallback.
 */
package com.brivarex.mobile.stocktrading.marketinfo.service;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;
import com.brivarex.mobile.stocktrading.marketinfo.engine.network.GetMarketTopMoversRequest;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketTopMovers;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MoverType;

import java.util.LinkedHashMap;
import java.util.List;

public interface TopMoversService extends BaseCallback {
    void loadTopMovers(GetMarketTopMoversRequest request, TopMoversCallback listener);

    void loadTopMovers(List<GetMarketTopMoversRequest> request, TopMoversCallback listener);

    interface TopMoversCallback extends BaseCallback.BaseListener {
        /**
         * The LinkedHashMap keeps insertion order, which TopMoversAdapter2 uses as its section
         * order.
         */
        void onTopMoversLoaded(LinkedHashMap<MoverType, MarketTopMovers> data);

        /**
         * Redeclares BaseListener's failure method, which takes a code and a message string.
         */
        @Override
        void onFailure(String code, String message);
    }
}
