package com.brivarex.mobile.stocktrading.general.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.brivarex.mobile.stocktrading.coachmark.entity.CoachMarkType;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.RecyclerViewLayoutManagerType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.settings.entity.AppDefaultPage;
import com.brivarex.mobile.stocktrading.settings.entity.UpDownColorType;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputType;
import com.brivarex.mobile.stocktrading.watchlist.entity.WatchlistOrder;

import java.util.ArrayList;
import java.util.List;

import security.threat.FdyyJv9r;

/**
 * Class responsible for handling shared preferences storage and retrieval.
 */
public class PreferenceStore
{
    /**
     * Single cached store tied to one user key. It is replaced whenever the current user key
     * differs.
     */
    private static PreferenceStore instance;

    private SharedPreferences prefs = null;
    private SharedPreferences.Editor editor = null;
    private KeyStoreCipher encryptor = null;
    /**
     * Overwritten in the constructor. getInstance compares against it to detect a user change.
     */
    private String userKey = FdyyJv9r.CG8wOp4p(5241);
    private Gson gson;
    private Gson accountGson;
    private Context context;

    private PreferenceStore(UserManager userManager, Context context)
    {
        userKey = userManager.c(context);
        // The file name includes the user key, so each user's preferences live in a separate file.
        String prefsFileName = String.format(FdyyJv9r.CG8wOp4p(5242), userKey);

        prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        // One editor is shared by every setter. Each setter commits synchronously and returns
        // commit()'s success flag.
        editor = prefs.edit();
        gson = new Gson();
        // Accounts and watchlists are written and read with this Gson, stocks with the plain one.
        // A value must be read back with the same instance that wrote it.
        accountGson = new GsonBuilder().serializeNulls().create();

        // The application context is kept when available, so the singleton does not hold on to an
        // Activity.
        if(context.getApplicationContext() != null)
            this.context = context.getApplicationContext();
        else
            this.context = context;

        // A cipher failure is only logged and the encryptor stays null. The encrypted save and
        // load then go through their catch branches and use their unencrypted keys.
        try
        {
            encryptor = new KeyStoreCipher(context, prefs);
        }
        catch(Exception e)
        {
            Logger.error(FdyyJv9r.CG8wOp4p(5243), e);
        }
    }

    /**
     * Gets preference store object, creating one if needed. Returns null if no user is available.
     */
    public static PreferenceStore getInstance(UserManager userManager, Context context)
    {
        // Returns null when either user value is empty, so every caller must handle a null store.
        if(TextUtils.isEmpty(userManager.c()) || TextUtils.isEmpty(userManager.c(context)))
            return null;

        // A new instance is created when the user key changes. The previous user's instance is
        // dropped.
        if(instance == null || !instance.userKey.equals(userManager.c(context)))
            instance = new PreferenceStore(userManager, context);

        return instance;
    }

    /**
     * Adds stock to recently viewed stocks.
     */
    public boolean addStock(Stock stock, String preferencesKey)
    {
        // The list is ordered oldest first, newest last.
        List<Stock> stocks = getStocks(preferencesKey);

        //check if stock is already in list -> if it is, then move it to the end
        for(int i=0; i<stocks.size(); i++)
        {
            // Entries are matched by product id. Only the first match is removed before the stock
            // is re-added at the end.
            if(stocks.get(i).getProductId().equals(stock.getProductId()))
            {
                stocks.remove(i);
                break;
            }
        }

        stocks.add(stock);

        //limit maximum amount of stocks to 15, oldest will get deleted first
        while(stocks.size() > 15)
        {
            // The front is dropped to keep at most 15. For example, 15 stored plus 1 new gives 16,
            // and the oldest is removed.
            stocks.remove(0);
        }

        String stocksJsonString = gson.toJson(stocks);

        return editor.putString(preferencesKey, stocksJsonString).commit();
    }

