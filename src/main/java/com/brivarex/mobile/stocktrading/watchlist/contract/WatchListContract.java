/*
 * Declares the contract for editing the stocks in one watchlist. WatchlistEditView loads a list
 * for a currency and market, removes stocks by index, saves the result and takes a product-name
 * mapping. WatchlistEditPresenter receives loading, empty, list and detail callbacks.
 */
package com.brivarex.mobile.stocktrading.watchlist.contract;

import com.brivarex.mobile.stocktrading.general.entity.LeftButtonType;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;

import java.util.List;
import java.util.Map;

public interface WatchListContract {

    // ////////////////////////////////////////////////////////////////////
    // Interface
    // ////////////////////////////////////////////////////////////////////

    interface WatchlistEditView extends BaseView<WatchlistEditPresenter> {
        void loadWatchList(String baseCurrencyCode, MarketType marketType);

        void removeStockAt(int index);

        void saveStocks(List<Stock> list);

        void onProductNamesLoaded(Map<String, String> productNameMapping);
    }

    interface WatchlistEditPresenter extends BaseCallbacks {

        void showLoading();

        void showEmptyState();

        /**
         * Receives the previous and the new stock lists together.
         */
        void showStockLists(List<Stock> oldList, List<Stock> newList);

        void showStockDetail(Stock stock);

        /**
         * The only method in either interface that returns a value; it supplies a LeftButtonType
         * to the other side.
         */
        LeftButtonType getLeftButtonType();
    }
}
