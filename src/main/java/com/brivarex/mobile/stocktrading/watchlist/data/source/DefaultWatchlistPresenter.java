/*
 * Declares the operations for loading, searching, selecting an entry for and saving a user's
 * default watchlist. Each operation reports asynchronously through a DefaultWatchlistCallback, and
 * the interface inherits release() from BaseCallback.
 */
package com.brivarex.mobile.stocktrading.watchlist.data.source;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.SelectWatchListData;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.UserDefaultWatchListData;

/**
 * Presenter interface for managing default watchlist
 */
public interface DefaultWatchlistPresenter extends BaseCallback {
    void loadDefaultWatchlist(UserDefaultWatchListData preset, DefaultWatchlistCallback callback);

    void searchDefaultWatchlist(String searchUrl, MarketType market, DefaultWatchlistCallback callback);

    void loadWatchlistEntry(String watchlistName, SelectWatchListData selectWatchListData, DefaultWatchlistCallback callback);

    void saveDefaultWatchlist(UserDefaultWatchListData userDefaultWatchListData, DefaultWatchlistCallback callback);

    /**
     * Keeps three outcomes apart: an empty result (onDefaultEmpty), loaded data (onDefaultLoaded)
     * and a failure carrying a tag and an error text.
     */
    interface DefaultWatchlistCallback extends BaseCallback.BaseListener {

        void onDefaultEmpty();

        void onDefaultLoaded(UserDefaultWatchListData result);
        @Override
        void onFailure(String tag, String error);
    }

}
