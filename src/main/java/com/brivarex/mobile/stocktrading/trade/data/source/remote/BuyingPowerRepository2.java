/*
 * Fetches a customer's buying power and hands it to BuyingPowerCallback objects, either from a
 * bundled JSON asset in mock mode or from a GET request to the CustomerFinance target. Callers
 * wait in a map keyed by account number, and a network request is sent only when the map held no
 * other account before the call. The GenericRequest handlers walk that shared map to pass each
 * network event to every waiting callback. clearAccountCache takes one account's callback out of
 * the map, and release drops the singleton so the next getInstance builds a new repository.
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
import com.brivarex.mobile.stocktrading.general.engine.network.SettingsApiModule;
import com.brivarex.mobile.stocktrading.general.engine.network.customer_finance.BuyingPowerEnquiryRequest;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.STMARepositoryType;
import com.brivarex.mobile.stocktrading.general.entity.customer_finance.BuyingPowerEnquiry;
import com.brivarex.mobile.stocktrading.general.util.AppConstants;
import com.brivarex.mobile.stocktrading.assets.AssetFileReader;
import com.brivarex.mobile.stocktrading.trade.data.source.BuyingPowerDataSource;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import security.threat.FdyyJv9r;

public class BuyingPowerRepository2 extends BaseRepository implements BuyingPowerDataSource {

    /**
     * Process-wide singleton, set by getInstance and cleared by release.
     */
    private static BuyingPowerRepository2 instance;

    /**
     * Holds one callback per account number, so a second callback for the same account replaces
     * the first one. The map's size decides whether fetchBuyingPower sends a request.
     */
    private Map<String, BuyingPowerCallback> callbacks = new HashMap<>();

    protected BuyingPowerRepository2(Context context) {
        super(context);
    }

    /**
     * Created lazily and kept process-wide. The Context from the first call is the one used until
     * release() drops the instance.
     */
    public static BuyingPowerRepository2 getInstance(Context context) {
        if (instance == null) {
            instance = new BuyingPowerRepository2(context);
        }

        return instance;
    }

    @Override
    public void fetchBuyingPower(BuyingPowerEnquiryRequest param, final BuyingPowerCallback callback) {
        // A null callback returns before anything is stored or queued, so no request is made.
        if (callback == null) {
            return;
        }

        // Example: with an empty map, account A is put and the size is 1, so a request goes out. A
        // later call for account B makes the size 2 and returns below. A repeat call for A only
        // replaces A's entry, so the size stays 1 and a second request is sent.
        callbacks.put(callback.getAccountNumber(), callback);

        // A request is already running; its result is handed to every pending callback.
        if (callbacks.size() > 1) {
            return;
        }

        // Only the param of the caller that actually sends the request is serialized, under the
        // key from FdyyJv9r.CG8wOp4p(11177). Callers that return early share that request's
        // result.
        Map<String, String> p = new HashMap<>();
        p.put(FdyyJv9r.CG8wOp4p(11177), getGson().toJson(param));

        // Mock mode: the response is read from a bundled asset instead of the network.
        if (AppConstants.enabled) {
            BuyingPowerEnquiry buyingPowerEnquiry;
            String responseJson = AssetFileReader.readAsset(getContext(), FdyyJv9r.CG8wOp4p(11178));
            buyingPowerEnquiry = getGson().fromJson(responseJson, BuyingPowerEnquiry.class);
            callback.onEnd();
            callback.onBuyingPowerLoaded(buyingPowerEnquiry);
        } else {
            SettingsApiModule apiModule = new SettingsApiModule(ApiAction.BuyingPower.toString(), APIModule.Target.CustomerFinance, true);

            GenericRequest request = new GenericRequest(BuyingPowerEnquiry.class, ErrorResponse.class) {

                @Override
                public void onSuccess(Object respond) {
                    handleEnquiry((BuyingPowerEnquiry) respond);
                }

                @Override
                public void onApiError(APIError error) {
                    // Each waiting callback goes through the base handleError with the BuyingPower
                    // type and is then removed, so every one of them sees the error exactly once.
                    Iterator<BuyingPowerCallback> it = callbacks.values().iterator();
                    while (it.hasNext()) {
                        BuyingPowerCallback callback = it.next();
                        BuyingPowerRepository2.this.handleError(APIModule.Target.CustomerFinance, error, STMARepositoryType.BuyingPower, callback);
                        it.remove();
                    }
                    callbacks.clear();
                }

                @Override
                public void onRespondError(HSBCRespond.ErrorResponse2 respond) {
                    Iterator<BuyingPowerCallback> it = callbacks.values().iterator();
                    while (it.hasNext()) {
                        BuyingPowerCallback callback = it.next();
                        // The same ErrorResponse2 object is tagged once per callback and shared by all
                        // of them.
                        respond.repositoryType = STMARepositoryType.BuyingPower.toString();
                        // Each callback still in the map gets onResult and is removed.
                        callback.onResult(respond);
                        it.remove();
                    }
                }

                @Override
                public void onStart() {
                    Iterator<BuyingPowerCallback> it = callbacks.values().iterator();
                    while (it.hasNext()) {
                        BuyingPowerCallback callback = it.next();
                        callback.onStart();
                        it.remove();
                    }
                }

                @Override
                public void onComplete() {
                    Iterator<BuyingPowerCallback> it = callbacks.values().iterator();
                    while (it.hasNext()) {
                        BuyingPowerCallback callback = it.next();
                        // onEnd reaches the callbacks currently in the map, and this loop removes
                        // none of them.
                        callback.onEnd();
                    }
                }

                // The same BuyingPowerEnquiry instance is delivered to every waiting callback,
                // which is then removed.
                public void handleEnquiry(BuyingPowerEnquiry buyingPowerEnquiry) {
                    Iterator<BuyingPowerCallback> it = callbacks.values().iterator();
                    while (it.hasNext()) {
                        BuyingPowerCallback callback = it.next();
                        callback.onBuyingPowerLoaded(buyingPowerEnquiry);
                        it.remove();
                    }
                    callbacks.clear();
                }
            };

            // Queued as a GET on the request queue for the repository's Context, with the
            // serialized param as query parameters.
            NetworkHelper.getRequestQueue(getContext()).addRequest(buildRequest(VolleyRequestMethod.GET, apiModule, request, ApiAction.BuyingPower.toString()).setParams(p));
        }
    }

    @Override
    public void release() {
        // A later getInstance gets a new object with an empty callbacks map. A request already
        // queued still reports to the old instance's map, because its handlers are bound to that
        // instance.
        instance = null;
    }

    @Override
    public void clearAccountCache(String account) {
        // After removal the account gets no further events from the handler loops. Example: if the
        // map held only A, clearing A empties it, so the next fetch for any account sends its own
        // request.
        if (callbacks != null && callbacks.containsKey(account)) {
            callbacks.remove(account);
        }
    }
}
