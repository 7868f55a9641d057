/*
 * Contract for loading chart data. Callers pass a request and a callback that receives the loaded
 * ChartData, optionally with a popup flag, and can ask for a refresh. Release and the base
 * listener events come from the extended types.
 */
package com.brivarex.mobile.stocktrading.quote.api;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;
import com.brivarex.mobile.stocktrading.quote.engine.network.ChartDataRequest;
import com.brivarex.mobile.stocktrading.quote.entity.ChartData;

public interface ChartDataApi extends BaseCallback {

    void fetchChartData(ChartDataRequest object, ChartDataCallback callback);

    void fetchChartData(ChartDataRequest object, ChartDataCallback callback, boolean showPopup);

    void refresh();

    interface ChartDataCallback extends BaseListener {
        void onChartDataLoaded(ChartData chartData);
    }
}
