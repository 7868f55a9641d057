/*
 * Supplies company names for a list of stocks, keyed by product code, from a JSON map stored
 * through getHelper(), and refreshes that map from the quote list service when needed. loadPrices
 * first decides whether the stored map is stale. If it is, fetchFromServer clears it and every
 * code is requested; otherwise only codes absent from the map are requested. fetchQuotes merges
 * the returned names, writes the map and a new timestamp back, and hands the map to
 * onPricesLoaded; a failed request still delivers the map it was given.
 */
package com.brivarex.mobile.stocktrading.search.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.data.repository.BaseRepository;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.helper.AppPreferences;
import com.brivarex.mobile.stocktrading.general.helper.TimeZoneHelper;
import com.brivarex.mobile.stocktrading.quote.api.QuoteListApi;
import com.brivarex.mobile.stocktrading.quote.api.QuoteListPager;
import com.brivarex.mobile.stocktrading.quote.engine.network.QuoteListRequest;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteList;
import com.brivarex.mobile.stocktrading.quote.impl.QuoteListRepositoryImpl;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SearchCache extends BaseRepository implements PriceCache {

    private QuoteListPager quoteService;
    /**
     * Source of the last sync time, which bounds how old the stored map may be.
     */
    private AppPreferences timeHelper;

    private SearchCache(Context context) {
        super(context);
        quoteService = QuoteListPager.getInstance(QuoteListRepositoryImpl.getInstance(context));
        timeHelper= AppPreferences.getInstance(context);
    }

    public static SearchCache create(Context context) {
        return new SearchCache(context);
    }

    public void loadPrices(MarketType market, List<Stock> stocks, SearchDetailCallback callback) {

        // Without a helper nothing can be read or written, so an STO error goes to onResult and
        // neither onStart nor onPricesLoaded is called.
        if (getHelper() == null) {
            callback.onResult(new HSBCRespond.ErrorResponse2(HSBCRespond.HSBCError.STO));
            return;
        }

        long cachedTimeInMillis = getHelper().getStockNameCacheTime();
        long startDayTimeInMillis = timeHelper.getLastSyncTime();

        List<String> stockCodes = new ArrayList<>();
        for (Stock stock : stocks) {
            stockCodes.add(stock.getProductCode());
        }

        // The cache is dropped when older than the last sync, older than a day,
        // or written before today's 8 AM refresh point
        if (cachedTimeInMillis < startDayTimeInMillis) {
            fetchFromServer(market, stockCodes, callback);
            return;
        }

        Calendar calendar = Calendar.getInstance(TimeZoneHelper.getTimeZone());

        long nowInMillis = calendar.getTimeInMillis();

        long oneDayInMillis = 24 * 60 * 60 * 1000;
        // More than 24 hours old counts as stale even when no 08:00 boundary was crossed.
        if (nowInMillis - cachedTimeInMillis > oneDayInMillis) {
            fetchFromServer(market, stockCodes, callback);
            return;
        }

        calendar = Calendar.getInstance(TimeZoneHelper.getTimeZone());
        // The threshold is 08:00:00.000 of the current day.
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Catches entries from before yesterday's 08:00 that pass the 24-hour test: at 06:00, a
        // cache written at 07:00 the previous day is only 23 hours old but predates that day's
        // refresh point, so it is refetched.
        if (cachedTimeInMillis < calendar.getTimeInMillis() - TimeUnit.DAYS.toMillis(1)) {
            fetchFromServer(market, stockCodes, callback);
            return;
        }

        calendar = Calendar.getInstance(TimeZoneHelper.getTimeZone());
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        long eightAmTime = calendar.getTimeInMillis();

        // After today's 08:00, a cache written before it is refetched: at 09:00 an entry from
        // 07:30 is dropped while one from 08:15 stays; before 08:00 this test never fires.
        if (eightAmTime < nowInMillis && eightAmTime > cachedTimeInMillis) {
            fetchFromServer(market, stockCodes, callback);
            return;
        }


        String jsonData = getHelper().getStockNameCache();
        Map<String, String> updatedPrices;
        // An empty stored string gives an empty map, so every requested code then counts as new.
        if (TextUtils.isEmpty(jsonData)) {
            updatedPrices = new HashMap<>();
        } else {
            Type listType = new TypeToken<Map<String, String>>() {
            }.getType();

            updatedPrices = (Map<String, String>) getGson().fromJson(jsonData, listType);
        }

        // Only codes missing from the map are requested: with A and B cached and A, B, C asked
        // for, only C is fetched and merged into the existing entries.
        List<String> newStockCodes = new ArrayList<>();
        for (String code : stockCodes) {
            if (!updatedPrices.containsKey(code)) {
                newStockCodes.add(code);
            }
        }

        if (newStockCodes.size() > 0) {
            fetchQuotes(market, updatedPrices, newStockCodes, callback);
        } else {
            // Fully cached: onStart and onPricesLoaded are called directly, with no network
            // request and no onEnd.
            callback.onStart();
            callback.onPricesLoaded(updatedPrices);
        }
    }

    private void fetchFromServer(MarketType market, List<String> stockCodes, SearchDetailCallback callback) {
        // Clearing first means the stored map is rebuilt from the codes in this request alone.
        clearStaleCache();
        fetchQuotes(market, new HashMap<String, String>(), stockCodes, callback);
    }

    private void clearStaleCache() {

        if (getHelper() == null) {
            return;
        }

        getHelper().clearStockNameCache();
    }

    private void fetchQuotes(MarketType market, final Map<String, String> updatedPrices, final List<String> stockCodes, final SearchDetailCallback callback) {
        quoteService.fetchQuoteList(new QuoteListRequest(market, true, stockCodes), new QuoteListApi.QuoteListCallback() {
            @Override
            public void onQuoteListLoaded(QuoteList data) {
                if (getHelper() == null) {
                    callback.onResult(new HSBCRespond.ErrorResponse2(HSBCRespond.HSBCError.STO));
                    return;
                }

                // Names are kept only for requested symbols; a null payload or list adds nothing,
                // but the map and timestamp are still written.
                if (data != null && data.priceQuoteList != null) {
                    for (QuoteDetail.PriceQuote priceQuote : data.priceQuoteList) {
                        if (stockCodes.contains(priceQuote.symbol)) {
                            updatedPrices.put(priceQuote.symbol, priceQuote.companyName);
                        }
                    }
                }

                // The timestamp is reset on every successful fetch, including one that only added
                // new codes, so older entries take the new time too.
                getHelper().setStockNameCacheTime(Calendar.getInstance(TimeZoneHelper.getTimeZone()).getTimeInMillis());
                getHelper().setStockNameCache(getGson().toJson(updatedPrices));

                callback.onPricesLoaded(updatedPrices);
            }

            @Override
            public void onFailure(String errorCode, String reason) {
                // On failure the map passed in is delivered unchanged and nothing is stored:
                // cached names on a partial fetch, an empty map after fetchFromServer.
                callback.onPricesLoaded(updatedPrices);
            }

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onEnd() {
                callback.onEnd();
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 response) {
                callback.onResult(response);
            }
        });
    }
}
