/*
 * Contract for loading a market heat map by ranking type, sub-type key, period and market. Results
 * arrive on a HeatMapCallback, and release is inherited from BaseCallback.
 */
package com.brivarex.mobile.stocktrading.marketinfo.service;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.HeatMapPeriodType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.HeatMapRankingType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketHeatMap;

public interface HeatMapService extends BaseCallback {
    /**
     * Returns nothing. The outcome reaches the listener.
     */
    void loadHeatMap(HeatMapRankingType rankingType, String subTypeKey, HeatMapPeriodType periodType, MarketType marketType, HeatMapCallback listener);

    interface HeatMapCallback extends BaseCallback.BaseListener {
        /**
         * Success path. Failures go through the methods inherited from BaseListener.
         */
        void onHeatMapLoaded(MarketHeatMap heatMap);
    }
}