    /**
     * Gets recently viewed stocks from storage.
     */
    public List<Stock> getStocks(String preferencesKey)
    {
        String stocksJson = prefs.getString(preferencesKey, FdyyJv9r.CG8wOp4p(5251));
        List<Stock> stocks = gson.fromJson(stocksJson, new TypeToken<List<Stock>>(){}.getType());

        // Gson yields null for empty JSON, so a missing list becomes an empty list rather than
        // null.
        if(stocks == null)
            stocks = new ArrayList<>();

        return stocks;
    }

    /**
     * Builds preferences key using market type.
     */
    public String buildMarketKey(MarketType marketType, String preferencesKey)
    {
        // The market name goes into the key, so each market keeps its own list.
        return FdyyJv9r.CG8wOp4p(5250) + marketType.toString() + preferencesKey;
    }

    /**
     * Clears previous stored value
     */
    public boolean clearStoredValue() {
        return editor.remove(FdyyJv9r.CG8wOp4p(5252)).commit();
    }

    /**
     * Saves the account for given market type
     */
    public boolean saveAccount(Context context, MarketType marketType, AccountList.Account account)
    {
        String key = FdyyJv9r.CG8wOp4p(5256) + marketType.name();
        String json = accountGson.toJson(account);

        return editor.putString(key, json).commit();
    }

    /**
     * Loads and returns a saved account for given market type
     */
    public AccountList.Account getAccount(Context context, MarketType marketType)
    {
        String key = FdyyJv9r.CG8wOp4p(5247) + marketType.name();
        String json = prefs.getString(key, FdyyJv9r.CG8wOp4p(5248));

        if (!TextUtils.isEmpty(json))
        {
            return accountGson.fromJson(json, AccountList.Account.class);
        }

        return null;
    }

    /**
     * Finds a previously saved account object synced to phone.
     */
    public AccountList.Account findAccount(Context context, AccountList.Account account)
    {
        // The key embeds the account's full JSON. Any change to the account's fields or to this
        // Gson's settings produces a different key.
        String key = FdyyJv9r.CG8wOp4p(5245) + accountGson.toJson(account);
        String json = prefs.getString(key, FdyyJv9r.CG8wOp4p(5246));

        if (!TextUtils.isEmpty(json))
        {
            return accountGson.fromJson(json, AccountList.Account.class);
        }

        return null;
    }

    public boolean saveToken(String token)
    {
        return editor.putString(FdyyJv9r.CG8wOp4p(5271), token).commit();
    }

    public String getToken()
    {
        return prefs.getString(FdyyJv9r.CG8wOp4p(5267), FdyyJv9r.CG8wOp4p(5268));
    }

    public boolean saveEncrypted(String data)
    {
        try
        {
            // The storage key is the SHA-256 hex of a fixed string. If encryption gives no usable
            // result or throws, the data is written unencrypted under a separate key instead.
            String key = KeyStoreCipher.hashString(FdyyJv9r.CG8wOp4p(5280));
            String encryptedData = encryptor.encryptString(data);

            if(encryptedData != null && !encryptedData.equals(FdyyJv9r.CG8wOp4p(5281)))
                return editor.putString(key, encryptedData).commit();
            else
                return editor.putString(FdyyJv9r.CG8wOp4p(5282), data).commit();
        }
        catch (Exception e)
        {
            Logger.error(FdyyJv9r.CG8wOp4p(5283), e);
        }

        return editor.putString(FdyyJv9r.CG8wOp4p(5284), data).commit();
    }

