/*
 * Loads the data for an order-entry form for one product market. The OrderInputDataRequest goes
 * out as a JSON query parameter in a GET to the Trade target. In mock mode one of two bundled
 * assets is picked by comparing the request's market code with three fixed codes. On both paths
 * the result's portfolioOrderTypeList is replaced with PortfolioOrderType.getValues for the
 * MarketType derived from that market code, before onOrderInputLoaded is called. The other
 * handlers forward start, end and errors tagged OrderInputData to the caller's callback.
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
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.STMARepositoryType;
import com.brivarex.mobile.stocktrading.general.util.AppConstants;
import com.brivarex.mobile.stocktrading.assets.AssetFileReader;
import com.brivarex.mobile.stocktrading.trade.data.source.OrderInputDataSource;
import com.brivarex.mobile.stocktrading.trade.engine.network.OrderInputDataRequest;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputData;
import com.brivarex.mobile.stocktrading.trade.entity.PortfolioOrderType;

import java.util.HashMap;
import java.util.Map;

import security.threat.FdyyJv9r;

public class OrderInputRepository extends BaseRepository implements OrderInputDataSource {

    private static OrderInputRepository instance;

    protected OrderInputRepository(Context context) {
        super(context);
    }

    /**
     * The first Context is kept. Calls made while an instance exists return it and ignore their
     * argument.
     */
    public static OrderInputRepository getInstance(Context context) {
        if (instance == null) {
            instance = new OrderInputRepository(context);
        }

        return instance;
    }

    @Override
    public void fetchOrderInput(final OrderInputDataRequest param, final OrderInputCallback callback) {

        Map<String, String> p = new HashMap<>();
        p.put(FdyyJv9r.CG8wOp4p(11143), getGson().toJson(param));

        // Mock mode: the response is read from a bundled asset chosen by market code.
        if (AppConstants.enabled) {
            OrderInputData orderInputData;
            // Despite its name, this holds the asset's JSON content, which is parsed a few lines
            // below.
            String jsonOrderInputPath;
            // In this branch the market code must be non-null, since equals is called on it.
            String marketCode = param.countryProductExchangeMarketCode;
            // A match on any of the three codes selects asset 11148, and every other code selects
            // asset 11147.
            if (marketCode.equals(FdyyJv9r.CG8wOp4p(11144))
                    || marketCode.equals(FdyyJv9r.CG8wOp4p(11145))
                    || marketCode.equals(FdyyJv9r.CG8wOp4p(11146))) {
                jsonOrderInputPath = AssetFileReader.readAsset(getContext(), FdyyJv9r.CG8wOp4p(11148));
            } else {
                jsonOrderInputPath = AssetFileReader.readAsset(getContext(), FdyyJv9r.CG8wOp4p(11147));
            }
            orderInputData = getGson().fromJson(jsonOrderInputPath, OrderInputData.class);
            // onEnd fires before the order-type list is rewritten and before the data is
            // delivered.
            callback.onEnd();
            // The list parsed from the asset is passed through getValues with the request's market
            // type, and the returned list replaces it.
            orderInputData.portfolioOrderTypeList = PortfolioOrderType.getValues(MarketType.getMarketTypeByCountryExchangeCode(param.countryProductExchangeMarketCode), orderInputData.portfolioOrderTypeList);
            callback.onOrderInputLoaded(orderInputData);
        } else {
            NewsApiModule apiModule = new NewsApiModule(ApiAction.OrderInputData.toString(), APIModule.Target.Trade, true);

            GenericRequest request = new GenericRequest(OrderInputData.class, ErrorResponse.class) {

                @Override
                public void onSuccess(Object respond) {
                    handleOrderInput((OrderInputData) respond);
                }

                @Override
                public void onApiError(APIError error) {
                    // The base handleError gets the OrderInputData type and the caller's callback.
                    OrderInputRepository.this.handleError(APIModule.Target.Trade, error, STMARepositoryType.OrderInputData, callback);
                }

                @Override
                public void onRespondError(HSBCRespond.ErrorResponse2 respond) {
                    respond.repositoryType = STMARepositoryType.OrderInputData.toString();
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

                public void handleOrderInput(OrderInputData orderInputData) {
                    // A null response is replaced by an empty OrderInputData, so the list rewrite
                    // below can run and the callback never receives null.
                    if (orderInputData == null) {
                        orderInputData = new OrderInputData();
                    }
                    orderInputData.portfolioOrderTypeList = PortfolioOrderType.getValues(MarketType.getMarketTypeByCountryExchangeCode(param.countryProductExchangeMarketCode), orderInputData.portfolioOrderTypeList);
                    callback.onOrderInputLoaded(orderInputData);
                }
            };

            // Queued as a GET with the serialized request as its single query parameter.
            NetworkHelper.getRequestQueue(getContext()).addRequest(buildRequest(VolleyRequestMethod.GET, apiModule, request, ApiAction.OrderInputData.toString()).setParams(p));
        }
    }

    @Override
    public void release() {
        // Only the static reference is cleared; a request already queued still completes through
        // this object.
        instance = null;
    }
}
