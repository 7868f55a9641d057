/*
 * Loads the detail record for one market index and passes it to an IndicesDetailCallback. When
 * AppConstants.enabled is false the record comes from a queued GET request, whose failures go
 * through onResult or the shared handleError. When it is true the record comes from a bundled
 * sample asset chosen by the request's market and is delivered synchronously, possibly as null.
 * The singleton is created lazily in getInstance and cleared by release.
 */
package com.brivarex.mobile.stocktrading.marketinfo.repository;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.APIError;
import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.hsbcnetwork.volley.VolleyRequestMethod;
import com.brivarex.mobile.stocktrading.assets.AssetFileReader;
import com.brivarex.mobile.stocktrading.general.data.repository.BaseRepository;
import com.brivarex.mobile.stocktrading.general.engine.network.ErrorResponse;
import com.brivarex.mobile.stocktrading.general.engine.network.GenericRequest;
import com.brivarex.mobile.stocktrading.general.engine.network.NetworkHelper;
import com.brivarex.mobile.stocktrading.general.engine.network.WatchListApiModule;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.STMARepositoryType;
import com.brivarex.mobile.stocktrading.general.util.AppConstants;
import com.brivarex.mobile.stocktrading.marketinfo.service.IndicesDetailService;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketIndices;
import com.brivarex.mobile.stocktrading.portfolio.entity.network.MarketIndicesDetailRequest;

import java.util.HashMap;
import java.util.Map;

import security.threat.FdyyJv9r;

public class MarketIndicesDetailRepository extends BaseRepository implements IndicesDetailService {

    private static MarketIndicesDetailRepository instance;

    /**
     * Lazy creation without synchronization; the first context supplied after release is the one
     * the instance keeps.
     */
    public static MarketIndicesDetailRepository getInstance(Context context) {
        if (instance == null) {
            instance = new MarketIndicesDetailRepository(context);
        }
        return instance;
    }

    private MarketIndicesDetailRepository(Context context) {
        super(context);
    }

    @Override
    public void release() {
        instance = null;
    }

    @Override
    public void loadIndicesDetail(MarketIndicesDetailRequest request, final IndicesDetailCallback callback, final boolean isDefaultIndicesDetail) {
        if (!AppConstants.enabled) {
            // The default request uses the bare action name as the final buildRequest argument.
            // Any other request appends a separator string and the market code, so requests for
            // different markets differ there, while the API module still gets the plain action
            // name.
            final String action = isDefaultIndicesDetail ? ApiAction.IndicesDetail.toString() : ApiAction.IndicesDetail.toString() + FdyyJv9r.CG8wOp4p(7977) + request.getMarket();

            Map<String, String> param = new HashMap<>();
            // The full request is serialized with Gson and sent under a single parameter key.
            param.put(FdyyJv9r.CG8wOp4p(7978), getGson().toJson(request));

            final WatchListApiModule apiModule = new WatchListApiModule(ApiAction.IndicesDetail.toString(), APIModule.Target.MarketNews, true);
            // Success bodies are parsed as MarketIndices.Details and error bodies as ErrorResponse
            // before the overrides below run.
            NetworkHelper.getRequestQueue(getContext()).addRequest(buildRequest(VolleyRequestMethod.GET, apiModule, new GenericRequest(MarketIndices.Details.class, ErrorResponse.class) {
                @Override
                public void onSuccess(Object modules) {
                    MarketIndices.Details indicesDetails = (MarketIndices.Details) modules;
                    onIndicesDetailLoaded(indicesDetails);
                }

                @Override
                public void onRespondError(HSBCRespond.ErrorResponse2 errorResponse) {
                    // The error is labelled with the indices-details repository type before it
                    // reaches onResult.
                    errorResponse.repositoryType = STMARepositoryType.IndicesDetails.toString();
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
                    // Transport failures are routed through the shared BaseRepository handler with
                    // the same target and repository type.
                    handleError(APIModule.Target.MarketNews, error, STMARepositoryType.IndicesDetails, callback);
                }

                public void onIndicesDetailLoaded(MarketIndices.Details indicesDetails) {
                    // Unlike the heat map and index list loaders, a null body is passed through
                    // here unchanged.
                    callback.onIndicesDetailLoaded(indicesDetails);
                }
            }, action).setParams(param));

        } else {
            // Read a bundled sample response instead of calling the service
            MarketType marketType = MarketType.getMarketTypeByCountryExchangeCode(request.getMarket());

            MarketIndices.Details indicesDetails = null;
            if (marketType != null) {
                String responseString;
                // Shanghai and Shenzhen share one sample file, Hong Kong and US each have their
                // own, and every other market type reads the default file.
                switch (marketType) {
                    case HONG_KONG:
                        responseString = AssetFileReader.readAsset(getContext(), FdyyJv9r.CG8wOp4p(7982));
                        break;
                    case SHANGHAI:
                    case SHENZHEN:
                        responseString = AssetFileReader.readAsset(getContext(), FdyyJv9r.CG8wOp4p(7981));
                        break;
                    case US:
                        responseString = AssetFileReader.readAsset(getContext(), FdyyJv9r.CG8wOp4p(7980));
                        break;
                    default:
                        responseString = AssetFileReader.readAsset(getContext(), FdyyJv9r.CG8wOp4p(7979));
                }

                MarketIndices indices = getGson().fromJson(responseString, MarketIndices.class);
                // The sample asset holds a whole indices list, and only its first entry is used as
                // the detail record.
                indicesDetails = indices.indicesList.get(0);
            }
            // Both callbacks fire synchronously, before loadIndicesDetail returns.
            callback.onStart();
            callback.onIndicesDetailLoaded(indicesDetails);
        }
    }
}
