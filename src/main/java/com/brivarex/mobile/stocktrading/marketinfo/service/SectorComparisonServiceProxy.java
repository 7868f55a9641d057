/*
 * Single process-wide SectorComparisonService that sends every load to the primary service and
 * releases both wrapped services together. The first getInstance call decides both services. Later
 * calls return the same instance and ignore their arguments until release or destroyInstance
 * clears it.
 */
package com.brivarex.mobile.stocktrading.marketinfo.service;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.HeatMapPeriodType;

public class SectorComparisonServiceProxy implements SectorComparisonService {
    private static SectorComparisonServiceProxy instance;
    /**
     * Not final, but assigned only in the constructor.
     */
    private SectorComparisonService primaryService;
    private SectorComparisonService secondaryService;

    private SectorComparisonServiceProxy(SectorComparisonService primaryService, SectorComparisonService secondaryService) {
        this.primaryService = primaryService;
        this.secondaryService = secondaryService;
    }

    public static SectorComparisonServiceProxy getInstance(SectorComparisonService primaryService, SectorComparisonService secondaryService) {
        if (instance == null) {
            instance = new SectorComparisonServiceProxy(primaryService, secondaryService);
        }
        return instance;
    }

    @Override
    public void loadSectorComparison(MarketType marketType, HeatMapPeriodType periodType, String subTypeKey, int startFrom, int maxRecords, int displayRecords, SectorComparisonCallback listener) {
        // All seven arguments go unchanged to the primary. The secondary is never called for
        // loads.
        primaryService.loadSectorComparison(marketType, periodType, subTypeKey, startFrom, maxRecords, displayRecords, listener);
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
