/*
 * A single process-wide proxy that forwards every DefaultWatchlistPresenter call unchanged to the
 * delegate captured by the first getInstance. release() releases that delegate and clears the
 * static slot, so the next getInstance wraps whatever delegate is then passed. Callers that kept
 * the old proxy reference still forward to the released delegate.
 */
package com.brivarex.mobile.stocktrading.watchlist.data.source;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.SelectWatchListData;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.UserDefaultWatchListData;

public class DefaultWatchlistPresenterProxy implements DefaultWatchlistPresenter {

    /**
     * Null until the first getInstance, and null again after release() or clearInstance().
     */
    private static DefaultWatchlistPresenterProxy instance;

    private final DefaultWatchlistPresenter delegate;

    private DefaultWatchlistPresenterProxy(DefaultWatchlistPresenter delegate) {
        this.delegate = delegate;
    }

    /**
     * Only the first delegate passed is kept; later arguments are ignored until release() clears
     * the instance.
     */
    public static DefaultWatchlistPresenterProxy getInstance(DefaultWatchlistPresenter delegate) {
        if (instance == null) {
            instance = new DefaultWatchlistPresenterProxy(delegate);
        }
        return instance;
    }

    @Override
    public void searchDefaultWatchlist(String searchUrl, MarketType market, DefaultWatchlistCallback callback) {
        delegate.searchDefaultWatchlist(searchUrl, market, callback);
    }

    @Override
    public void loadDefaultWatchlist(UserDefaultWatchListData preset, DefaultWatchlistCallback callback) {
        delegate.loadDefaultWatchlist(preset, callback);
    }

    @Override
    public void saveDefaultWatchlist(UserDefaultWatchListData userDefaultWatchListData, DefaultWatchlistCallback callback) {
        delegate.saveDefaultWatchlist(userDefaultWatchListData, callback);
    }

    @Override
    public void loadWatchlistEntry(String watchlistName, SelectWatchListData selectWatchListData, DefaultWatchlistCallback callback) {
        delegate.loadWatchlistEntry(watchlistName, selectWatchListData, callback);
    }

    @Override
    public void release() {
        // The delegate is released before the static slot is cleared. Calling release() on any
        // proxy object clears the slot, whether or not that object is the current instance.
        delegate.release();
        instance = null;
    }

    public static void clearInstance() {
        // Does nothing when no proxy exists, so callers need not check first.
        if (instance != null)
            instance.release();
    }
}
