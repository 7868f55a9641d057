/*
 * Loads top-mover lists keyed by MoverType and reports them through a TopMoversCallback. The
 * single-request loadTopMovers either queues a GET request or, when AppConstants.enabled is set,
 * parses a sample asset chosen by mover type, and delivers a one-entry map. The list overload runs
 * those requests strictly one after another through fetchTopMoversPage. That method wraps the
 * caller's callback, merges each one-entry map into a shared insertion-ordered map and reports
 * once after the last request. The repository is a lazily created singleton held until release.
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
import com.brivarex.mobile.stocktrading.general.engine.network.LogonApiModule;
import com.brivarex.mobile.stocktrading.general.engine.network.NetworkHelper;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.STMARepositoryType;
import com.brivarex.mobile.stocktrading.general.util.AppConstants;
import com.brivarex.mobile.stocktrading.marketinfo.service.TopMoversService;
import com.brivarex.mobile.stocktrading.marketinfo.engine.network.GetMarketTopMoversRequest;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketTopMovers;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MoverType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import security.threat.FdyyJv9r;

public class MarketTopMoversRepository extends BaseRepository implements TopMoversService {

    private static MarketTopMoversRepository instance;

    /**
     * Unsynchronized lazy creation; the first context supplied after release is the one retained.
     */
    public static MarketTopMoversRepository getInstance(Context context) {
        if (instance == null) {
            instance = new MarketTopMoversRepository(context);
        }
        return instance;
    }

    private MarketTopMoversRepository(Context context) {
        super(context);
    }

    @Override
    public void release() {
        instance = null;
    }

    @Override
    public void loadTopMovers(List<GetMarketTopMoversRequest> request, TopMoversCallback callback) {
        // An empty list starts nothing, so the callback receives no call at all.
        final Iterator<GetMarketTopMoversRequest> iterator = request.iterator();
        if (iterator.hasNext()) {
            // LinkedHashMap keeps entries in request order; a MoverType requested twice keeps its
            // first position but takes the later response's value.
            LinkedHashMap<MoverType, MarketTopMovers> result = new LinkedHashMap<>();
            fetchTopMoversPage(iterator, callback, result);
        }
    }

    @Override
    public void loadTopMovers(GetMarketTopMoversRequest request, final TopMoversCallback callback) {

        // Each call builds its own map, so one call yields one entry; merging across calls is done
        // only by fetchTopMoversPage.
        final LinkedHashMap<MoverType, MarketTopMovers> result = new LinkedHashMap<>(1);
        final LogonApiModule apiModule = new LogonApiModule(ApiAction.TopMovers.toString(), APIModule.Target.MarketNews, true);
        // The mover type is both the map key and the suffix of the final buildRequest argument, so
        // requests for different mover types are queued with distinct values there.
        final MoverType key = request.moverType;
        if (!AppConstants.enabled) {
            Map<String, String> param = new HashMap<>();
            // The whole request, mover type included, is serialized to JSON as one parameter
            // value.
            param.put(FdyyJv9r.CG8wOp4p(7131), getGson().toJson(request));
            NetworkHelper.getRequestQueue(getContext()).addRequest(buildRequest(VolleyRequestMethod.GET, apiModule, new GenericRequest(MarketTopMovers.class, ErrorResponse.class) {

                @Override
                public void onSuccess(Object modules) {
                    MarketTopMovers topMovers = (MarketTopMovers) modules;
                    onMoversLoaded(topMovers);
                }

                @Override
                public void onRespondError(HSBCRespond.ErrorResponse2 errorResponse) {
                    // The error is labelled with the top-mover repository type before it reaches
                    // onResult.
                    errorResponse.repositoryType = STMARepositoryType.TopMover.toString();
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
                    // Transport failures go through the shared BaseRepository handler with the
                    // caller's callback, which in a chained load is the wrapper from
                    // fetchTopMoversPage.
                    handleError(APIModule.Target.MarketNews, error, STMARepositoryType.TopMover, callback);
                }

                public void onMoversLoaded(MarketTopMovers movers) {
                    // The response is stored under its mover type even if it is null, and the map
                    // is delivered either way.
                    result.put(key, movers);

                    callback.onTopMoversLoaded(result);
                }
            }, ApiAction.TopMovers.toString() + key.toString()).setParams(param));

        } else {
            // Read a bundled sample response instead of calling the service
            String responseString;
            MoverType moverType = key;

            // TURN, VOL, LOSEPCT and GAINPCT each have their own sample file; any other mover type
            // reads the default one.
            switch (moverType) {
                case TURN:
                    responseString = AssetFileReader.readAsset(getContext(), FdyyJv9r.CG8wOp4p(7133));
                    break;
                case VOL:
                    responseString = AssetFileReader.readAsset(getContext(), FdyyJv9r.CG8wOp4p(7134));
                    break;
                case LOSEPCT:
                    responseString = AssetFileReader.readAsset(getContext(), FdyyJv9r.CG8wOp4p(7135));
                    break;
                case GAINPCT:
                    responseString = AssetFileReader.readAsset(getContext(), FdyyJv9r.CG8wOp4p(7136));
                    break;
                default:
                    responseString = AssetFileReader.readAsset(getContext(), FdyyJv9r.CG8wOp4p(7132));
            }
            // Gson returns null for a null string, so a missing asset leaves a null value in the
            // map.
            MarketTopMovers topMovers = getGson().fromJson(responseString, MarketTopMovers.class);
            result.put(key, topMovers);

            callback.onStart();
            // Delivery happens only when the parsed value is non-null. Otherwise onStart has fired
            // but onTopMoversLoaded never runs, and a chained load stops at this request.
            if (!result.values().contains(null)) {
                callback.onTopMoversLoaded(result);
            }
        }
    }

    // Loads the requests one after another and reports the merged result once all are done
    private void fetchTopMoversPage(final Iterator<GetMarketTopMoversRequest> iterator, final TopMoversCallback callback, final LinkedHashMap<MoverType, MarketTopMovers> result) {
        // The wrapper swallows each request's onStart, so the caller sees onStart only once, just
        // before the merged result or an error.
        loadTopMovers(iterator.next(), new TopMoversCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onTopMoversLoaded(LinkedHashMap<MoverType, MarketTopMovers> moversHashMap) {
                // Merging before the hasNext check puts the last response into the final delivery.
                // The next request starts only from this callback, so at most one request of the
                // chain is in flight.
                result.putAll(moversHashMap);
                if (iterator.hasNext()) {
                    fetchTopMoversPage(iterator, callback, result);
                } else {
                    callback.onStart();
                    callback.onTopMoversLoaded(result);
                }

            }

            @Override
            public void onFailure(String errorCode, String message) {
                // A failure ends the chain: requests left in the iterator are never sent, and the
                // partially merged map is not delivered.
                callback.onStart();
                callback.onFailure(errorCode, message);
            }

            @Override
            public void onEnd() {
                // onEnd is forwarded for every request in the chain, so the caller may receive it
                // several times.
                callback.onEnd();
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 response) {
                // A labelled server error likewise stops the chain after onStart is signalled once
                // to the caller.
                callback.onStart();
                callback.onResult(response);
            }
        });
    }

}