    public String loadEncrypted()
    {
        try
        {
            // Mirrors saveEncrypted: the decrypted value is used when usable, otherwise the
            // unencrypted key is read.
            String key = KeyStoreCipher.hashString(FdyyJv9r.CG8wOp4p(5272));
            String encryptedData = prefs.getString(key, FdyyJv9r.CG8wOp4p(5273));
            String decryptedData = encryptor.decryptString(encryptedData);

            if(decryptedData != null && !decryptedData.equals(FdyyJv9r.CG8wOp4p(5274)))
                return decryptedData;
            else
                return prefs.getString(FdyyJv9r.CG8wOp4p(5275), FdyyJv9r.CG8wOp4p(5276));
        }
        catch(Exception e)
        {
            Logger.error(FdyyJv9r.CG8wOp4p(5277), e);
        }

        return prefs.getString(FdyyJv9r.CG8wOp4p(5278), FdyyJv9r.CG8wOp4p(5279));
    }

    /**
     * Gets stored number from preference store.
     */
    public int getStoredNumber()
    {
        String key = FdyyJv9r.CG8wOp4p(5285);
        int storedNumber = prefs.getInt(key,0); //last value is default

        return storedNumber;
    }

    /**
     * Sets number to store in preference store.
     */
    public boolean setStoredNumber(int newNumber)
    {
        String key = FdyyJv9r.CG8wOp4p(5253);
        return editor.putInt(key, newNumber).commit();
    }

    public UpDownColorType getUpDownColorType()
    {
        String key = FdyyJv9r.CG8wOp4p(5287);
        String upDownColorTypeString = prefs.getString(key, null);

        if(upDownColorTypeString != null)
        {
            // Enum names are the stored format. valueOf throws IllegalArgumentException if a
            // stored name no longer matches a constant.
            return UpDownColorType.valueOf(upDownColorTypeString);
        }
        else
        {
            return UpDownColorType.getDefaultUpDownColorType();
        }
    }

    /**
     * Sets up-down color type in preference store.
     */
    public boolean setUpDownColorType(UpDownColorType upDownColorType)
    {
        String key = FdyyJv9r.CG8wOp4p(5263);
        // name() is stored, so renaming an UpDownColorType constant makes older saved values
        // unreadable.
        return editor.putString(key, upDownColorType.name()).commit();
    }

    /**
     * Gets application default page from preference store.
     */
    public AppDefaultPage getAppDefaultPage()
    {
        String key = FdyyJv9r.CG8wOp4p(5288);
        String appDefaultPageString = prefs.getString(key, null);

        if(appDefaultPageString != null)
        {
            return AppDefaultPage.valueOf(appDefaultPageString);
        }
        else
        {
            return AppDefaultPage.getDefaultAppDefaultPage();
        }
    }

    /**
     * Sets application default page in preference store.
     */
    public boolean setAppDefaultPage(AppDefaultPage appDefaultPage)
    {
        String key = FdyyJv9r.CG8wOp4p(5262);
        return editor.putString(key, appDefaultPage.name()).commit();
    }

    /**
     * Gets layout manager type from preference store.
     */
    public RecyclerViewLayoutManagerType getLayoutManagerType()
    {
        String key = FdyyJv9r.CG8wOp4p(5289);
        String layoutManagerTypeString = prefs.getString(key, null);

        if(layoutManagerTypeString != null)
        {
            return RecyclerViewLayoutManagerType.valueOf(layoutManagerTypeString);
        }
        else
        {
            return RecyclerViewLayoutManagerType.getDefault();
        }
    }

    /**
     * Sets layout manager type in preference store.
     */
    public boolean setLayoutManagerType(RecyclerViewLayoutManagerType layoutManagerType)
    {
        String key = FdyyJv9r.CG8wOp4p(5261);
        return editor.putString(key, layoutManagerType.name()).commit();
    }

    /**
     * Gets launch count from preference store.
     */
    public int getLaunchCount()
    {
        return prefs.getInt(FdyyJv9r.CG8wOp4p(5290), 0);
    }

    /**
     * Increments launch count's value in preference store.
     */
    public boolean incrementLaunchCount()
    {
        // An unset count reads as 0, so the first call stores 1.
        int launchCount = getLaunchCount();
        launchCount++;

        return editor.putInt(FdyyJv9r.CG8wOp4p(5291), launchCount).commit();
    }

