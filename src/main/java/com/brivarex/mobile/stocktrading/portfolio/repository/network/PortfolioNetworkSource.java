/*
 * Loads a customer portfolio either from the portfolio service or, when AppConstants.enabled is
 * true, from bundled asset JSON chosen by market. In the service path, the request becomes a
 * single JSON parameter on a GET request. That request is built from a WatchListApiModule and
 * queued on the shared request queue, tagged with the Portfolio action name. The anonymous
 * GenericRequest relays start, completion, success and both kinds of error to the
 * PortfolioCallback. The asset path answers synchronously with onEnd then onPortfolioLoaded and
 * never calls onStart.
 */
package com.brivarex.mobile.stocktrading.portfolio.repository.network;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.APIError;
import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.hsbcnetwork.volley.VolleyRequestMethod;
import com.brivarex.mobile.stocktrading.assets.AssetFileReader;
import com.brivarex.mobile.stocktrading.general.data.repository.BaseRepository;
import com.brivarex.mobile.stocktrading.general.engine.network.ErrorResponse;
import com.brivarex.mobile.stocktrading.general.engine.network.GenericRequest;
import com.brivarex.mobile.stocktrading.general.engine.network.NetworkHelper;
import com.brivarex.mobile.stocktrading.general.engine.network.WatchListApiModule;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.STMARepositoryType;
import com.brivarex.mobile.stocktrading.general.util.AppConstants;
import com.brivarex.mobile.stocktrading.portfolio.repository.PortfolioDataSource;
import com.brivarex.mobile.stocktrading.portfolio.entity.CustomerPortfolio;
import com.brivarex.mobile.stocktrading.portfolio.entity.network.CustomerPortfolioRequest;

import java.util.HashMap;
import java.util.Map;

import security.threat.FdyyJv9r;

public class PortfolioNetworkSource extends BaseRepository implements PortfolioDataSource {

    private static PortfolioNetworkSource instance;

    private PortfolioNetworkSource(Context context) {
        super(context);
    }

    /**
     * get instance of PortfolioNetworkSource
     */
    public static PortfolioNetworkSource getInstance(Context context) {
        // Not synchronized; the context from the first call is kept for every later call.
        if(instance == null) {
            instance = new PortfolioNetworkSource(context);
        }
        return instance;
    }

    /**
     * fetch customer portfolio
     * @param request request model
     */
    @Override
    public void fetchPortfolio(CustomerPortfolioRequest request,
                               final PortfolioCallback callback) {
        if (!AppConstants.enabled) {
            Map<String, String> params = new HashMap<>();
            // The whole request model travels as one JSON-encoded parameter.
            params.put(FdyyJv9r.CG8wOp4p(6366), getGson().toJson(request));
            WatchListApiModule apiModule = new WatchListApiModule(ApiAction.Portfolio.toString(), APIModule.Target.Portfolio, true);
            // The request is tagged with ApiAction.Portfolio, the same tag cancelFetch passes to
            // cancelRequests.
            NetworkHelper.getRequestQueue(getContext()).addRequest(buildRequest(VolleyRequestMethod.GET,
                    apiModule, new GenericRequest(CustomerPortfolio.class, ErrorResponse.class) {
                        @Override
                        public void onStart() {
                            // Start and completion are passed straight through, so the callback
                            // sees onStart and onEnd around the result.
                            callback.onStart();
                        }

                        @Override
                        public void onComplete() {
                            callback.onEnd();
                        }

                        @Override
                        public void onSuccess(Object result) {
                            // model from network
                            CustomerPortfolio customerPortfolio = (CustomerPortfolio) result;

                            callback.onPortfolioLoaded(customerPortfolio);
                        }

                        @Override
                        public void onApiError(APIError apiError) {
                            // API-level errors go through BaseRepository.handleError with the
                            // Portfolio target and CustomerPortfolio repository type.
                            handleError(APIModule.Target.Portfolio, apiError, STMARepositoryType.CustomerPortfolio, callback);
                        }

                        @Override
                        public void onRespondError(HSBCRespond.ErrorResponse2 model) {
                            // Error responses are stamped with the CustomerPortfolio repository
                            // type string before being passed on through onResult.
                            model.repositoryType = STMARepositoryType.CustomerPortfolio.toString();
                            callback.onResult(model);
                        }
                    }, ApiAction.Portfolio.toString()).setParams(params));
        } else {
            // read bundled sample data instead of calling the service
            String json;
            // The market comes from the request's countryExchangeCode. Shanghai and Shenzhen share
            // one asset, and any other market falls through to the default asset.
            switch(MarketType.getMarketTypeByCountryExchangeCode(request.countryExchangeCode)) {
                case HONG_KONG:
                    json = AssetFileReader.readAsset(getContext(), FdyyJv9r.CG8wOp4p(6370));
                    break;
                case SHANGHAI:
                case SHENZHEN:
                    json = AssetFileReader.readAsset(getContext(), FdyyJv9r.CG8wOp4p(6369));
                    break;
                case US:
                    json = AssetFileReader.readAsset(getContext(), FdyyJv9r.CG8wOp4p(6368));
                    break;
                default:
                    json = AssetFileReader.readAsset(getContext(), FdyyJv9r.CG8wOp4p(6367));
                    break;
            }

            // The asset is parsed with the same Gson instance the service path uses for the
            // request.
            CustomerPortfolio customerPortfolio = getGson().fromJson(json, CustomerPortfolio.class);
            // onEnd before onPortfolioLoaded matches the order the database source uses; there is
            // no onStart here.
            callback.onEnd();
            callback.onPortfolioLoaded(customerPortfolio);
        }

    }

    /**
     * release instance
     */
    @Override
    public void release() {
        instance = null;
    }

    /**
     * cancel service call
     */
    @Override
    public void cancelFetch() {
        // Only the service path queues a request, so there is nothing to cancel when assets are
        // used.
        if (AppConstants.enabled == false) {
            NetworkHelper.getRequestQueue(getContext()).cancelRequests(ApiAction.Portfolio.toString());
        }

    }
}
