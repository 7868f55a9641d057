/*
 * Single process-wide IndicesService over two services. Unlike the heat map, sector and top-movers
 * proxies, it sends loads to the secondary service; the primary takes part only in release. The
 * first getInstance call fixes both services until release clears the instance.
 */
package com.brivarex.mobile.stocktrading.marketinfo.service;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;

public class IndicesServiceProxy implements IndicesService {
    private static IndicesServiceProxy instance;
    private final IndicesService primaryService;
    private final IndicesService secondaryService;

    private IndicesServiceProxy(IndicesService primaryService, IndicesService secondaryService) {
        this.primaryService = primaryService;
        this.secondaryService = secondaryService;
    }

    public static IndicesServiceProxy getInstance(IndicesService primaryService, IndicesService secondaryService) {
        if (instance == null) {
            instance = new IndicesServiceProxy(primaryService, secondaryService);
        }
        return instance;
    }

    @Override
    public void loadIndices(MarketType marketType, IndicesCallback listener) {
        // Routed to the secondary, not the primary.
        secondaryService.loadIndices(marketType, listener);
    }

    @Override
    public void release() {
        // Releases the secondary before the primary, then clears the instance.
        secondaryService.release();
        primaryService.release();
        instance = null;
    }

    public static void destroyInstance() {
        if (instance != null) {
            instance.release();
        }
    }
}
