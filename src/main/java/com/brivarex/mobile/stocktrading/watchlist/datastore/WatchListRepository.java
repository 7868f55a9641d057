/*
 * Keeps the stocks of each watchlist in the local database as one WatchListData row per stock.
 * loadStockList reads the rows for a watchlist id and turns them back into Stock objects. The
 * write methods insert, bulk-update or bulk-delete rows built by the WatchListData factory
 * methods, then report the database response code through notifyResult. Callers get every result
 * synchronously through StockListCallback, and a successful write arrives as onStocksLoaded with a
 * null list.
 */
package com.brivarex.mobile.stocktrading.watchlist.datastore;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseRepository;
import com.brivarex.mobile.stocktrading.general.engine.database.DatabaseInitializer;
import com.brivarex.mobile.stocktrading.general.engine.database.IDatabaseHelper;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.watchlist.data.source.StockPresenter;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.WatchListData;

import java.util.HashMap;
import java.util.List;

import security.threat.StringDecoder;

public class WatchListRepository extends BaseRepository implements StockPresenter {

    /**
     * Created lazily, and it keeps the first caller's Context until release clears it.
     */
    private static WatchListRepository instance;
    private IDatabaseHelper databaseHelper;

    private WatchListRepository(Context context) {
        super(context);
        databaseHelper = DatabaseInitializer.getHelper(context);
    }

    public static WatchListRepository getInstance(Context context) {
        if (instance == null) {
            instance = new WatchListRepository(context);
        }
        return instance;
    }

    @Override
    public void loadStockList(int id, final StockListCallback callback) {
        HashMap<String, Object> queries = new HashMap<>();
        queries.put(StringDecoder.decode(5321), id);
        // The second key is a fixed value, so only rows holding that constant in that column come
        // back for the watchlist.
        queries.put(StringDecoder.decode(5322), StringDecoder.decode(5323));

        List<WatchListData> watchListData = databaseHelper.query(StringDecoder.decode(5324), queries, WatchListData.class);

        callback.onStart();
        // A null result and an empty list both count as failure, so a watchlist that exists but
        // has no stocks also gets onFailure.
        if (watchListData == null || watchListData.isEmpty()) {
            callback.onFailure(StringDecoder.decode(5325), StringDecoder.decode(5326));
        } else {
            callback.onStocksLoaded(WatchListData.getStockList(watchListData));
        }
    }

    @Override
    public void addStock(int watchListId, int marketType, MarketType market, Stock stock, StockListCallback callback) {
        // The row is built from both the numeric market type and the MarketType value.
        IDatabaseHelper.RespondCode result = databaseHelper.insert(WatchListData
                .getWatchListData(getContext(), watchListId, marketType, market, stock));
        notifyResult(result, callback);
    }

    @Override
    public void loadStocks(int id, MarketType market, List<Stock> stocks, StockListCallback callback) {
        // An empty list is reported as ERROR without touching the database, so the caller receives
        // onStart and then onFailure.
        if (stocks.size() == 0) {
            notifyResult(IDatabaseHelper.RespondCode.ERROR, callback);
            return;
        }
        // Although the method is named loadStocks, it writes: it bulk-updates one row for each
        // stock under this watchlist id and market.
        IDatabaseHelper.RespondCode result = databaseHelper.updateAll(WatchListData
                .getWatchListData(getContext(), id, market, stocks));
        notifyResult(result, callback);
    }

    @Override
    public void removeStocks(int watchlistId, MarketType market, List<Stock> stocks, StockListCallback callback) {
        // Uses the same empty-list guard as loadStocks.
        if (stocks.size() == 0) {
            notifyResult(IDatabaseHelper.RespondCode.ERROR, callback);
            return;
        }
        // Deletes one row for each listed stock under this watchlist and market.
        IDatabaseHelper.RespondCode result = databaseHelper.deleteAll(WatchListData
                .getWatchListData(getContext(), watchlistId, market, stocks));
        notifyResult(result, callback);
    }

    @Override
    public void removeStockList(int watchlistId, StockListCallback callback) {
        HashMap<String, Object> queries = new HashMap<>();
        queries.put(StringDecoder.decode(5329), watchlistId);
        // Deletes every row of the watchlist by id alone, whatever its market.
        IDatabaseHelper.RespondCode result = databaseHelper.delete(StringDecoder.decode(5330), queries, WatchListData.class);
        notifyResult(result, callback);
    }

    /**
     * SUCCESS passes null to onStocksLoaded, so listeners must read a null list as a finished
     * write, not as loaded data. Response codes other than SUCCESS and ERROR produce only onStart.
     */
    void notifyResult(IDatabaseHelper.RespondCode result, StockListCallback callback) {
        callback.onStart();
        switch (result) {
            case SUCCESS:
                callback.onStocksLoaded(null);
                break;
            case ERROR:
                callback.onFailure(StringDecoder.decode(5327), StringDecoder.decode(5328));
                break;
            default:
                break;
        }
    }

    @Override
    public void release() {
        // Clears only the singleton reference, so the next getInstance builds a new repository.
        instance = null;
    }
}
