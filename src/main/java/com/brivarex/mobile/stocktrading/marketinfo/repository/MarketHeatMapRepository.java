/*
 * Fetches sector heat map data for a market and hands it to a HeatMapCallback. When
 * AppConstants.enabled is false it queues a GET request on the shared network queue. When it is
 * true it parses a bundled sample asset and calls back before returning. One instance lives in a
 * static field, created lazily by getInstance and cleared by release, so the next getInstance
 * after release builds a new one with the context passed then.
 */
package com.brivarex.mobile.stocktrading.marketinfo.repository;

import android.content.Context;
import android.text.TextUtils;

import com.brivarex.hsbcnetwork.general.APIError;
import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.hsbcnetwork.volley.VolleyRequestMethod;
import com.brivarex.mobile.stocktrading.assets.AssetFileReader;
import com.brivarex.mobile.stocktrading.general.data.repository.BaseRepository;
import com.brivarex.mobile.stocktrading.general.engine.network.AlertApiModule;
import com.brivarex.mobile.stocktrading.general.engine.network.ErrorResponse;
import com.brivarex.mobile.stocktrading.general.engine.network.GenericRequest;
import com.brivarex.mobile.stocktrading.general.engine.network.NetworkHelper;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.STMARepositoryType;
import com.brivarex.mobile.stocktrading.general.util.AppConstants;
import com.brivarex.mobile.stocktrading.marketinfo.service.HeatMapService;
import com.brivarex.mobile.stocktrading.marketinfo.engine.network.GetMarketHeatMapRequest;
import com.brivarex.mobile.stocktrading.marketinfo.entity.HeatMapPeriodType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.HeatMapRankingType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketHeatMap;

import java.util.HashMap;
import java.util.Map;

import security.threat.FdyyJv9r;

public class MarketHeatMapRepository extends BaseRepository implements HeatMapService {

    private static MarketHeatMapRepository instance;

    private MarketHeatMapRepository(Context context) {
        super(context);
    }

    /**
     * The check is not synchronized, and the context given on the first call after construction or
     * release is kept; later context arguments are ignored until release runs.
     */
    public static MarketHeatMapRepository getInstance(Context context) {
        if (instance == null) {
            instance = new MarketHeatMapRepository(context);
        }
        return instance;
    }

    @Override
    public void release() {
        // Only the static reference is dropped; nothing here cancels requests already queued, and
        // those still hold their callbacks.
        instance = null;
    }

    @Override
    public void loadHeatMap(HeatMapRankingType sector, String exchange, HeatMapPeriodType period, MarketType market, final HeatMapCallback callback) {
        Map<String, String> param = new HashMap<>();
        // The whole request object is serialized to JSON and sent as one parameter value; the map
        // is built before the branch but only the network path attaches it.
        param.put(FdyyJv9r.CG8wOp4p(7963), getGson().toJson(new GetMarketHeatMapRequest(market, sector, exchange, period)));

        if (!AppConstants.enabled) {
            final AlertApiModule apiModule = new AlertApiModule(ApiAction.SectorHeatmap.toString(), APIModule.Target.MarketNews, true);
            // GenericRequest parses a success body into MarketHeatMap and an error body into
            // ErrorResponse before the overrides below run.
            NetworkHelper.getRequestQueue(getContext()).addRequest(buildRequest(VolleyRequestMethod.GET, apiModule, new GenericRequest(MarketHeatMap.class, ErrorResponse.class) {
                @Override
                public void onSuccess(Object modules) {
                    MarketHeatMap heatMap = (MarketHeatMap) modules;
                    onHeatMapLoaded(heatMap);
                }

                @Override
                public void onRespondError(HSBCRespond.ErrorResponse2 errorResponse) {
                    // The error is stamped with the heat map repository type before it is passed
                    // on, so onResult receives it already labelled.
                    errorResponse.repositoryType = STMARepositoryType.SectorHeatmap.toString();
                    callback.onResult(errorResponse);
                }

                @Override
                public void onStart() {
                    callback.onEnd();
                }

                @Override
                public void onComplete() {
                    callback.onStart();
                }

                @Override
                public void onApiError(APIError error) {
                    // Transport-level failures go to the shared BaseRepository handler with the
                    // same target and repository type, not to onResult directly.
                    handleError(APIModule.Target.MarketNews, error, STMARepositoryType.SectorHeatmap, callback);
                }

                public void onHeatMapLoaded(MarketHeatMap heatMap) {
                    // A missing body becomes an empty MarketHeatMap, so on this path the callback
                    // never receives null.
                    if (heatMap == null) {
                        heatMap = new MarketHeatMap();
                    }
                    callback.onHeatMapLoaded(heatMap);
                }
            }, ApiAction.SectorHeatmap.toString()).setParams(param));

        } else {
            // Read a bundled sample response instead of calling the service
            String m = market.getParentMarketTypeIfPossible().toString();

            String heatMapJsonFile;
            // TextUtils.isEmpty treats a null and an empty exchange alike, so both choose the
            // second file name pattern; m fills each pattern twice, once as given and once
            // lower-cased, so if its toString gives US the pattern gets US and us.
            if (!TextUtils.isEmpty(exchange)) {
                heatMapJsonFile = String.format(FdyyJv9r.CG8wOp4p(7964), m, m.toLowerCase());
            } else {
                heatMapJsonFile = String.format(FdyyJv9r.CG8wOp4p(7965), m, m.toLowerCase());
            }

            String responseString = AssetFileReader.readAsset(getContext(), heatMapJsonFile);

            // Gson returns null for a null input string, so if the asset read yields null,
            // onHeatMapLoaded receives null on this path.
            MarketHeatMap heatMap = getGson().fromJson(responseString, MarketHeatMap.class);

            // onStart is called right before delivery, and both calls run synchronously inside
            // loadHeatMap.
            callback.onStart();
            callback.onHeatMapLoaded(heatMap);
        }
    }
}
