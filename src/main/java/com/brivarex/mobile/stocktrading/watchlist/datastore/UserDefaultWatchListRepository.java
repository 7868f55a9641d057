/*
 * Stores each user's default watchlist per market in the local database, and picks one from the
 * watchlist search when none is stored yet. searchDefaultWatchlist first queries the database by
 * user and market. On a miss, it asks a proxy built over the WatchListSelectDao singleton for
 * matching watchlists, turns the first one into a default record, inserts it through
 * loadDefaultWatchlist and reports it to the caller. The insert, update and delete methods all
 * turn the database response code into callback events through notifyResult. The singleton and the
 * proxy are both static and created together, and release clears both so that the next getInstance
 * rebuilds them.
 */
package com.brivarex.mobile.stocktrading.watchlist.datastore;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.data.repository.BaseRepository;
import com.brivarex.mobile.stocktrading.general.engine.database.DatabaseInitializer;
import com.brivarex.mobile.stocktrading.general.engine.database.IDatabaseHelper;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.watchlist.data.source.DefaultWatchlistPresenter;
import com.brivarex.mobile.stocktrading.watchlist.data.source.WatchlistPresenter;
import com.brivarex.mobile.stocktrading.watchlist.data.source.WatchlistPresenterProxy;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.SelectWatchListData;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.UserDefaultWatchListData;

import java.util.HashMap;
import java.util.List;

import security.threat.StringDecoder;

public class UserDefaultWatchListRepository extends BaseRepository implements DefaultWatchlistPresenter {

    /**
     * Created lazily on the first getInstance call, and the Context from that call is kept until
     * release sets this back to null.
     */
    private static UserDefaultWatchListRepository instance;
    /**
     * Static, and every constructor run assigns it again, so it belongs to the most recently built
     * repository.
     */
    private static WatchlistPresenterProxy remoteService;
    private IDatabaseHelper databaseHelper;

    protected UserDefaultWatchListRepository(Context context) {
        super(context);
        databaseHelper = DatabaseInitializer.getHelper(context);
        // The proxy wraps the DAO singleton, so this repository and other users of
        // WatchListSelectDao share one DAO instance.
        remoteService = WatchlistPresenterProxy.getInstance(WatchListSelectDao.getInstance(context));
    }

    public static UserDefaultWatchListRepository getInstance(Context context) {
        if (instance == null) {
            instance = new UserDefaultWatchListRepository(context);
        }
        return instance;
    }

    @Override
    public void searchDefaultWatchlist(String userIdentifier, MarketType marketType, DefaultWatchlistCallback callback) {
        HashMap<String, Object> queries = new HashMap<>();
        queries.put(StringDecoder.decode(4940), userIdentifier);
        queries.put(StringDecoder.decode(4941), marketType);
        // Only the first row matching both keys is used.
        UserDefaultWatchListData userDefault = databaseHelper.queryFirst(StringDecoder.decode(4942), queries, UserDefaultWatchListData.class);
        // When a default is already stored, the caller gets onStart, then onDefaultEmpty, then
        // onDefaultLoaded, all synchronously, and nothing is written to the database.
        if (userDefault != null) {
            callback.onStart();
            callback.onDefaultEmpty();
            callback.onDefaultLoaded(userDefault);
        } else {
            // No stored default yet: take the first matching watchlist and store it as the default
            remoteService.searchStocksByMarket(userIdentifier, marketType, new WatchlistPresenter.WatchlistLoadCallback() {
                @Override
                public void onResult(HSBCRespond.ErrorResponse2 result) {
                    callback.onResult(result);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(String errorCode, String alertMessage) {
                    // The error code and message from the proxy are dropped and replaced by this
                    // repository's own fixed pair.
                    callback.onFailure(StringDecoder.decode(993), StringDecoder.decode(994));
                }

                @Override
                public void onWatchlistsLoaded(List<SelectWatchListData> watchlists) {
                    UserDefaultWatchListData userDefaultWatchListData = UserDefaultWatchListData
                            .getUserDefaultWatchListData(getContext(), watchlists.get(0));
                    // notifyResult calls only onStart, onDefaultEmpty and onFailure, and all three
                    // are empty in this callback, so the outer caller never sees the outcome of
                    // the insert.
                    loadDefaultWatchlist(userDefaultWatchListData, new DefaultWatchlistCallback() {
                        @Override
                        public void onResult(HSBCRespond.ErrorResponse2 result) {
                            callback.onResult(result);
                        }

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onEnd() {

                        }

                        @Override
                        public void onDefaultLoaded(UserDefaultWatchListData userDefaultWatchListData) {

                        }

                        @Override
                        public void onDefaultEmpty() {

                        }

                        @Override
                        public void onFailure(String errorCode, String alertMessage) {

                        }
                    });
                    // Reported after the insert attempt, whatever response code the insert
                    // returned.
                    callback.onDefaultLoaded(userDefaultWatchListData);
                }

                @Override
                public void onEnd() {

                }
            });
        }
    }

    @Override
    public void loadDefaultWatchlist(UserDefaultWatchListData userDefaultWatchListData, DefaultWatchlistCallback callback) {
        // Adds a new row, while saveDefaultWatchlist below updates an existing one.
        IDatabaseHelper.RespondCode result = databaseHelper.insert(userDefaultWatchListData);
        notifyResult(result, callback);
    }

    @Override
    public void saveDefaultWatchlist(UserDefaultWatchListData userDefaultWatchListData, DefaultWatchlistCallback callback) {
        IDatabaseHelper.RespondCode result = databaseHelper.update(userDefaultWatchListData);
        notifyResult(result, callback);
    }

    @Override
    public void loadWatchlistEntry(String userIdentifier, SelectWatchListData watchlist, DefaultWatchlistCallback callback) {
        HashMap<String, Object> queries = new HashMap<>();
        queries.put(StringDecoder.decode(4943), userIdentifier);
        queries.put(StringDecoder.decode(4944), watchlist.watchListId);
        queries.put(StringDecoder.decode(4945), watchlist.watchListMarketType);
        queries.put(StringDecoder.decode(4946), watchlist.watchListName);
        // Deletes only rows that match all four keys: user, watchlist id, market type and
        // watchlist name.
        IDatabaseHelper.RespondCode result = databaseHelper.delete(StringDecoder.decode(4947), queries, UserDefaultWatchListData.class);
        notifyResult(result, callback);
    }

    /**
     * onStart always fires first. SUCCESS is then reported as onDefaultEmpty, and ERROR as
     * onFailure with a fixed code and message. Any other response code produces only onStart, and
     * onEnd is not called here.
     */
    void notifyResult(IDatabaseHelper.RespondCode result, DefaultWatchlistCallback callback) {
        callback.onStart();
        switch (result) {
            case SUCCESS:
                callback.onDefaultEmpty();
                break;
            case ERROR:
                callback.onFailure(StringDecoder.decode(4938), StringDecoder.decode(4939));
                break;
            default:
                break;
        }
    }

    @Override
    public void release() {
        // Releases the proxy before clearing the singleton, so the next getInstance builds a new
        // repository and a new proxy.
        remoteService.release();
        instance = null;
    }
}
