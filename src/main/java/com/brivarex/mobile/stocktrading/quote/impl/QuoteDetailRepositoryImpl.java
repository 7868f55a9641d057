/*
 * Fetches quote detail for a request and reports it through a QuoteDetailCallback. When
 * AppConstants.enabled is unset it queues a GET request whose single parameter is the request as
 * JSON, and passes the response to onQuoteDetailLoaded without further processing. Otherwise it
 * reads one of three bundled JSON assets, chosen by the request's market, and delivers it at once
 * on the calling thread. One shared instance is kept in a static field until release() clears it.
 */
package com.brivarex.mobile.stocktrading.quote.impl;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.APIError;
import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.hsbcnetwork.volley.VolleyRequestMethod;
import com.brivarex.mobile.stocktrading.general.data.repository.BaseRepository;
import com.brivarex.mobile.stocktrading.general.engine.network.ErrorResponse;
import com.brivarex.mobile.stocktrading.general.engine.network.NetworkHelper;
import com.brivarex.mobile.stocktrading.general.engine.network.NewsApiModule;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.STMARepositoryType;
import com.brivarex.mobile.stocktrading.general.util.AppConstants;
import com.brivarex.mobile.stocktrading.assets.AssetFileReader;
import com.brivarex.mobile.stocktrading.quote.api.QuoteDetailApi;
import com.brivarex.mobile.stocktrading.quote.api.QuoteDetailApi.QuoteDetailCallback;
import com.brivarex.mobile.stocktrading.quote.engine.network.QuoteBaseRequest;
import com.brivarex.mobile.stocktrading.quote.engine.network.QuoteDetailRequest;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;

import java.util.HashMap;
import java.util.Map;

import security.threat.StringDecoder;

public class QuoteDetailRepositoryImpl extends BaseRepository implements QuoteDetailApi {

    /**
     * Shared instance from getInstance; null before first use and after release().
     */
    private static QuoteDetailRepositoryImpl instance = null;

    protected QuoteDetailRepositoryImpl(Context context) {
        super(context);
    }

    /**
     * Lazily created and not synchronized. The first Context is kept until release().
     */
    public static QuoteDetailRepositoryImpl getInstance(Context context) {
        if (instance == null) {
            instance = new QuoteDetailRepositoryImpl(context);
        }
        return instance;
    }

    @Override
    public void fetchQuoteDetail(QuoteDetailRequest request, final QuoteDetailCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        // The request is serialized by Gson and sent as one parameter value under a decoded key.
        params.put(StringDecoder.decode(1181), getGson().toJson(request));
        if (!AppConstants.enabled) {
            // This module uses the MarketNews target, and handleError below is given the same
            // target.
            NewsApiModule module = new NewsApiModule(ApiAction.QuoteDetail.toString(), APIModule.Target.MarketNews, true);
            NetworkHelper.getRequestQueue(getContext()).addRequest(buildRequest(VolleyRequestMethod.GET, module, new QuoteBaseRequest(QuoteDetail.class, ErrorResponse.class) {
                @Override
                public void onSuccess(Object quoteDetail) {
                    handleDetail((QuoteDetail) quoteDetail);
                }

                @Override
                public void onRespondError(HSBCRespond.ErrorResponse2 errorResponse2) {
                    // Tags the error with the QuoteDetail repository type before passing it to the
                    // callback, so the callback can tell which repository reported it.
                    errorResponse2.repositoryType = STMARepositoryType.QuoteDetail.toString();
                    callback.onResult(errorResponse2);
                }

                @Override
                public void onStart() {
                    callback.onEnd();
                }

                @Override
                public void onComplete() {
                    callback.onStart();
                }

                public void handleDetail(QuoteDetail quoteDetail) {
                    // The parsed response goes straight to the callback; unlike chart data, there
                    // is no background step.
                    callback.onQuoteDetailLoaded(quoteDetail);
                }

                @Override
                public void onApiError(APIError error) {
                    handleError(APIModule.Target.MarketNews, error, STMARepositoryType.QuoteDetail, callback);
                }
            }, ApiAction.QuoteDetail.toString()).setParams(params));
        } else {
            // Local JSON instead of a network request, chosen by market
            String quoteDetailJson;
            String market = request.market;
            // The market must be non-null here, since equals is called on it. Three decoded market
            // strings share the first asset, one maps to the second, and any other value falls
            // through to the default asset.
            if (market.equals(StringDecoder.decode(1185))
                    || market.equals(StringDecoder.decode(1184))
                    || market.equals(StringDecoder.decode(1183))) {
                quoteDetailJson = AssetFileReader.readAsset(getContext(), StringDecoder.decode(1188));
            } else if (market.equals(StringDecoder.decode(1182))) {
                quoteDetailJson = AssetFileReader.readAsset(getContext(), StringDecoder.decode(1187));
            } else {
                quoteDetailJson = AssetFileReader.readAsset(getContext(), StringDecoder.decode(1186));
            }
            // Parsing and both callback calls happen synchronously on the calling thread, with
            // onStart before onQuoteDetailLoaded.
            QuoteDetail quoteDetail = getGson().fromJson(quoteDetailJson, QuoteDetail.class);
            callback.onStart();
            callback.onQuoteDetailLoaded(quoteDetail);
        }
    }

    @Override
    public void release() {
        // Only the static reference is cleared, and the next getInstance call builds a new
        // instance around its Context.
        instance = null;
    }
}
