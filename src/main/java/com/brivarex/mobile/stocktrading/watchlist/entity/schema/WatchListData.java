/*
 * Maps a watchlist entry between the Stock model and an ORMLite row in the WatchListData table.
 * getWatchListData copies a Stock's product fields into a row, adds the owning list id, market and
 * position, and builds a key from user id, product code, the market's exchange code and list id.
 * The list overload does this for each stock, using its index as the position. getStock and
 * getStockList go the other way, parsing the stored JSON list back, but leave list id, market and
 * position behind. Both directions log exceptions and swallow them.
 */
package com.brivarex.mobile.stocktrading.watchlist.entity.schema;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivarex.mobile.stocktrading.general.engine.database.IDatabaseHelper;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

import security.threat.StringDecoder;

@DatabaseTable(tableName = "WatchListData")
public class WatchListData extends BaseEntity implements IDatabaseHelper.DatabaseEntity {

    public static final String TABLE_NAME = null;

    static {
        // Runs once when the class loads, registering it with StringDecoder ahead of any decode
        // call in its methods.
        StringDecoder.registerClass(WatchListData.class);
    }

    // ////////////////////////////////////////////////////////////////////
    // Construct WatchListData by Stock
    // ////////////////////////////////////////////////////////////////////

    public static WatchListData getWatchListData(Context context, int watchListId, int position, MarketType marketType, Stock stock) {

        // Declared outside the try so the method returns whatever was built: null if construction
        // failed, otherwise the object as far as it got.
        WatchListData watchListData = null;

        try {

            // Convert the data to the object
            watchListData = new WatchListData();
            // Joins the four parts with no separator; for example, user id U1, product code 0005,
            // exchange code HK and list id 3 give U10005HK3. If stock or marketType is null, the
            // exception is caught below and the returned object has no fields set.
            watchListData.keyId = UserManager.getInstance().getUserId(context) + stock.getProductCode() + marketType.getCountryExchangeCode(ApiAction.WatchList) + watchListId;

            watchListData.watchListId = watchListId;
            watchListData.marketType = marketType;
            watchListData.position = position;

            // Gson turns the list into text for a String column; a null list becomes the JSON text
            // null.
            watchListData.proAltNumSegListJSON = (new Gson()).toJson(stock.proAltNumSegList);

            watchListData.productCode = stock.getProductCode();
            watchListData.productType = stock.productType;
            watchListData.productSubType = stock.productSubType;
            watchListData.countryTradableCode = stock.countryTradableCode;
            watchListData.allowBuy = stock.allowBuy;
            watchListData.allowSell = stock.allowSell;
            watchListData.productName = stock.productName;
            watchListData.productShortName = stock.productShortName;
            watchListData.productCcy = stock.productCcy;
            watchListData.exchange = stock.exchange;

        } catch (Exception e) {
            Logger.error(StringDecoder.decode(2377), e);
        }

        return watchListData;
    }

    public static List<WatchListData> getWatchListData(Context context, int watchListId, MarketType marketType, List<Stock> stocks) {

        // Null or empty input yields null, not an empty list, so callers must check for null.
        if (stocks == null || stocks.size() == 0) {
            return null;
        }

        List<WatchListData> watchListData = new ArrayList<>();

        for (int i = 0; i < stocks.size(); i++) {

            Stock stock = stocks.get(i);
            // Each stock is built with its loop index as its position, so rows run from 0 to n-1
            // in list order.
            WatchListData element = WatchListData.getWatchListData(context, watchListId, i, marketType, stock);

            // Update Position
            element.position = Integer.valueOf(i);

            watchListData.add(element);
        }

        return watchListData;
    }

    @Override
    public Class getClazz() {
        return WatchListData.class;
    }

    // ////////////////////////////////////////////////////////////////////
    // Construct Stock by WatchListData
    // ////////////////////////////////////////////////////////////////////

