/*
 * A single process-wide proxy that passes each StockPresenter call, with its arguments untouched,
 * to the delegate held since the first getInstance. After release() or clearInstance() the static
 * slot is empty, and the next getInstance builds a fresh proxy around the delegate passed at that
 * time. References kept from before still point at the released delegate.
 */
package com.brivarex.mobile.stocktrading.watchlist.data.source;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;

import java.util.List;

public class StockPresenterProxy implements StockPresenter {

    /**
     * Null before the first getInstance and after any release().
     */
    private static StockPresenterProxy instance;

    private final StockPresenter delegate;

    private StockPresenterProxy(StockPresenter delegate) {
        this.delegate = delegate;
    }

    /**
     * Only the first delegate passed is kept; later arguments are ignored until release() clears
     * the instance.
     */
    public static StockPresenterProxy getInstance(StockPresenter delegate) {
        if (instance == null) {
            instance = new StockPresenterProxy(delegate);
        }
        return instance;
    }

    @Override
    public void loadStockList(int watchlistId, StockListCallback callback) {
        delegate.loadStockList(watchlistId, callback);
    }

    @Override
    public void addStock(int stockType, int watchlistId, MarketType market, Stock stock, StockListCallback callback) {
        delegate.addStock(stockType, watchlistId, market, stock, callback);

    }

    @Override
    public void loadStocks(int stockType, MarketType market, List<Stock> paramStocks, StockListCallback callback) {
        delegate.loadStocks(stockType, market, paramStocks, callback);
    }

    @Override
    public void removeStocks(int stockType, MarketType market, List<Stock> paramStocks, StockListCallback callback) {
        delegate.removeStocks(stockType, market, paramStocks, callback);
    }

    @Override
    public void removeStockList(int watchlistId, StockListCallback callback) {
        delegate.removeStockList(watchlistId, callback);
    }

    @Override
    public void release() {
        // Releases the delegate first, then empties the slot. This happens even if this object is
        // not the instance currently stored.
        delegate.release();
        instance = null;
    }

    public static void clearInstance() {
        // Does nothing when no proxy exists, so callers need not check first.
        if (instance != null)
            instance.release();
    }
}
