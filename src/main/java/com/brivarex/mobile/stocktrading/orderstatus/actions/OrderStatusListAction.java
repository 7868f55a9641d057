/*
 * Loads the list of orders for a market and account. loadOrderList puts a JSON query into one
 * request parameter; the query holds the market, the account, a Pagination of 500 and true, and
 * the query object. It then queues a GET on a fixed path, or, when AppConstants.enabled is set,
 * parses a bundled asset. In both branches applyFilter narrows the orders against the query before
 * onResult receives the list. A response without a list, like any API error, goes to the inherited
 * handleError, and server error responses reach onResult tagged OrderList.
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
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.STMARepositoryType;
import com.brivarex.mobile.stocktrading.general.util.AppConstants;
import com.brivarex.mobile.stocktrading.assets.AssetFileReader;
import com.brivarex.mobile.stocktrading.orderstatus.data.source.OrderListPresenterContract;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Order;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatusList;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatusQuery;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatusTransactionType;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Pagination;
import com.brivarex.mobile.stocktrading.orderstatus.entity.network.OrderStatusListRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import security.threat.StringDecoder;

public class OrderStatusListAction extends BaseRepository implements OrderListPresenterContract {

    /**
     * The shared instance; getInstance creates it once and release clears it.
     */
    private static OrderStatusListAction instance;

    /**
     * While an instance exists, the context argument is not used.
     */
    public static OrderStatusListAction getInstance(Context context) {
        if (instance == null) {
            instance = new OrderStatusListAction(context);
        }
        return instance;
    }

    protected OrderStatusListAction(Context context) {
        super(context);
    }

    @Override
    public void loadOrderList(MarketType market, AccountList.Account clientAccount, final OrderStatusQuery query, final OrderListListener listener) {


        // The query is sent to the server and also applied locally by applyFilter afterwards, so
        // the listener only sees orders that match it.
        OrderStatusListRequest bodyObj = new OrderStatusListRequest(market, clientAccount, new Pagination(500, true), query);
        Map<String, String> reqBody = new HashMap<>();
        // The JSON travels as the value of one request parameter, as in the detail action.
        reqBody.put(StringDecoder.decode(4100), getGson().toJson(bodyObj));

        if (!AppConstants.enabled) {

            // The path is the fixed OrderStatusList string, not formatted; the same string is
            // passed again as the request's last argument.
            PortfolioApiModule stmModule = new PortfolioApiModule(ApiAction.OrderStatusList.toString(), APIModule.Target.Trade, true);

            NetworkHelper.getRequestQueue(getContext()).addRequest(buildRequest(VolleyRequestMethod.GET, stmModule, new GenericRequest(OrderStatusList.class, ErrorResponse.class) {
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
                    // The cast holds because the request was built with OrderStatusList as its
                    // success type.
                    onResponse((OrderStatusList) o);
                }

                public void onResponse(OrderStatusList response) {
                    // A missing list is turned into a SYSTEM API error, so it goes through
                    // handleError and never reaches onResult. This also keeps applyFilter
                    // off a null list.
                    if (response == null || response.orderList == null) {
                        onApiError(new APIError(APIError.ErrorType.SYSTEM));
                        return;
                    }
                    // Filtering changes response.orderList in place before the listener receives
                    // the same object.
                    applyFilter(response, query);
                    listener.onResult(response);
                }

                @Override
                public void onRespondError(HSBCRespond.ErrorResponse2 response) {
                    response.repositoryType = STMARepositoryType.OrderList.toString();
                    // Server error responses are stamped OrderList and share onResult with
                    // successful lists.
                    listener.onResult(response);
                }

                @Override
                public void onApiError(APIError error) {
                    // Both real API errors and the SYSTEM error made for a missing list arrive
                    // here.
                    handleError(APIModule.Target.Trade, error, STMARepositoryType.OrderList, listener);
                }

            }, ApiAction.OrderStatusList.toString()).setParams(reqBody));
        } else {
            String jsonString = AssetFileReader.readAsset(getContext(), StringDecoder.decode(4101));
            OrderStatusList response = getGson().fromJson(jsonString, OrderStatusList.class);
            // The asset list is filtered too, so both branches hand the listener the same
            // narrowing.
            applyFilter(response, query);
            listener.onEnd();
            listener.onResult(response);
        }


    }

    /**
     * Removes non-matching orders in place through the iterator, which avoids the
     * ConcurrentModificationException a for-each removal would raise; an order stays only if it
     * has a type code and passes every filter that is set, and a null query field lets all orders
     * through on that check.
     */
    private void applyFilter(OrderStatusList response, OrderStatusQuery query) {
        Iterator<Order> it = response.orderList.iterator();
        while (it.hasNext()) {
            Order order = it.next();
            // Orders without a type code are dropped whatever the query holds, which also keeps
            // the equals call below away from a null code.
            if (order.portfolioOrderTypeCode == null) {
                it.remove();
                continue;
            }
            if (query.transactionType != null) {
                // With transactionType BUY, an order whose isBuy is false is removed; with SELL,
                // one whose isSell is false is removed; any other value skips this check.
                if (query.transactionType == OrderStatusTransactionType.BUY && !order.isBuy()) {
                    it.remove();
                    continue;
                } else if (query.transactionType == OrderStatusTransactionType.SELL && !order.isSell()) {
                    it.remove();
                    continue;
                }
            }
            // Matching uses equals on the order's own code, so the query value must be equal to
            // that code for the order to stay.
            if (query.portfolioOrderType != null && !order.portfolioOrderTypeCode.equals(query.portfolioOrderType)) {
                it.remove();
                continue;
            }
            // The status check is last, so its removal needs no continue: the loop moves on to the
            // next order anyway.
            if (query.orderStatus != null && !order.orderProcessingStatusCode.equals(query.orderStatus)) {
                it.remove();
            }
        }
    }

    @Override
    public void release() {
        // Lets the next getInstance create a new instance.
        instance = null;
    }

}
