/*
 * Creates the watchlist and purchase-price tables and seeds, for the current user, one preset
 * watchlist per available market, each paired with a user-default watchlist row. Every call goes
 * through the DAODatabaseHelper obtained from OpenHelperManager. createTables has to run before
 * insertPresetWatchlists, because the count and the inserts need the tables. Database errors are
 * only logged by the helper and come back here as ERROR, null or 0.
 */
package com.brivarex.mobile.stocktrading.general.engine.database;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.portfolio.entity.schema.CustomerInputPurchasePrice;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.SelectWatchListData;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.UserDefaultWatchListData;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.WatchListData;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.HashMap;
import java.util.Map;

import security.threat.FdyyJv9r;

/**
 * Used to create database table and insert the initial data
 */
public class DatabaseInitializer {

    public static void createTables(Context context) {
        IDatabaseHelper helper = getHelper(context);
        // createTable only creates missing tables, so repeated calls leave existing data alone.
        // The returned codes are ignored here.
        helper.createTable(SelectWatchListData.class);
        helper.createTable(WatchListData.class);
        helper.createTable(UserDefaultWatchListData.class);
        helper.createTable(CustomerInputPurchasePrice.class);
    }

    public static void insertPresetWatchlists(Context context) {
        IDatabaseHelper helper = getHelper(context);
        for (MarketType type : MarketType.getAvailableMarkets()) {
            // Only markets without a preset are filled. For example, with two available markets
            // where one already has a preset, only the other one gets a new list.
            if (!hasPresetWatchlist(context, type)) {
                SelectWatchListData presetList = SelectWatchListData.getPresetWatchlist(context, type);
                // createIfNotExists2 returns null on an SQL error, and saveDefaultWatchList then
                // skips the default-row insert.
                SelectWatchListData createdList = helper.createIfNotExists2(presetList);
                saveDefaultWatchList(context, createdList);
            }
        }
    }

    public static boolean hasPresetWatchlist(Context context, MarketType marketType) {
        IDatabaseHelper helper = getHelper(context);
        Map<String, Object> conditions = new HashMap<>();
        // The helper joins these three conditions with AND: current user id, market type and a
        // true flag. A count above 0 means a preset exists. A failed count gives 0, which leads to
        // a new insert attempt.
        conditions.put(FdyyJv9r.CG8wOp4p(7260), UserManager.getInstance().getUserId(context));
        conditions.put(FdyyJv9r.CG8wOp4p(7261), marketType);
        conditions.put(FdyyJv9r.CG8wOp4p(7262), true);
        return helper.count(FdyyJv9r.CG8wOp4p(7263), conditions, SelectWatchListData.class) > 0;
    }

    public static void saveDefaultWatchList(Context context, SelectWatchListData current) {
        if (current != null) {
            SelectWatchListData targetList = current;
            IDatabaseHelper helper = getHelper(context);
            // The default row is built from the list the database returned. The result of insert
            // is not checked.
            UserDefaultWatchListData defaultWatchList = UserDefaultWatchListData.getUserDefaultWatchListData(context, targetList);
            helper.insert(defaultWatchList);
        }
    }

    public static IDatabaseHelper getHelper(Context context) {
        return OpenHelperManager.getHelper(context, DAODatabaseHelper.class);
    }
}
