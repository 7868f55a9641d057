/*
 * Contract for a stock search source: search reports matching stocks or a failure through
 * SearchResultListener, alongside cache clearing and stock selection.
 */
package com.brivarex.mobile.stocktrading.search.presenter;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;

import java.util.List;

public interface SearchResultApi extends BaseCallback {
    void clearCache();

    /**
     * onResult(List) carries the matches, and onFailure carries an error code and a reason.
     */
    interface SearchResultListener extends BaseListener {
        @Override
        void onFailure(String errorCode, String reason);

        void onResult(List<Stock> stocks);
    }

    void search(final String keyword, MarketType marketType, SearchResultApi.SearchResultListener callback);

    void selectStock(Stock stock, MarketType marketType);
}
