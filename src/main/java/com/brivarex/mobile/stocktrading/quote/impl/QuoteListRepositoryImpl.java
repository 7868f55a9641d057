/*
 * Fetches a quote list for a set of products and reports it through a QuoteListCallback. In
 * network mode it serializes the request to JSON as the only parameter. It builds the string
 * passed to buildRequest from a decoded prefix plus each product's prodAltNum, and forwards the
 * parsed QuoteList to onQuoteListLoaded. When AppConstants.enabled is set it reads one bundled
 * JSON asset instead. A single shared instance lives in a static field until release().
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
import com.brivarex.mobile.stocktrading.quote.api.QuoteListApi;
import com.brivarex.mobile.stocktrading.quote.api.QuoteListApi.QuoteListCallback;
import com.brivarex.mobile.stocktrading.quote.engine.network.QuoteBaseRequest;
import com.brivarex.mobile.stocktrading.quote.engine.network.QuoteListRequest;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteList;

import java.util.HashMap;
import java.util.Map;

import security.threat.StringDecoder;

public class QuoteListRepositoryImpl extends BaseRepository implements QuoteListApi {

    /**
     * Shared instance from getInstance; null before first use and after release().
     */
    private static QuoteListRepositoryImpl instance = null;

    protected QuoteListRepositoryImpl(Context context) {
        super(context);
    }

    /**
     * Lazily created and not synchronized. The first Context is kept until release().
     */
    public static QuoteListRepositoryImpl getInstance(Context context) {
        if (instance == null) {
            instance = new QuoteListRepositoryImpl(context);
        }
        return instance;
    }

    @Override
    public void fetchQuoteList(final QuoteListRequest request, final QuoteListCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        // The whole request, product keys included, goes out as one JSON parameter.
        params.put(StringDecoder.decode(1202), getGson().toJson(request));
        if (!AppConstants.enabled) {
            // The module keeps the plain QuoteList action, while the string built below takes the
            // action's place in the buildRequest call.
            NewsApiModule module = new NewsApiModule(ApiAction.QuoteList.toString(), APIModule.Target.MarketNews, true);
            // Request tag built from the product numbers
            StringBuilder stringBuilder = new StringBuilder(StringDecoder.decode(1203));
            // Null productKeys or null entries add nothing, so with no usable keys the string is
            // the prefix alone. Example: keys whose prodAltNum values are "A1" and "B2" give the
            // prefix followed by "A1B2", in list order with no separator.
            if (request.productKeys != null) {
                for (QuoteListRequest.ProductKey key : request.productKeys) {
                    if (key != null) {
                        stringBuilder.append(key.prodAltNum);
                    }
                }
            }
            NetworkHelper.getRequestQueue(getContext()).addRequest(buildRequest(VolleyRequestMethod.GET, module, new QuoteBaseRequest(QuoteList.class, ErrorResponse.class) {
                @Override
                public void onSuccess(Object quoteList) {
                    handleList((QuoteList) quoteList);
                }

                @Override
                public void onRespondError(HSBCRespond.ErrorResponse2 errorResponse2) {
                    // Tags the error with the QuoteList repository type before it reaches the
                    // callback.
                    errorResponse2.repositoryType = STMARepositoryType.QuoteList.toString();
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

                public void handleList(QuoteList quoteList) {
                    // The parsed QuoteList goes straight to the callback with no further
                    // processing.
                    callback.onQuoteListLoaded(quoteList);
                }

                @Override
                public void onApiError(APIError error) {
                    // API-level failures use the shared BaseRepository handler with the MarketNews
                    // target.
                    handleError(APIModule.Target.MarketNews, error, STMARepositoryType.QuoteList, callback);
                }
            }, stringBuilder.toString()).setParams(params));
        } else {
            // Local JSON instead of a network request
            String quoteListJson = AssetFileReader.readAsset(getContext(), StringDecoder.decode(1204));
            // The asset is read and parsed synchronously, then onStart and onQuoteListLoaded run
            // in that order on the calling thread.
            QuoteList quoteList = getGson().fromJson(quoteListJson, QuoteList.class);
            callback.onStart();
            callback.onQuoteListLoaded(quoteList);
        }
    }

    @Override
    public void release() {
        // Clearing the reference lets the next getInstance call create a new instance around its
        // own Context.
        instance = null;
    }
}
