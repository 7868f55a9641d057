/*
 * Routes search requests between two SearchResultApi sources. An empty keyword goes to the
 * secondary source and any other keyword to the primary one, whose failures become an empty result
 * followed by the error. A static field holds the instance last built by create, and release or
 * destroyInstance releases both sources and clears that field.
 */
package com.brivarex.mobile.stocktrading.search.presenter;

import android.text.TextUtils;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryCache implements SearchResultApi {

    private static SearchHistoryCache instance;

    private final SearchResultApi primaryPresenter;
    private final SearchResultApi secondaryPresenter;

    private SearchHistoryCache(SearchResultApi primaryPresenter, SearchResultApi secondaryPresenter) {
        this.primaryPresenter = primaryPresenter;
        this.secondaryPresenter = secondaryPresenter;
    }

    public static SearchHistoryCache create(SearchResultApi primaryPresenter, SearchResultApi secondaryPresenter) {
        instance = new SearchHistoryCache(primaryPresenter, secondaryPresenter);
        return instance;
    }

    @Override
    public void clearCache() {
        // Only the primary source's cache is cleared.
        primaryPresenter.clearCache();
    }

    // An empty keyword is served by the secondary source, anything else by the primary one
    @Override
    public void search(final String keyword, MarketType marketType, final SearchResultListener listener) {
        if (TextUtils.isEmpty(keyword)) {
            secondaryPresenter.search(keyword, marketType, listener);
        } else {
            primaryPresenter.search(keyword, marketType, new SearchResultListener() {
                @Override
                public void onFailure(String errorCode, String reason) {
                    // An empty list is delivered ahead of onFailure, so the listener gets a result
                    // even when the search fails.
                    listener.onResult(new ArrayList<Stock>());

                    listener.onFailure(errorCode, reason);
                }

                @Override
                public void onResult(List<Stock> stocks) {
                    listener.onResult(stocks);
                }

                @Override
                public void onResult(HSBCRespond.ErrorResponse2 response) {
                    listener.onResult(response);
                }

                @Override
                public void onStart() {
                    listener.onStart();
                }

                @Override
                public void onEnd() {
                    listener.onEnd();
                }
            });
        }
    }

    @Override
    public void selectStock(Stock stock, MarketType marketType) {
        // Selections always go to the secondary source only.
        secondaryPresenter.selectStock(stock, marketType);
    }

    @Override
    public void release() {
        primaryPresenter.release();
        secondaryPresenter.release();
        // With the field cleared, a later destroyInstance does nothing until create runs again.
        instance = null;
    }

    public static void destroyInstance() {
        if (instance != null) {
            // Release goes through the instance, which also nulls the field.
            instance.release();
        }
    }
}
