/*
 * A single process-wide proxy that forwards each WatchlistPresenter call unchanged to the delegate
 * fixed by the first getInstance, with no caching or filtering of its own. release() releases that
 * delegate and empties the static slot, and clearInstance() does the same only when a proxy
 * exists. The next getInstance after either then wraps the newly passed delegate, while proxy
 * references kept from before still reach the released one.
 */
package com.brivarex.mobile.stocktrading.watchlist.data.source;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.SelectWatchListData;

import java.util.List;

public class WatchlistPresenterProxy implements WatchlistPresenter {

    private final WatchlistPresenter delegate;

    /**
     * Null before the first getInstance and again after release().
     */
    private static WatchlistPresenterProxy instance;

    private WatchlistPresenterProxy(WatchlistPresenter delegate) {
        this.delegate = delegate;
    }

    /**
     * The delegate is used only on the first call; later calls return the existing proxy and
     * ignore their argument until release().
     */
    public static WatchlistPresenterProxy getInstance(WatchlistPresenter delegate) {
        if (instance == null) {
            instance = new WatchlistPresenterProxy(delegate);
        }
        return instance;
    }

    @Override
    public void searchWatchlists(String security, WatchlistLoadCallback callback) {
        delegate.searchWatchlists(security, callback);
    }

    @Override
    public void searchStocksByMarket(String searchUrl, MarketType market, WatchlistLoadCallback callback) {
        delegate.searchStocksByMarket(searchUrl, market, callback);
    }

    @Override
    public void loadWatchlistById(int watchlistId, WatchlistSelectCallback callback) {
        delegate.loadWatchlistById(watchlistId, callback);
    }

    @Override
    public void loadWatchlistDetail(SelectWatchListData selectWatchListData, WatchlistLoadCallback callback) {
        delegate.loadWatchlistDetail(selectWatchListData, callback);
    }

    @Override
    public void saveWatchlists(List<SelectWatchListData> selectWatchListDataList, WatchlistLoadCallback callback) {
        delegate.saveWatchlists(selectWatchListDataList, callback);
    }

    @Override
    public void deleteWatchlists(List<SelectWatchListData> selectWatchListDataList, WatchlistLoadCallback callback) {
        delegate.deleteWatchlists(selectWatchListDataList, callback);
    }

    @Override
    public void searchIndexByMarket(String category, MarketType market, PositionCallback callback) {
        // Passes the PositionCallback through, so the delegate reports the found position directly
        // to the caller.
        delegate.searchIndexByMarket(category, market, callback);
    }


    @Override
    public void release() {
        // The delegate is released before the slot is cleared. Calling release() on any proxy
        // object clears the slot, including one that is no longer the stored instance.
        delegate.release();
        instance = null;
    }

    public static void clearInstance() {
        // Safe to call when nothing was created, since it then does nothing.
        if (instance != null)
            instance.release();
    }
}
