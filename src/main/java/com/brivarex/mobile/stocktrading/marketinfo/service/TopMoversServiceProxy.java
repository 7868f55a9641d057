/*
 * Single process-wide TopMoversService that sends both load overloads to the primary service and
 * releases both wrapped services together. The first getInstance call decides both services. Later
 * calls return the same instance and ignore their arguments until release or destroyInstance
 * clears it.
 */
package com.brivarex.mobile.stocktrading.marketinfo.service;

import com.brivarex.mobile.stocktrading.marketinfo.engine.network.GetMarketTopMoversRequest;

import java.util.List;

public class TopMoversServiceProxy implements TopMoversService {
    private static TopMoversServiceProxy instance;
    private final TopMoversService primaryService;
    private final TopMoversService secondaryService;

    private TopMoversServiceProxy(TopMoversService primaryService, TopMoversService secondaryService) {
        this.primaryService = primaryService;
        this.secondaryService = secondaryService;
    }

    public static TopMoversServiceProxy getInstance(TopMoversService primaryService, TopMoversService secondaryService) {
        if (instance == null) {
            instance = new TopMoversServiceProxy(primaryService, secondaryService);
        }
        return instance;
    }

    @Override
    public void loadTopMovers(GetMarketTopMoversRequest request, TopMoversCallback listener) {
        // Single request goes to the primary. The secondary is never called for loads.
        primaryService.loadTopMovers(request, listener);
    }

    @Override
    public void loadTopMovers(List<GetMarketTopMoversRequest> request, TopMoversCallback listener) {
        // The list overload also goes to the primary, passing the list as given.
        primaryService.loadTopMovers(request, listener);
    }


    @Override
    public void release() {
        // Releases the secondary before the primary, then clears the instance so the next
        // getInstance builds a new proxy.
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
