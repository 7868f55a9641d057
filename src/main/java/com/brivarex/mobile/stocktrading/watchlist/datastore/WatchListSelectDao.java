/*
 * Reads and writes watchlist header records (SelectWatchListData) in the local database. The
 * search and lookup methods build raw SQL by joining fixed fragments with the caller's pattern,
 * market name or id, run it through the database helper, and report either the rows or a failure.
 * The write methods pass records straight to insert, updateAll or deleteAll and report the
 * response code through notifyResult. UserDefaultWatchListRepository reaches this singleton
 * through a proxy to choose a default watchlist.
 */
package com.brivarex.mobile.stocktrading.watchlist.datastore;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseRepository;
import com.brivarex.mobile.stocktrading.general.engine.database.DatabaseInitializer;
import com.brivarex.mobile.stocktrading.general.engine.database.IDatabaseHelper;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.watchlist.data.source.WatchlistPresenter;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.SelectWatchListData;

import java.util.HashMap;
import java.util.List;

import security.threat.StringDecoder;

public class WatchListSelectDao extends BaseRepository implements WatchlistPresenter {

    private static WatchListSelectDao instance;
    private IDatabaseHelper databaseHelper;

    protected WatchListSelectDao(Context context) {
        super(context);
        databaseHelper = DatabaseInitializer.getHelper(context);
    }

    public static WatchListSelectDao getInstance(Context context) {
        if (instance == null) {
            instance = new WatchListSelectDao(context);
        }
        return instance;
    }

    @Override
    public void searchWatchlists(String pattern, WatchlistLoadCallback callback) {
        // The pattern goes through escapeSqlLiteral before it is joined in. For example, the text
        // O'Brien becomes O''Brien, which SQL reads as one quote inside the string literal.
        String sqlRequest = StringDecoder.decode(4907) + escapeSqlLiteral(pattern) + StringDecoder.decode(4908)
                + StringDecoder.decode(4909) + StringDecoder.decode(4910);
        List<SelectWatchListData> searchResults = databaseHelper.rawQuery(SelectWatchListData.class, sqlRequest);
        callback.onStart();
        // onWatchlistsLoaded gets only a non-empty list here, and a null or empty result reports
        // onFailure instead.
        if (searchResults != null && searchResults.size() > 0) {
            callback.onWatchlistsLoaded(searchResults);
        } else {
            callback.onFailure(StringDecoder.decode(4911), StringDecoder.decode(4912));
        }
    }

    @Override
    public void searchStocksByMarket(String pattern, MarketType marketType, WatchlistLoadCallback callback) {
        // The pattern is escaped as in searchWatchlists, while marketType.name() is the enum
        // constant's declared name and is joined in as it is.
        String sqlRequest = StringDecoder.decode(4898) + escapeSqlLiteral(pattern) + StringDecoder.decode(4899)
                + StringDecoder.decode(4900) + StringDecoder.decode(4901) + marketType.name()
                + StringDecoder.decode(4902) + StringDecoder.decode(4903) + StringDecoder.decode(4904);
        List<SelectWatchListData> searchResults = databaseHelper.rawQuery(SelectWatchListData.class, sqlRequest);
        callback.onStart();
        if (searchResults != null && searchResults.size() > 0) {
            callback.onWatchlistsLoaded(searchResults);
        } else {
            callback.onFailure(StringDecoder.decode(4905), StringDecoder.decode(4906));
        }
    }

    @Override
    public void loadWatchlistById(int id, WatchlistSelectCallback callback) {
        // id is an int, so its decimal text goes straight into the statement.
        String sqlRequest = StringDecoder.decode(4887) + id + StringDecoder.decode(4888)
                + StringDecoder.decode(4889) + StringDecoder.decode(4890);
        // Only the first result row is used, and no row at all leads to onFailure.
        SelectWatchListData selectWatchList = databaseHelper.rawQueryFirst(SelectWatchListData.class, sqlRequest);
        callback.onStart();
        if (selectWatchList != null) {
            callback.onWatchlistSelected(selectWatchList);
        } else {
            callback.onFailure(StringDecoder.decode(4891), StringDecoder.decode(4892));
        }
    }

    @Override
    public void loadWatchlistDetail(SelectWatchListData selectWatchListData, WatchlistLoadCallback callback) {
        IDatabaseHelper.RespondCode result = databaseHelper.insert(selectWatchListData);
        notifyResult(result, callback);
    }

    @Override
    public void saveWatchlists(List<SelectWatchListData> watchlists, WatchlistLoadCallback callback) {
        // Batch update and batch delete report through the same notifyResult as the single insert.
        notifyResult(databaseHelper.updateAll(watchlists), callback);
    }

    @Override
    public void deleteWatchlists(List<SelectWatchListData> deletes, WatchlistLoadCallback callback) {
        notifyResult(databaseHelper.deleteAll(deletes), callback);
    }

    @Override
    public void searchIndexByMarket(String watchlistId, MarketType market, PositionCallback callback) {
        HashMap<String, Object> queries = new HashMap<>();
        queries.put(StringDecoder.decode(4895), watchlistId);
        queries.put(StringDecoder.decode(4896), market);
        // Counts the rows matching the watchlist id and market, casts the count to int and returns
        // it as the index, so no match gives 0.
        callback.onIndexLoaded((int) databaseHelper.count(StringDecoder.decode(4897), queries, SelectWatchListData.class));
    }

    /**
     * SUCCESS is reported as onWatchlistsLoaded(null), so callbacks must accept a null list. Codes
     * other than SUCCESS and ERROR produce only onStart.
     */
    void notifyResult(IDatabaseHelper.RespondCode result, WatchlistLoadCallback callback) {
        callback.onStart();
        switch (result) {
            case SUCCESS:
                callback.onWatchlistsLoaded(null);
                break;
            case ERROR:
                callback.onFailure(StringDecoder.decode(4893), StringDecoder.decode(4894));
                break;
            default:
                break;
        }
    }

    /**
     * Doubles every single quote so the value stays inside one SQL string literal. A null value
     * returns null, which string concatenation turns into the text null.
     */
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public void release() {
        // Clears only the singleton, so the next getInstance creates a new DAO, while the proxy
        // held by UserDefaultWatchListRepository keeps whatever it was given.
        instance = null;
    }
}
