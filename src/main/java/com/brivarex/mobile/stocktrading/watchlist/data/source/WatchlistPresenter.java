/*
 * Declares watchlist operations: searching by security or by market, finding an index position
 * within a market category, loading one watchlist by id or its details, and saving or deleting
 * lists of watchlists. Results come back through three callback types, chosen by result shape: a
 * list of watchlists, one selected watchlist, or an integer position.
 */
package com.brivarex.mobile.stocktrading.watchlist.data.source;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.SelectWatchListData;

import java.util.List;

/**
 * Presenter interface for managing watchlist
 */
public interface WatchlistPresenter extends BaseCallback {

    void searchWatchlists(String security, WatchlistLoadCallback callback);

    void searchStocksByMarket(String searchUrl, MarketType market, WatchlistLoadCallback callback);

    void searchIndexByMarket(String category, MarketType market, PositionCallback callback);

    void loadWatchlistById(int watchlistId, WatchlistSelectCallback callback);

    void loadWatchlistDetail(SelectWatchListData selectWatchListData, WatchlistLoadCallback callback);

    void saveWatchlists(List<SelectWatchListData> selectWatchListDataList, WatchlistLoadCallback callback);

    void deleteWatchlists(List<SelectWatchListData> selectWatchListDataList, WatchlistLoadCallback callback);

    /**
     * Used by every operation that yields a list of SelectWatchListData, including save and
     * delete.
     */
    interface WatchlistLoadCallback extends BaseCallback.BaseListener {

        void onWatchlistsLoaded(List<SelectWatchListData> result);

        @Override
        void onFailure(String tag, String error);

    }

    /**
     * Used only by loadWatchlistById, which yields a single watchlist instead of a list.
     */
    interface WatchlistSelectCallback extends BaseCallback.BaseListener {

        void onWatchlistSelected(SelectWatchListData result);

        @Override
        void onFailure(String tag, String error);

    }

    /**
     * Delivers a single int position. Unlike the other two callbacks, it does not redeclare
     * onFailure and relies on whatever BaseListener declares.
     */
    interface PositionCallback extends BaseCallback.BaseListener {
        void onIndexLoaded(int position);
    }

}
