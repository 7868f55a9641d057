/*
 * Submits an order for confirmation: the OrderConfirmationRequest is serialized to JSON and POSTed
 * as the body to the Trade target, and the parsed OrderConfirmationData goes to the caller's
 * OrderConfirmationCallback. A GenericRequest built up front maps each network event onto that
 * callback and tags errors as CreateOrder. In mock mode the data is read from a bundled asset and
 * delivered directly, and the GenericRequest is never queued.
 */
package com.brivarex.mobile.stocktrading.trade.data.source.remote;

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
import com.brivarex.mobile.stocktrading.general.engine.network.OrderApiModule;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.STMARepositoryType;
import com.brivarex.mobile.stocktrading.general.util.AppConstants;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.assets.AssetFileReader;
import com.brivarex.mobile.stocktrading.trade.data.source.OrderConfirmationDataSource;
import com.brivarex.mobile.stocktrading.trade.engine.network.OrderConfirmationRequest;
import com.brivarex.mobile.stocktrading.trade.entity.OrderConfirmationData;

import security.threat.FdyyJv9r;

public class OrderConfirmationRepository extends BaseRepository implements OrderConfirmationDataSource {

    private static OrderConfirmationRepository instance;

    protected OrderConfirmationRepository(Context context) {
        super(context);
    }

    /**
     * Returns the existing instance while one is held, so the Context argument matters only on the
     * first call after construction or release.
     */
    public static OrderConfirmationRepository getInstance(Context context) {
        if (instance == null) {
            instance = new OrderConfirmationRepository(context);
        }

        return instance;
    }

    @Override
    public void fetchOrderConfirmation(OrderConfirmationRequest param, final OrderConfirmationCallback callback) {

        // Orders action on the Trade target, used only on the network path.
        OrderApiModule apiModule = new OrderApiModule(ApiAction.Orders.toString(), APIModule.Target.Trade, true);

        // The anonymous request's handlers use this name, and it refers to the same object as
        // callback.
        final OrderConfirmationCallback orderConfirmationCallback = callback;

        byte[] body = null;

        try {
            // The charset name comes from FdyyJv9r.CG8wOp4p(11158). A serialization or encoding
            // failure is logged and leaves body null.
            body = getGson().toJson(param).getBytes(FdyyJv9r.CG8wOp4p(11158));
        } catch (Exception e) {
            Logger.error(FdyyJv9r.CG8wOp4p(11159), e);
        }

        GenericRequest enquiryRequest = new GenericRequest(OrderConfirmationData.class, ErrorResponse.class) {

            @Override
            public void onSuccess(Object respond) {
                handleOrderConfirmation((OrderConfirmationData) respond);
            }

            @Override
            public void onApiError(APIError error) {
                // The base handleError gets the CreateOrder type and the caller's callback.
                OrderConfirmationRepository.this.handleError(APIModule.Target.Trade, error, STMARepositoryType.CreateOrder, orderConfirmationCallback);
            }

            @Override
            public void onRespondError(HSBCRespond.ErrorResponse2 respond) {
                // The response is tagged CreateOrder before being forwarded through onResult.
                respond.repositoryType = STMARepositoryType.CreateOrder.toString();
                orderConfirmationCallback.onResult(respond);
            }

            @Override
            public void onStart() {
                orderConfirmationCallback.onStart();
            }

            @Override
            public void onComplete() {
                orderConfirmationCallback.onEnd();
            }

            // The parsed data is passed on unchanged, including when it is null.
            public void handleOrderConfirmation(OrderConfirmationData orders) {
                orderConfirmationCallback.onOrderConfirmationLoaded(orders);
            }
        };


        // Mock mode: the response is read from a bundled asset instead of the network.
        if (AppConstants.enabled) {
            OrderConfirmationData orders;
            // The asset name comes from FdyyJv9r.CG8wOp4p(11160), and its JSON is parsed into the
            // same type the network path returns.
            String ordersJSON = AssetFileReader.readAsset(getContext(), FdyyJv9r.CG8wOp4p(11160));
            orders = getGson().fromJson(ordersJSON, OrderConfirmationData.class);
            // Mock mode never calls onStart; completion is signalled before the data is
            // delivered.
            callback.onEnd();
            callback.onOrderConfirmationLoaded(orders);
        } else {
            // setBody's result is cast to HSBCStringRequestBuilder to reach setTitle before the request
            // is queued.
            NetworkHelper.getRequestQueue(getContext()).addRequest(((HSBCStringRequestBuilder) buildRequest(VolleyRequestMethod.POST, apiModule, enquiryRequest, ApiAction.Orders.toString()).setBody(body)).setTitle(NetworkModule.DEFAULT_TITLE));
        }
    }

    @Override
    public void release() {
        // Clearing the reference lets the next getInstance build a new repository with whatever
        // Context it is given.
        instance = null;
    }
}
