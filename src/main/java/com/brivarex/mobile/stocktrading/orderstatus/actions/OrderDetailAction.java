/*
 * Fetches the details of one order. loadOrderDetail stops at once if the account is missing.
 * Otherwise it puts a JSON query, built from the account and a Pagination of 200 and true, into
 * one request parameter and queues a GET on the order's detail path. When AppConstants.enabled is
 * set, it parses a bundled asset instead. Successful results and server error responses both reach
 * the listener's onResult, the first as an OrderDetail and the second tagged OrderDetails; API
 * errors go to the inherited handleError. getInstance and release share one static instance.
 */
package com.brivarex.mobile.stocktrading.orderstatus.actions;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.APIError;
import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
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
import com.brivarex.mobile.stocktrading.assets.AssetFileReader;
import com.brivarex.mobile.stocktrading.orderstatus.data.source.OrderDetailPresenterContract;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderDetail;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Pagination;
import com.brivarex.mobile.stocktrading.orderstatus.entity.network.OrderDetailRequest;

import java.util.HashMap;
import java.util.Map;

import security.threat.StringDecoder;

public class OrderDetailAction extends BaseRepository implements OrderDetailPresenterContract {

    /**
     * The shared instance, created on the first getInstance and cleared by release.
     */
    private static OrderDetailAction instance;

    /**
     * Later calls return the existing instance and do not use their context.
     */
    public static OrderDetailAction getInstance(Context context) {
        if (instance == null) {
            instance = new OrderDetailAction(context);
        }
        return instance;
    }

    protected OrderDetailAction(Context context) {
        super(context);
    }


    @Override
    public void loadOrderDetail(AccountList.Account clientAccount, String orderNo, final OrderDetailListener listener) {

        // A null account ends the call without a request: onEnd comes first, then onFailure with
        // two fixed strings, and onStart is never called on this path.
        if (clientAccount == null) {
            listener.onEnd();
            listener.onFailure(StringDecoder.decode(4225), StringDecoder.decode(4226));
            return;
        }

        // Unlike cancel and modify, the JSON is not a request body but the value of a single
        // parameter, since this call is a GET.
        OrderDetailRequest bodyObj = new OrderDetailRequest(clientAccount, new Pagination(200, true));
        Map<String, String> reqBody = new HashMap<>();
        reqBody.put(StringDecoder.decode(4227), getGson().toJson(bodyObj));
        if (!AppConstants.enabled) {
            PortfolioApiModule stmModule = new PortfolioApiModule(buildDetailPath(orderNo), APIModule.Target.Trade, true);

            // The request path and the module path are built from the same orderNo through
            // buildDetailPath.
            NetworkHelper.getRequestQueue(getContext()).addRequest(buildRequest(VolleyRequestMethod.GET, stmModule, new GenericRequest(OrderDetail.class, ErrorResponse.class) {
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
                    // The cast holds because the request was built with OrderDetail as its success
                    // type.
                    onResponse((OrderDetail) o);
                }

                public void onResponse(OrderDetail response) {
                    // Here the parsed detail itself is passed on, unlike cancel and modify, which
                    // report success without data.
                    listener.onResult(response);
                }

                @Override
                public void onRespondError(HSBCRespond.ErrorResponse2 response) {
                    response.repositoryType = STMARepositoryType.OrderDetails.toString();
                    // onResult therefore receives both OrderDetail objects and error responses;
                    // the OrderDetails tag marks the error case.
                    listener.onResult(response);
                }

                @Override
                public void onApiError(APIError error) {
                    // API failures go to BaseRepository's handleError with the Trade target, the
                    // OrderDetails type and the listener.
                    handleError(APIModule.Target.Trade, error, STMARepositoryType.OrderDetails, listener);
                }

            }, buildDetailPath(orderNo)).setParams(reqBody));
        } else {
            // When the flag is set, the bundled asset is parsed and handed straight to the
            // listener. Only onEnd and onResult are called.
            String jsonString = AssetFileReader.readAsset(getContext(), StringDecoder.decode(4228));
            OrderDetail response = getGson().fromJson(jsonString, OrderDetail.class);
            listener.onEnd();
            listener.onResult(response);
        }

    }

    private String buildDetailPath(String orderNo) {
        // String.format puts orderNo into the OrderStatusDetail pattern; a null orderNo is written
        // as "null".
        return String.format(ApiAction.OrderStatusDetail.toString(), orderNo);
    }

    @Override
    public void release() {
        // Lets the next getInstance build a new instance with a fresh Context.
        instance = null;

    }
}
