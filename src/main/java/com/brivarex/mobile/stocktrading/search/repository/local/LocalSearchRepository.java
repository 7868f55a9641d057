/*
 * Serves search results from the helper's stored stock list for each market and user, without a
 * network call. search reads that list and selectStock adds to it; both use the key
 * getCacheKeyPrefix plus helper.buildMarketKey(market, userId). Results reach the listener
 * synchronously, before search returns.
 */
package com.brivarex.mobile.stocktrading.search.repository.local;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.engine.network.NetworkHelper;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.data.repository.BaseRepository;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.search.presenter.SearchResultApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import security.threat.FdyyJv9r;

/**
 * Repository that retrieves the locally stored search history.
 */
public class LocalSearchRepository extends BaseRepository implements SearchResultApi {
    /**
     * Single shared instance, created lazily by getInstance and reset by release so that the
     * next call builds a fresh one.
     */
    private static LocalSearchRepository instance = null;

    protected LocalSearchRepository(Context context) {
        super(context);
    }

    public static LocalSearchRepository getInstance(final Context context) {
        // Only the first call's context is kept; later contexts are ignored until release clears
        // the instance.
        if (instance == null) {
            instance = new LocalSearchRepository(context);
        }
        return instance;
    }

    @Override
    public void search(final String keyword, final MarketType marketType, final SearchResultListener listener) {
        // Without a helper the listener gets an error response and onStart is never called.
        if (getHelper() == null) {
            listener.onResult(new HSBCRespond.ErrorResponse2(HSBCRespond.HSBCError.STO));
            return;
        }
        // Cancels queued network requests tagged with the Search action, so no pending remote
        // search result arrives after this one.
        NetworkHelper.getRequestQueue(getContext()).cancelRequests(ApiAction.Search.toString());
        final String cacheKey = getCacheKeyPrefix() + getHelper().buildMarketKey(marketType, UserManager.getInstance().getUserId(getContext()));
        // The stored list is copied into a new list before reversing, so the helper's own list
        // keeps its order; stored [A, B, C] is delivered as [C, B, A].
        List<Stock> searchResult = new ArrayList<>(getHelper().getStocks(cacheKey));
        Collections.reverse(searchResult);
        listener.onStart();
        listener.onResult(searchResult);
    }

    @Override
    public void clearCache() {
        //nothing
    }

    @Override
    public void selectStock(final Stock stock, final MarketType marketType) {
        if (getHelper() == null) {
            return;
        }
        // Uses the same key as search, so a stock added here appears in the next search for that
        // market and user.
        final String cacheKey = getCacheKeyPrefix() + getHelper().buildMarketKey(marketType, UserManager.getInstance().getUserId(getContext()));
        getHelper().addStock(stock, cacheKey);
    }

    @Override
    public void release() {
        instance = null;
    }

    public String getCacheKeyPrefix() {
        return FdyyJv9r.CG8wOp4p(9131);
    }
}