    /**
     * Is coach mark of given type already shown to user.
     */
    public boolean isCoachMarkShown(CoachMarkType coachMarkType)
    {
        String key = String.format(FdyyJv9r.CG8wOp4p(5258), coachMarkType.name());
        // The default depends on CoachMarkType, so a type with no stored value still gets an
        // answer.
        return prefs.getBoolean(key, !CoachMarkType.isCoachMarkNeeded(coachMarkType)); //coach marks that are not needed count as shown
    }

    /**
     * Sets coach mark shown status in preference store.
     */
    public boolean setCoachMarkShown(CoachMarkType coachMarkType, boolean isShown)
    {
        String key = String.format(FdyyJv9r.CG8wOp4p(5259), coachMarkType.name());
        return editor.putBoolean(key, isShown).commit();
    }

    /**
     * Saves the watchlist for given market type
     */
    public boolean saveWatchlist(Context context, WatchlistOrder watchlists, MarketType marketType) {
        return saveWatchlistForKey(FdyyJv9r.CG8wOp4p(5257), context, watchlists, marketType);
    }

    /**
     * Loads and returns a saved watchlist for given market type
     */
    public WatchlistOrder getWatchlist(Context context, MarketType marketType) {
        return loadWatchlistForKey(FdyyJv9r.CG8wOp4p(5266), context, marketType);
    }

    /**
     * Sets the selected order type
     */
    public boolean setPortfolioOrderType(MarketType marketType, PortfolioOrderTypeCode orderType) {
        // One order type is kept per market, keyed by the market's name.
        String key = String.format(FdyyJv9r.CG8wOp4p(5260), marketType.name());
        return editor.putString(key, orderType.name()).commit();
    }

    /**
     * Gets the selected order type for given market
     */
    public PortfolioOrderTypeCode getPortfolioOrderType(MarketType marketType) {
        String key = String.format(FdyyJv9r.CG8wOp4p(5249), marketType.name());
        String json = prefs.getString(key, null);

        if(!TextUtils.isEmpty(json)) {
            // Empty or missing values give null, so callers must supply their own default.
            return PortfolioOrderTypeCode.valueOf(json);
        }

        return null;
    }

    /**
     * Gets default market.
     */
    public MarketType getDefaultMarket()
    {
        String key = FdyyJv9r.CG8wOp4p(5292);
        String json = prefs.getString(key, null);

        if(!TextUtils.isEmpty(json)) {
            return MarketType.valueOf(json);
        }

        // Falls back to HONG_KONG when nothing has been stored.
        return MarketType.HONG_KONG;
    }

    /**
     * Sets default market.
     */
    public boolean setDefaultMarket(MarketType type) {
        String key = FdyyJv9r.CG8wOp4p(5270);
        return editor.putString(key, type.name()).commit();
    }

    /**
     * Sets input type for order.
     */
    public boolean setOrderInputType(OrderInputType type)
    {
        String key = String.format(FdyyJv9r.CG8wOp4p(5264));
        return editor.putString(key, type.name()).commit();
    }

    /**
     * Gets input type for order.
     */
    public OrderInputType getOrderInputType()
    {
        String key = String.format(FdyyJv9r.CG8wOp4p(5293));
        String json = prefs.getString(key, null);

        if(!TextUtils.isEmpty(json))
        {
            return OrderInputType.valueOf(json);
        }

        return null;
    }

    /**
     * Saves the watchlist for given key
     */
    private boolean saveWatchlistForKey(String keyType, Context context, WatchlistOrder watchlists, MarketType marketType) {
        String key = keyType + marketType;
        String json = accountGson.toJson(watchlists);

        return editor.putString(key, json).commit();
    }

