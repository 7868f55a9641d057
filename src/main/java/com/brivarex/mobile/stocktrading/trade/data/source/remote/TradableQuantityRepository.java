/*
 * Fetches a tradable quantity by sending the TradableQuantityRequest as a JSON query parameter in
 * a GET to the Portfolio target. The GenericRequest's handlers pass start, end, the parsed
 * TradableQuantity and errors tagged TradableQuantity to the single caller's callback. There is no
 * AppConstants.enabled branch here, so every call goes to the network.
 */
package com.brivarex.mobile.stocktrading.trade.data.source.remote;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.APIError;
import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.hsbcnetwork.volley.VolleyRequestMethod;
import com.brivarex.mobile.stocktrading.general.data.repository.BaseRepository;
import com.brivarex.mobile.stocktrading.general.engine.network.ErrorResponse;
import com.brivarex.mobile.stocktrading.general.engine.network.GenericRequest;
import com.brivarex.mobile.stocktrading.general.engine.network.NetworkHelper;
import com.brivarex.mobile.stocktrading.general.engine.network.NewsApiModule;
import com.brivarex.mobile.stocktrading.general.engine.network.portfolio.TradableQuantityRequest;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.STMARepositoryType;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.TradableQuantity;
import com.brivarex.mobile.stocktrading.trade.data.source.TradableQuantityDataSource;

import java.util.HashMap;
import java.util.Map;

import security.threat.FdyyJv9r;

public class TradableQuantityRepository extends BaseRepository implements TradableQuantityDataSource {

    private static TradableQuantityRepository instance;

    protected TradableQuantityRepository(Context context) {
        super(context);
    }

    /**
     * The first Context is kept until release. Later arguments are ignored while an instance
     * exists.
     */
    public static TradableQuantityRepository getInstance(Context context) {
        if (instance == null) {
            instance = new TradableQuantityRepository(context);
        }

        return instance;
    }

    @Override
    public void fetchTradableQuantity(TradableQuantityRequest param, final TradableQuantityCallback callback) {

        Map<String, String> p = new HashMap<>();
        // The request is serialized to JSON under the key from FdyyJv9r.CG8wOp4p(10565).
        p.put(FdyyJv9r.CG8wOp4p(10565), getGson().toJson(param));
        NewsApiModule apiModule = new NewsApiModule(ApiAction.TradableQuantity.toString(), APIModule.Target.Portfolio, true);

        GenericRequest request = new GenericRequest(TradableQuantity.class, ErrorResponse.class) {

            @Override
            public void onSuccess(Object respond) {
                handleTradableQuantity((TradableQuantity) respond);
            }

            @Override
            public void onApiError(APIError error) {
                // The base handleError gets the Portfolio target, the TradableQuantity type and
                // this call's callback.
                TradableQuantityRepository.this.handleError(APIModule.Target.Portfolio, error, STMARepositoryType.TradableQuantity, callback);
            }

            @Override
            public void onRespondError(HSBCRespond.ErrorResponse2 respond) {
                // The response is tagged before being forwarded, so the callback can tell where it
                // came from.
                respond.repositoryType = STMARepositoryType.TradableQuantity.toString();
                callback.onResult(respond);
            }

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onComplete() {
                callback.onEnd();
            }

            // The parsed value is forwarded as is, with no null check.
            public void handleTradableQuantity(TradableQuantity tradableQuantity) {
                callback.onTradableQuantityLoaded(tradableQuantity);
            }
        };

        // The request is queued on the request queue for the repository's Context.
        NetworkHelper.getRequestQueue(getContext()).addRequest(buildRequest(VolleyRequestMethod.GET, apiModule, request, ApiAction.TradableQuantity.toString()).setParams(p));
    }

    @Override
    public void release() {
        // Clearing the reference lets the next getInstance create a new repository.
        instance = null;
    }
}
