/*
 * Runs a keyword search for one market and returns a list of Stock through SearchResultListener.
 * Each call first cancels requests tagged with the Search action, so only the latest keyword's
 * request stays queued. When AppConstants.enabled is false, a GET request carrying the
 * JSON-encoded SearchRequest goes through the shared request queue and its callbacks report back.
 * Otherwise the list is read from a bundled JSON asset chosen by market and delivered
 * synchronously. In both paths Hong Kong results are filtered by a symbol pattern.
 */
package com.brivarex.mobile.stocktrading.search.repository.remote;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.APIError;
import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.hsbcnetwork.volley.VolleyRequestMethod;
import com.brivarex.mobile.stocktrading.assets.AssetFileReader;
import com.brivarex.mobile.stocktrading.general.engine.network.AlertApiModule;
import com.brivarex.mobile.stocktrading.general.engine.network.ErrorResponse;
import com.brivarex.mobile.stocktrading.general.engine.network.GenericRequest;
import com.brivarex.mobile.stocktrading.general.engine.network.NetworkHelper;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.STMARepositoryType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.data.repository.BaseRepository;
import com.brivarex.mobile.stocktrading.general.util.AppConstants;
import com.brivarex.mobile.stocktrading.search.engine.network.SearchRequest;
import com.brivarex.mobile.stocktrading.search.presenter.SearchResultApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import security.threat.FdyyJv9r;

/**
 * Repository that retrieves search result from remote, or from bundled data when mock data is enabled.
 */
public class RemoteSearchRepository extends BaseRepository implements SearchResultApi {
    /**
     * Lazily created single instance. release resets it so the next getInstance builds a new
     * one.
     */
    private static RemoteSearchRepository instance = null;

    private RemoteSearchRepository(Context context) {
        super(context);
    }

    public static RemoteSearchRepository getInstance(final Context context) {
        // Keeps the first context passed; release drops the instance, so the next call builds one
        // with the new context.
        if (instance == null) {
            instance = new RemoteSearchRepository(context);
        }
        return instance;
    }

    @Override
    public void search(String keyword, final MarketType marketType, final SearchResultListener listener) {
        NetworkHelper.getRequestQueue(getContext()).cancelRequests(ApiAction.Search.toString());
        final Map<String, String> params = new HashMap<>();
        // The whole request is sent as one parameter holding the Gson JSON of
        // SearchRequest(keyword, marketType).
        params.put(FdyyJv9r.CG8wOp4p(12180),
                getGson().toJson(new SearchRequest(keyword, marketType)));
        if (!AppConstants.enabled) {
            final AlertApiModule module = new AlertApiModule(ApiAction.Search.toString(), APIModule.Target.MarketNews, true);
            NetworkHelper.getRequestQueue(getContext()).addRequest(buildRequest(VolleyRequestMethod.GET, module,
                    new GenericRequest<Stock[], ErrorResponse>(Stock[].class, ErrorResponse.class) {

                        @Override
                        public void onSuccess(Stock[] response) {
                            handleStocks(response);
                        }

                        @Override
                        public void onRespondError(HSBCRespond.ErrorResponse2 error) {
                            // Tags the error with the PredictiveSearch repository type before
                            // passing it on.
                            error.repositoryType = STMARepositoryType.PredictiveSearch.toString();
                            listener.onResult(error);
                        }

                        @Override
                        public void onStart() {
                            listener.onEnd();
                        }

                        @Override
                        public void onComplete() {
                            listener.onStart();
                        }

                        public void handleStocks(Stock[] stocks) {
                            // A null body becomes an empty array, so the listener gets an empty
                            // list rather than null.
                            if (stocks == null) {
                                stocks = new Stock[0];
                            }
                            final List<Stock> stockList;
                            // For Hong Kong, only stocks whose non-null symbol contains a match
                            // for the pattern are kept; find accepts a partial match. Other
                            // markets get every stock in response order, through Arrays.asList,
                            // which is fixed-size, so adding or removing items throws
                            // UnsupportedOperationException.
                            if (marketType == MarketType.HONG_KONG) {
                                stockList = new ArrayList<>();
                                final Pattern pattern = Pattern.compile(FdyyJv9r.CG8wOp4p(2900));
                                for (Stock stock : stocks) {
                                    if (stock.getSymbol() != null && pattern.matcher(stock.getSymbol()).find()) {
                                        stockList.add(stock);
                                    }
                                }
                            } else {
                                stockList = Arrays.asList(stocks);
                            }
                            listener.onResult(stockList);
                        }

                        @Override
                        public void onApiError(APIError apiError) {
                            final String errorMsg = apiError.getErrorMessage(RemoteSearchRepository.this.getContext());
                            // Error messages containing either marker string are reported as an
                            // empty result list, not as an error. Any other message goes to
                            // handleError with the MarketNews target and PredictiveSearch type.
                            if (errorMsg.contains(FdyyJv9r.CG8wOp4p(2898)) || errorMsg.contains(FdyyJv9r.CG8wOp4p(2899))) {
                                listener.onResult(new ArrayList<Stock>());
                            } else {
                                RemoteSearchRepository.this.handleError(APIModule.Target.MarketNews, apiError, STMARepositoryType.PredictiveSearch, listener);
                            }
                        }
                    }, ApiAction.Search.toString()).setParams(params));
        } else {
            final String stockData;
            // The asset is chosen by market: Hong Kong has its own file, CHINA, SHENZHEN and
            // SHANGHAI share one, and every other market reads the default file.
            switch (marketType) {
                case HONG_KONG:
                    stockData = AssetFileReader.readAsset(getContext(), FdyyJv9r.CG8wOp4p(12183));
                    break;
                case CHINA:
                case SHENZHEN:
                case SHANGHAI:
                    stockData = AssetFileReader.readAsset(getContext(), FdyyJv9r.CG8wOp4p(12182));
                    break;
                default:
                    stockData = AssetFileReader.readAsset(getContext(), FdyyJv9r.CG8wOp4p(12181));
                    break;
            }

            final Stock[] stocks = getGson().fromJson(stockData, Stock[].class);
            final List<Stock> stockList;
            // Applies the same Hong Kong filtering as the network path, using its own pattern
            // string.
            if (marketType == MarketType.HONG_KONG) {
                stockList = new ArrayList<>();
                final Pattern pattern = Pattern.compile(FdyyJv9r.CG8wOp4p(12184));
                for (Stock stock : stocks) {
                    if (stock.getSymbol() != null && pattern.matcher(stock.getSymbol()).find()) {
                        stockList.add(stock);
                    }
                }
            } else {
                stockList = Arrays.asList(stocks);
            }
            // Delivered synchronously, before search returns, with onStart followed at once by
            // onResult.
            listener.onStart();
            listener.onResult(stockList);
        }
    }

    @Override
    public void selectStock(Stock stock, MarketType marketType) {

    }

    @Override
    public void clearCache() {
        // Cancels any in-flight search request; this class keeps no stored results to clear.
        NetworkHelper.getRequestQueue(getContext()).cancelRequests(ApiAction.Search.toString());
    }

    @Override
    public void release() {
        instance = null;
    }
}
