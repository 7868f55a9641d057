/*
 * Contract for loading a sector comparison for a market, period and sub-type key. The integers
 * startFrom, maxRecords and displayRecords are passed on as given, and the result arrives on
 * SectorComparisonCallback.
 */
package com.brivarex.mobile.stocktrading.marketinfo.service;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.HeatMapPeriodType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketSectorComparison;

public interface SectorComparisonService extends BaseCallback {
    void loadSectorComparison(MarketType marketType, HeatMapPeriodType periodType, String subTypeKey, int startFrom, int maxRecords, int displayRecords, SectorComparisonCallback listener);

    interface SectorComparisonCallback extends BaseCallback.BaseListener {
        void onSectorComparisonLoaded(MarketSectorComparison sectorComparison);
    }
}
