/*
 * Single process-wide HeatMapService that sends every load to the primary service and releases
 * both wrapped services together. The first getInstance call fixes both services. Later calls
 * return that instance and ignore their arguments until release or destroyInstance clears it.
 */
package com.brivarex.mobile.stocktrading.marketinfo.service;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.HeatMapPeriodType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.HeatMapRankingType;

public class HeatMapServiceProxy implements HeatMapService {
    private static HeatMapServiceProxy instance;
    private final HeatMapService primaryService;
    private final HeatMapService secondaryService;

    private HeatMapServiceProxy(HeatMapService primaryService, HeatMapService secondaryService) {
        this.primaryService = primaryService;
        this.secondaryService = secondaryService;
    }

    public static HeatMapServiceProxy getInstance(HeatMapService primaryService, HeatMapService secondaryService) {
        if (instance == null) {
            instance = new HeatMapServiceProxy(primaryService, secondaryService);
        }
        return instance;
    }

    @Override
    public void loadHeatMap(HeatMapRankingType rankingType, String subTypeKey, HeatMapPeriodType periodType, MarketType marketType, HeatMapCallback listener) {
        // The secondary service is never used for loads; it takes part only in release.
        primaryService.loadHeatMap(rankingType, subTypeKey, periodType, marketType, listener);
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
        // Does nothing when no instance exists.
        if (instance != null) {
            instance.release();
        }
    }
}
