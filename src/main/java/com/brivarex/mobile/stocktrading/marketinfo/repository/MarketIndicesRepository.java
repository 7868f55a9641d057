/*
 * Loads the index list for a market and returns it through IndicesService.IndicesCallback. When
 * AppConstants.enabled is false it queues a GET request carrying the serialized market type and
 * routes the outcome to onIndicesLoaded, onResult or handleError. When it is true it parses a
 * bundled sample file picked by market and delivers it synchronously. A single lazily created
 * instance lives in a static field until release clears it.
 */
package com.brivarex.mobile.stocktrading.marketinfo.repository;

import android.content.Context;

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
import com.brivarex.mobile.stocktrading.marketinfo.service.IndicesService;
import com.brivarex.mobile.stocktrading.marketinfo.engine.network.GetMarketIndicesRequest;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketIndices;

import java.util.HashMap;
import java.util.Map;

import security.threat.FdyyJv9r;

public class MarketIndicesRepository extends BaseRepository implements IndicesService {

    private static MarketIndicesRepository instance;

    /**
     * Not synchronized; the context passed on the first call after release is the one the new
     * instance holds.
     */
    public static MarketIndicesRepository getInstance(Context context) {
        if (instance == null) {
            instance = new MarketIndicesRepository(context);
        }
        return instance;
    }

    private MarketIndicesRepository(Context context) {
        super(context);
    }

    @Override
    public void release() {
        instance = null;
    }

    @Override
    public void loadIndices(MarketType type, final IndicesService.IndicesCallback callback) {
        Map<String, String> param = new HashMap<>();
        // The request parameter is built before the branch, but only the network path uses it.
        param.put(FdyyJv9r.CG8wOp4p(7158), getGson().toJson(new GetMarketIndicesRequest(type)));

        if (!AppConstants.enabled) {
            final AlertApiModule apiModule = new AlertApiModule(ApiAction.IndicesList.toString(), APIModule.Target.MarketNews, true);
            // GenericRequest parses success into MarketIndices and errors into ErrorResponse
            // before these overrides run.
            NetworkHelper.getRequestQueue(getContext()).addRequest(buildRequest(VolleyRequestMethod.GET, apiModule, new GenericRequest(MarketIndices.class, ErrorResponse.class) {
                @Override
                public void onSuccess(Object modules) {
                    MarketIndices indices = (MarketIndices) modules;
                    onIndicesLoaded(indices);
                }

                @Override
                public void onRespondError(HSBCRespond.ErrorResponse2 errorResponse) {
                    // The error is labelled with the index-list repository type so onResult
                    // receives it already tagged.
                    errorResponse.repositoryType = STMARepositoryType.IndicesList.toString();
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
                    // Transport failures go through the shared BaseRepository handler instead of
                    // onResult.
                    handleError(APIModule.Target.MarketNews, error, STMARepositoryType.IndicesList, callback);
                }

                public void onIndicesLoaded(MarketIndices indices) {
                    // A missing body is replaced by an empty MarketIndices, so the network path
                    // never delivers null.
                    if (indices == null) {
                        indices = new MarketIndices();
                    }
                    callback.onIndicesLoaded(indices);
                }
            }, ApiAction.IndicesList.toString()).setParams(param));
        } else {
            // Read a bundled sample response instead of calling the service
            String responseString;
            // Shanghai and Shenzhen share one sample file, Hong Kong and US each have their own,
            // and every other market type uses the default file.
            switch (type) {
                case HONG_KONG:
                    responseString = AssetFileReader.readAsset(getContext(), FdyyJv9r.CG8wOp4p(7162));
                    break;
                case SHANGHAI:
                case SHENZHEN:
                    responseString = AssetFileReader.readAsset(getContext(), FdyyJv9r.CG8wOp4p(7161));
                    break;
                case US:
                    responseString = AssetFileReader.readAsset(getContext(), FdyyJv9r.CG8wOp4p(7160));
                    break;
                default:
                    responseString = AssetFileReader.readAsset(getContext(), FdyyJv9r.CG8wOp4p(7159));
            }

            // Gson gives null for a null string, so a missing asset here reaches the callback as
            // null rather than as an empty list.
            MarketIndices indices = getGson().fromJson(responseString, MarketIndices.class);

            // onStart and onIndicesLoaded both run before loadIndices returns.
            callback.onStart();
            callback.onIndicesLoaded(indices);
        }
    }
}