    public static Stock getStock(WatchListData watchListData) {

        // If watchListData is null, the exception is caught after the new Stock exists, so an
        // empty Stock comes back rather than null.
        Stock stock = null;

        try {
            stock = new Stock();

            // The TypeToken keeps the ProAltNumSeg element type, which erasure would lose; a null
            // stored string gives a null list.
            stock.proAltNumSegList = (new Gson()).fromJson(watchListData.proAltNumSegListJSON, (new TypeToken<List<Stock.ProAltNumSeg>>() {}).getType());
            // Only product fields come back; keyId, watchListId, position and marketType stay on
            // the row.
            stock.productCode = watchListData.productCode;
            stock.productType = watchListData.productType;
            stock.productSubType = watchListData.productSubType;
            stock.countryTradableCode = watchListData.countryTradableCode;
            stock.allowBuy = watchListData.allowBuy;
            stock.allowSell = watchListData.allowSell;
            stock.productName = watchListData.productName;
            stock.productShortName = watchListData.productShortName;
            stock.productCcy = watchListData.productCcy;
            stock.exchange = watchListData.exchange;

        } catch (Exception e) {
            Logger.error(StringDecoder.decode(2376), e);
        }

        return stock;
    }

    public static List<Stock> getStockList(List<WatchListData> watchListData) {

        // Null or empty input gives null. The position field is not consulted, so the saved order
        // survives only if the rows arrive sorted by it.
        if (watchListData == null || watchListData.size() == 0) {
            return null;
        }

        List<Stock> stockList = new ArrayList<>();

        for (WatchListData element : watchListData) {

            Stock stock = WatchListData.getStock(element);
            stockList.add(stock);
        }

        return stockList;
    }

    // ////////////////////////////////////////////////////////////////////
    // Overriding Function
    // ////////////////////////////////////////////////////////////////////

    public String getTableName() {
        return StringDecoder.decode(2378);
    }

    @Override
    public String toString() {
        // Lists every persisted field except keyId and proAltNumSegListJSON, joined by strings
        // from StringDecoder.
        return StringDecoder.decode(2379) + productCode +
                StringDecoder.decode(2380) + watchListId +
                StringDecoder.decode(2381) + position +
                StringDecoder.decode(2382) + marketType +
                StringDecoder.decode(2383) + productType +
                StringDecoder.decode(2384) + productSubType +
                StringDecoder.decode(2385) + countryTradableCode +
                StringDecoder.decode(2386) + allowBuy +
                StringDecoder.decode(2387) + allowSell +
                StringDecoder.decode(2388) + productName +
                StringDecoder.decode(2389) + productShortName +
                StringDecoder.decode(2390) + productCcy +
                StringDecoder.decode(2391) + exchange +
                StringDecoder.decode(2392);
    }

    /**
     * Primary key built in getWatchListData, so one user, product, exchange code and list id map
     * to one row.
     */
    @DatabaseField(columnName = "keyid", id = true)
    public String keyId;

    /**
     * uniqueCombo with watchListId lets a product appear at most once per list at the database
     * level.
     */
    @DatabaseField(columnName = "productCode", canBeNull = false, index = true, uniqueCombo = true)
    public String productCode;

    @DatabaseField(columnName = "watchListId", canBeNull = false, index = true, uniqueCombo = true)
    public Integer watchListId;

    @DatabaseField(columnName = "position", canBeNull = false)
    public Integer position;

    @DatabaseField(columnName = "marketType", canBeNull = false)
    public MarketType marketType;

    /**
     * Holds Stock.proAltNumSegList as JSON, written by Gson and read back with a TypeToken.
     */
    @DatabaseField(columnName = "proAltNumSegListJSON")
    public String proAltNumSegListJSON;

    @DatabaseField(columnName = "productType")
    public String productType;
    @DatabaseField(columnName = "productSubType")
    public String productSubType;
    @DatabaseField(columnName = "countryTradableCode")
    public String countryTradableCode;

    @DatabaseField(columnName = "allowBuy")
    public Boolean allowBuy;
    @DatabaseField(columnName = "allowSell")
    public Boolean allowSell;

    @DatabaseField(columnName = "productName")
    public String productName;
    @DatabaseField(columnName = "productShortName")
    public String productShortName;
    @DatabaseField(columnName = "productCcy")
    public String productCcy;

    @DatabaseField(columnName = "exchange")
    public String exchange;
}
