/*
 * Declares stock-list operations addressed either by a watchlist id or by a stock type together
 * with a market and a list of stocks. Every result arrives through a StockListCallback, either as
 * the resulting list of stocks or as a failure.
 */
package com.brivarex.mobile.stocktrading.watchlist.data.source;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;

import java.util.List;

/**
 * Presenter interface for managing stock list
 */
public interface StockPresenter extends BaseCallback {

    void addStock(int stockType, int watchlistId, MarketType market, Stock stock, StockListCallback callback);

    void loadStocks(int stockType, MarketType market, List<Stock> paramStocks, StockListCallback callback);

    void loadStockList(int watchlistId, StockListCallback callback);

    void removeStocks(int stockType, MarketType market, List<Stock> paramStocks, StockListCallback callback);

    void removeStockList(int watchlistId, StockListCallback callback);

    /**
     * Add, load and remove all report through onStocksLoaded with a stock list, or through
     * onFailure with a tag and an error text.
     */
    interface StockListCallback extends BaseCallback.BaseListener {

        void onStocksLoaded(List<Stock> result);

        @Override
        void onFailure(String tag, String error);

    }

}