    /**
     * Loads and returns a saved watchlist for given key
     */
    private WatchlistOrder loadWatchlistForKey(String keyType, Context context, MarketType marketType) {
        String key = keyType + marketType;
        String json = prefs.getString(key, FdyyJv9r.CG8wOp4p(5244));

        if (!TextUtils.isEmpty(json)) {
            // Read with accountGson to match saveWatchlistForKey.
            return accountGson.fromJson(json, WatchlistOrder.class);
        }

        return null;
    }

    /**
     * Returns whatever is set in flag.
     */
    public boolean isFlagSet()
    {
        return prefs.getBoolean(FdyyJv9r.CG8wOp4p(5294), false);
    }

    /**
     * Returns whatever is set in flag with given id.
     */
    public boolean isItemEnabled(int id)
    {
        // Each id has its own key. Ids never set read as false.
        String key = String.format(FdyyJv9r.CG8wOp4p(5269), id);
        return prefs.getBoolean(key, false);
    }

    /**
     * Sets flag with given id to given boolean value.
     */
    public boolean setItemEnabled(int id, boolean value)
    {
        String key = String.format(FdyyJv9r.CG8wOp4p(5254), id);
        return editor.putBoolean(key, value).commit();
    }

    /**
     * Gets language for application.
     */
    public String getLanguage()
    {
        return prefs.getString(FdyyJv9r.CG8wOp4p(5295), FdyyJv9r.CG8wOp4p(5296));
    }

    /**
     * Sets language to preference store.
     */
    public boolean setLanguage(String language)
    {
        return editor.putString(FdyyJv9r.CG8wOp4p(5286), language).commit();
    }

    /**
     * Resets language in preference store.
     */
    public boolean resetLanguage()
    {
        return editor.putString(FdyyJv9r.CG8wOp4p(5297), FdyyJv9r.CG8wOp4p(5298)).commit();
    }

    /**
     * Gets last sync time from preference store.
     */
    public long getLastSyncTime()
    {
        // 0 means no sync has been recorded.
        return prefs.getLong(FdyyJv9r.CG8wOp4p(5299), 0);
    }

    /**
     * Sets last sync time to preference store.
     */
    public boolean setLastSyncTime(long lastSyncTime)
    {
        return editor.putLong(FdyyJv9r.CG8wOp4p(5255), lastSyncTime).commit();
    }

    /**
     * Checks if push notification feature is enabled.
     *
     * @return indication to enable push notification
     */
    public boolean isPushEnabled() {
        return prefs.getBoolean(FdyyJv9r.CG8wOp4p(5300), false);
    }

    /**
     * Enables push notification.
     *
     * @param enable push notification
     * @return indication of success
     */
    public boolean setPushEnabled(boolean enable) {
        return editor.putBoolean(FdyyJv9r.CG8wOp4p(5265), enable).commit();
    }

    private static final String STOCK_NAME_CACHE_KEY = "stock_name_cache";
    private static final String STOCK_NAME_CACHE_TIME_KEY = "stock_name_cache_time";

    /** The user counts as logged in while a session token is saved. */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken());
    }

    /** The cached stock code to name map (JSON), or null. */
    public String getStockNameCache() {
        return prefs.getString(STOCK_NAME_CACHE_KEY, null);
    }

    public boolean setStockNameCache(String json) {
        return editor.putString(STOCK_NAME_CACHE_KEY, json).commit();
    }

    /** When the stock name cache was last filled, in milliseconds; 0 if never. */
    public long getStockNameCacheTime() {
        return prefs.getLong(STOCK_NAME_CACHE_TIME_KEY, 0L);
    }

    public boolean setStockNameCacheTime(long timeInMillis) {
        return editor.putLong(STOCK_NAME_CACHE_TIME_KEY, timeInMillis).commit();
    }

    public boolean clearStockNameCache() {
        return editor.remove(STOCK_NAME_CACHE_KEY).remove(STOCK_NAME_CACHE_TIME_KEY).commit();
    }
}
