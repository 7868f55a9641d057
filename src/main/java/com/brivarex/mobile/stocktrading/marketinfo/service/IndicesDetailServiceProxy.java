/*
 * Single process-wide IndicesDetailService wrapping one service. Loads pass straight through, and
 * release releases the wrapped service. The argument to getInstance counts only while no instance
 * exists.
 */
package com.brivarex.mobile.stocktrading.marketinfo.service;

import com.brivarex.mobile.stocktrading.portfolio.entity.network.MarketIndicesDetailRequest;

public class IndicesDetailServiceProxy implements IndicesDetailService {
    private static IndicesDetailServiceProxy instance;
    private final IndicesDetailService service;

    private IndicesDetailServiceProxy(IndicesDetailService service) {
        this.service = service;
    }

    public static IndicesDetailServiceProxy getInstance(IndicesDetailService service) {
        if (instance == null) {
            instance = new IndicesDetailServiceProxy(service);
        }
        return instance;
    }

    @Override
    public void loadIndicesDetail(MarketIndicesDetailRequest request, IndicesDetailCallback listener, boolean querySameInstrumentFromExchange) {
        service.loadIndicesDetail(request, listener, querySameInstrumentFromExchange);
    }

    @Override
    public void release() {
        service.release();
        // Cleared after release so the next getInstance wraps whatever service it is given then.
        instance = null;
    }

    public static void destroyInstance() {
        // Does nothing when no instance exists.
        if (instance != null) {
            instance.release();
        }
    }
}
