/*
 * Collects sector comparison rows for a market by requesting successive pages and merging them
 * into one MarketSectorComparison for a SectorComparisonCallback. loadSectorComparison seeds the
 * accumulator with the item cap. fetchSectorComparisonPage then calls itself once per page, from
 * the network success callback or, when AppConstants.enabled is set, right after reading a sample
 * asset. Paging stops when the cap is met or three pages have been tried, and the merged result is
 * delivered only if it holds at least one row. The repository is a lazily created singleton
 * cleared by release.
 */
package com.brivarex.mobile.stocktrading.marketinfo.repository;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.APIError;
import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.hsbcnetwork.volley.VolleyRequestMethod;
import com.brivarex.mobile.stocktrading.assets.AssetFileReader;
import com.brivarex.mobile.stocktrading.general.data.repository.BaseRepository;
import com.brivarex.mobile.stocktrading.general.engine.network.AlertApiModule;
import com.brivarex.mobile.stocktrading.general.engine.network.ErrorResponse;
import com.brivarex.mobile.stocktrading.general.engine.network.GenericRequest;
import com.brivarex.mobile.stocktrading.general.engine.network.NetworkHelper;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.STMARepositoryType;
import com.brivarex.mobile.stocktrading.general.util.AppConstants;
import com.brivarex.mobile.stocktrading.marketinfo.service.SectorComparisonService;
import com.brivarex.mobile.stocktrading.marketinfo.engine.network.GetMarketSectorComparisonRequest;
import com.brivarex.mobile.stocktrading.marketinfo.entity.HeatMapPeriodType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketSectorComparison;

import java.util.HashMap;
import java.util.Map;

import security.threat.FdyyJv9r;

public class MarketSectorComparisonRepository extends BaseRepository implements SectorComparisonService {
    private static MarketSectorComparisonRepository instance;

    private MarketSectorComparisonRepository(Context context) {
        super(context);
    }

    /**
     * Lazy, unsynchronized creation; the context from the first call after release is kept.
     */
    public static MarketSectorComparisonRepository getInstance(Context context) {
        if (instance == null) {
            instance = new MarketSectorComparisonRepository(context);
        }
        return instance;
    }

    @Override
    public void release() {
        instance = null;
    }

    @Override
    public void loadSectorComparison(MarketType market, HeatMapPeriodType period, String sector, int page, int startIndex, int maxItem, SectorComparisonCallback callback) {
        // This accumulator is shared by every page request of one load; a maxItem of 0 means no
        // cap, so only the page limit ends the loop.
        MarketSectorComparison result = new MarketSectorComparison();
        result.setMaxItemCount(maxItem);

        // tries starts at zero and counts pages attempted, independent of the starting page
        // number.
        fetchSectorComparisonPage(market, period, sector, result, startIndex, page, 0, callback);
    }

    private void fetchSectorComparisonPage(final MarketType market, final HeatMapPeriodType period, final String sector, final MarketSectorComparison result, final int startIndex, final int page, final int tries, final SectorComparisonCallback callback) {
        // The number of page requests per load is capped at three, whatever the item counts.
        final int maxPage = 3;
        // Keep requesting pages until enough items are collected or the page limit is reached
        if ((result.getMaxItemCount() == 0 || result.getItemCount() + startIndex < result.getMaxItemCount()) && tries < maxPage) {
            if (!AppConstants.enabled) {
                GetMarketSectorComparisonRequest request = new GetMarketSectorComparisonRequest(market, period, sector, page);
                Map<String, String> param = new HashMap<>();
                // Each page sends its own serialized request, carrying the current page number,
                // under a single parameter key.
                param.put(FdyyJv9r.CG8wOp4p(7185), getGson().toJson(request));

                final AlertApiModule apiModule = new AlertApiModule(ApiAction.SectorComparison.toString(), APIModule.Target.MarketNews, true);
                // The final buildRequest argument is the action name plus the page number, so each
                // page of one load is queued with a distinct value there.
                NetworkHelper.getRequestQueue(getContext()).addRequest(buildRequest(VolleyRequestMethod.GET, apiModule, new GenericRequest(MarketSectorComparison.class, ErrorResponse.class) {
                    @Override
                    public void onSuccess(Object modules) {
                        MarketSectorComparison data = (MarketSectorComparison) modules;
                        onSectorComparisonLoaded(data);
                    }

                    @Override
                    public void onRespondError(HSBCRespond.ErrorResponse2 errorResponse) {
                        // A server error reaches the callback labelled with the sector comparison
                        // type, and no further page is requested from here.
                        errorResponse.repositoryType = STMARepositoryType.SectorComparision.toString();
                        callback.onResult(errorResponse);
                    }

                    @Override
                    public void onStart() {
                        callback.onEnd();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onApiError(APIError error) {
                        // On a transport failure onStart is signalled and the shared handler
                        // reports the error. Rows merged from earlier pages are still delivered as
                        // a partial result, and paging stops.
                        callback.onStart();
                        handleError(APIModule.Target.MarketNews, error, STMARepositoryType.SectorComparision, callback);
                        if (result.getItemCount() > 0) {
                            callback.onSectorComparisonLoaded(result);
                        }
                    }

                    public void onSectorComparisonLoaded(MarketSectorComparison loadedResult) {
                        // This page's rows are appended to the shared accumulator before the next
                        // page is requested with both page and tries advanced by one.
                        result.addAll(loadedResult);
                        int nextPage = page + 1;
                        int nextTries = tries + 1;
                        fetchSectorComparisonPage(market, period, sector, result, startIndex, nextPage, nextTries, callback);
                    }

                }, ApiAction.SectorComparison.toString() + Integer.toString(page)).setParams(param));

            } else {
                // Read a bundled sample response instead of calling the service
                String m = market.getParentMarketTypeIfPossible().toString();
                // The sample file name is formatted from the parent market name, the page number
                // and the lower-cased market name, so each page reads its own asset.
                String sectorComparisonJsonFile = String.format(FdyyJv9r.CG8wOp4p(7186), m, page, m.toLowerCase());
                String responseString = AssetFileReader.readAsset(getContext(), sectorComparisonJsonFile);
                // A missing page asset is skipped silently, but it still counts toward the
                // three-try limit.
                if (responseString != null) {
                    MarketSectorComparison data = getGson().fromJson(responseString, MarketSectorComparison.class);
                    result.addAll(data);
                }
                int nextPage = page + 1;
                int nextTries = tries + 1;
                // On this path the recursion is synchronous, so all pages are read and any result
                // delivered before loadSectorComparison returns.
                fetchSectorComparisonPage(market, period, sector, result, startIndex, nextPage, nextTries, callback);
            }
        } else {
            // When no rows were collected, neither onStart nor onSectorComparisonLoaded is called.
            if (result.getItemCount() > 0) {
                callback.onStart();
                callback.onSectorComparisonLoaded(result);
            }
        }
    }
}
