/*
 * Cancels an order by number. loadOrders turns the account into JSON and then takes one of two
 * paths: it queues a DELETE request to the order's cancel path, or, when AppConstants.enabled is
 * set, it reads a bundled asset instead. The request callbacks are mapped onto the listener: start
 * goes to onStart, completion to onEnd, success to onComplete, server error responses to onResult
 * tagged CancelOrder, and API errors to the inherited handleError. One shared instance lives in a
 * static field from getInstance until release clears it.
 */
package com.brivarex.mobile.stocktrading.orderstatus.actions;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.APIError;
import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.hsbcnetwork.general.NetworkModule;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.hsbcnetwork.volley.HSBCStringRequestBuilder;
import com.brivarex.hsbcnetwork.volley.VolleyRequestMethod;
import com.brivarex.mobile.stocktrading.general.data.repository.BaseRepository;
import com.brivarex.mobile.stocktrading.general.engine.network.ErrorResponse;
import com.brivarex.mobile.stocktrading.general.engine.network.GenericRequest;
import com.brivarex.mobile.stocktrading.general.engine.network.NetworkHelper;
import com.brivarex.mobile.stocktrading.general.engine.network.PortfolioApiModule;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.STMARepositoryType;
import com.brivarex.mobile.stocktrading.general.util.AppConstants;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.assets.AssetFileReader;
import com.brivarex.mobile.stocktrading.orderstatus.data.source.OrderPresenterContract;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatusPlaceholder;
import com.brivarex.mobile.stocktrading.orderstatus.entity.network.OrderCancelRequest;

import security.threat.StringDecoder;

public class CancelOrderAction extends BaseRepository implements OrderPresenterContract {

    /**
     * The shared instance; while it is set, getInstance returns it and ignores the Context passed
     * on later calls.
     */
    private static CancelOrderAction instance;

    /**
     * Builds the instance on the first call only, so the first caller's Context is the one kept
     * until release.
     */
    public static CancelOrderAction getInstance(Context context) {
        if (instance == null) {
            instance = new CancelOrderAction(context);
        }
        return instance;
    }

    protected CancelOrderAction(Context context) {
        super(context);
    }


    @Override
    public void loadOrders(String orderNo, AccountList.Account clientAccount, final OrderCompleteListener listener) {

        // Only the client account goes into the JSON; orderNo travels in the URL path built by
        // buildCancelPath.
        OrderCancelRequest bodyObj = new OrderCancelRequest(clientAccount);
        String bodyJson = getGson().toJson(bodyObj);

        byte[] bodyBytes = null;
        try {
            // Logging comes first, so the JSON is logged even when the getBytes call that follows
            // throws.
            Logger.debug(StringDecoder.decode(4241), StringDecoder.decode(4242), bodyJson);
            bodyBytes = bodyJson.getBytes(StringDecoder.decode(4243));
        } catch (Exception ex) {
            // the body stays null if it cannot be encoded
        }

        // When the flag is set, no request is sent. A bundled asset is parsed, and the listener
        // gets onEnd then onComplete, but never onStart.
        if (!AppConstants.enabled) {
            // The module and the request both get their path from buildCancelPath with the same
            // orderNo, so the two always match.
            PortfolioApiModule stmModule = new PortfolioApiModule(buildCancelPath(orderNo), APIModule.Target.Trade, true);

            // setBody makes this DELETE carry the account JSON as its body. A null body goes
            // through unchanged.
            NetworkHelper.getRequestQueue(getContext()).addRequest(buildRequest(VolleyRequestMethod.DELETE, stmModule, new GenericRequest(OrderStatusPlaceholder.class, ErrorResponse.class) {
                @Override
                public void onStart() {
                    listener.onStart();
                }

                @Override
                public void onComplete() {
                    listener.onEnd();
                }

                @Override
                public void onSuccess(Object o) {
                    // The cast holds because the request was built with OrderStatusPlaceholder as
                    // its success type.
                    onResponse((OrderStatusPlaceholder) o);
                }

                public void onResponse(OrderStatusPlaceholder response) {
                    // A successful cancel is reported with no data; the parsed response is not
                    // passed to the listener.
                    listener.onComplete();
                }

                @Override
                public void onRespondError(HSBCRespond.ErrorResponse2 response) {
                    // Server-side error responses reach the listener through onResult, not a
                    // failure method, after being stamped as CancelOrder.
                    response.repositoryType = STMARepositoryType.CancelOrder.toString();
                    listener.onResult(response);
                }

                @Override
                public void onApiError(APIError error) {
                    // Transport-level failures go to the shared handleError of BaseRepository with
                    // the Trade target and the CancelOrder type, along with the listener.
                    handleError(APIModule.Target.Trade, error, STMARepositoryType.CancelOrder, listener);
                }

            }, buildCancelPath(orderNo)).setBody(bodyBytes).setTitle(NetworkModule.DEFAULT_TITLE));
        } else {
            String jsonString = AssetFileReader.readAsset(getContext(), StringDecoder.decode(4244));
            OrderStatusPlaceholder response = getGson().fromJson(jsonString, OrderStatusPlaceholder.class);
            listener.onEnd();
            listener.onComplete();
        }

    }

    private String buildCancelPath(String orderNo) {
        // String.format puts orderNo into the OrderStatusCancel pattern; if the pattern holds one
        // %s, orderNo "A1" replaces it, and a null orderNo becomes the text "null".
        return String.format(ApiAction.OrderStatusCancel.toString(), orderNo);
    }

    @Override
    public void release() {
        // Clearing the field makes the next getInstance build a fresh instance with the Context it
        // is given.
        instance = null;
    }
}
