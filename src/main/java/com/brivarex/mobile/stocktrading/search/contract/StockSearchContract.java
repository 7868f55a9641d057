package com.brivarex.mobile.stocktrading.search.contract;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;

import java.util.List;
import java.util.Map;

/**
 * Contract between the search engine, which acts as presenter, and the search view.
 */
public interface StockSearchContract {

    /**
     * Calls the view makes to the engine as the user types or picks a stock.
     */
    interface SearchEngineCallbacks extends BaseCallbacks {
        void onQueryChanged(String keyword);

        void onStockPicked(Stock stock);

    }

    interface SearchView<SP extends SearchEngineCallbacks> extends BaseView<SP> {
        void showSearchResults(String keyword, List<Stock> stockList, MarketType marketType);

        void showSelectedStock(Stock stock, MarketType marketType);

        /**
         * Tag-to-price text pairs, shown as suggestions only while the query is empty.
         */
        void showSuggestions(Map<String, String> tagsToPrices);

        Map<String, String> getTrackingData();

    }
}
