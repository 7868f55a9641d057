/*
 * Narrows the generic stock search contract for watchlists. WatchlistView adds a banner and a
 * result map keyed by String. WatchlistSearchPresenter adds a no-results callback to the search
 * engine callbacks.
 */
package com.brivarex.mobile.stocktrading.watchlist.contract;

import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.search.contract.StockSearchContract;

import java.util.Map;

public interface SearchContract {

    // ////////////////////////////////////////////////////////////////////
    // Interface
    // ////////////////////////////////////////////////////////////////////

    interface WatchlistView extends StockSearchContract.SearchView<WatchlistSearchPresenter> {

        void showBanner(String message);

        void showSearchResults(Map<String, Stock> stockSearch);
    }

    interface WatchlistSearchPresenter extends StockSearchContract.SearchEngineCallbacks {

        void showNoResults();
    }
}
