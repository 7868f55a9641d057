/*
 * Supplies shared search logic for search presenters. Keystrokes go into a debounce timer; the
 * settled keyword is stored in currentKeyword and handed to the subclass through onKeywordSettled,
 * which decides how to search. Subclasses also supply the market through getMarketType, which
 * loadStockDetails uses to fetch prices for a result list and push them to the view as
 * suggestions. The history-backed search client and the price cache are built in init, and
 * page-view tracking is chosen from the source page.
 */
package com.brivarex.mobile.stocktrading.search.engine;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.search.contract.StockSearchContract;
import com.brivarex.mobile.stocktrading.search.presenter.PriceCache;
import com.brivarex.mobile.stocktrading.search.presenter.SearchCache;
import com.brivarex.mobile.stocktrading.search.presenter.SearchHistoryCache;
import com.brivarex.mobile.stocktrading.search.repository.local.LocalSearchRepository;
import com.brivarex.mobile.stocktrading.search.repository.remote.RemoteSearchRepository;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import java.util.List;
import java.util.Map;

import security.threat.StringDecoder;

public abstract class BaseSearchEngine<V extends StockSearchContract.SearchView> extends BasePresenter<V> implements StockSearchContract.SearchEngineCallbacks {

    protected transient DebounceTimer debounceTimer;
    protected String currentKeyword;
    protected transient SearchCache searchCache;
    protected TrackingValueList.SourcePage sourcePage;
    protected transient SearchHistoryCache searchClient;

    protected BaseSearchEngine(Context context, V view, TrackingValueList.SourcePage sourcePage) {
        super(context, view);
        this.sourcePage = sourcePage;
        // This constructor calls init, so an overriding init runs before any subclass constructor
        // body, while subclass fields such as a market type are still unset. sourcePage is
        // assigned first so that it is available at that point.
        init();
    }


    @Override
    public void init() {
        // Without a context, the search client and price cache are not created and stay null. The
        // debounce timer is created either way.
        if (getContext() != null) {
            searchClient = SearchHistoryCache.create(RemoteSearchRepository.getInstance(getContext()), LocalSearchRepository.getInstance(getContext()));

            searchCache = SearchCache.create(getContext());
        }
        debounceTimer = new DebounceTimer();
    }


    @Override
    public void onQueryChanged(String keyword) {
        // Each call restarts the 30 ms countdown. Three letters typed within 30 ms of each other
        // trigger one search, for the last text only.
        debounceTimer.scheduleSearch(keyword);
    }

    // Runs the search only after the query has stayed unchanged for 30 ms.
    private class DebounceTimer extends CountDownTimer {
        private String pendingKeyword;

        public DebounceTimer() {
            // The total time and the tick interval are both 30 ms, so onTick has nothing to do and
            // only onFinish matters.
            super(30, 30);
        }


        public void scheduleSearch(String keyword) {
            // Cancelling first drops any countdown still running for an older keyword before the
            // new one is stored.
            cancel();
            pendingKeyword = keyword;
            start();
        }

        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {
            // currentKeyword is updated only here, after the delay, so callbacks that read it see
            // the last settled query rather than the text being typed.
            currentKeyword = pendingKeyword;
            onKeywordSettled(currentKeyword);
        }
    }

    protected void trackKeywordSearch(String keyword) {
        TrackingManager.TrackingEventBuilder.create(new TrackingValueList.TrackingPageBuilder(TrackingValueList.SourcePage.PredictiveSearch))
                .eventType(TrackingValueList.EventType.Click).marketValue(TrackingValueList.TrackingMarketValue.defaultValue())
                .asEvent().action(StringDecoder.decode(4473)).label(keyword).build().send();
    }

    @Override
    public void setTrackingCallback(final BaseCallbacks.TrackingCallback callback) {
        TrackingValueList.TrackingPageBuilder builder;
        // A QuickBuy source keeps its own page with PredictiveSearch as the second level. Any
        // other source, or none, reports the PredictiveSearch page itself.
        if (sourcePage != null) {
            switch (sourcePage) {
                case QuickBuy:
                    builder = new TrackingValueList.TrackingPageBuilder(sourcePage).withSecondLevel(TrackingValueList.PageSecondLevel.PredictiveSearch);
                    break;
                default:
                    builder = new TrackingValueList.TrackingPageBuilder(TrackingValueList.SourcePage.PredictiveSearch);
                    break;
            }
        } else {
            builder = new TrackingValueList.TrackingPageBuilder(TrackingValueList.SourcePage.PredictiveSearch);
        }
        if (builder != null) {
            callback.onTracking(TrackingManager.TrackingEventBuilder.create(builder).asPageView().pageType(TrackingValueList.PageType.Product).withDefaults().pageData(new TrackingValueList.TrackingPageType()).build());
        }

    }

    protected abstract void onKeywordSettled(String keyword);

    protected abstract MarketType getMarketType();

    protected void loadStockDetails(List<Stock> list) {
        searchCache.loadPrices(getMarketType(), list, new PriceCache.SearchDetailCallback() {
            @Override
            public void onResult(HSBCRespond.ErrorResponse2 error) {

            }

            @Override
            public void onPricesLoaded(Map<String, String> tagsToPrices) {
                // Prices are shown only while the settled keyword is still empty. A price response
                // that arrives after the user has typed a query is dropped instead of overwriting
                // the results.
                if (TextUtils.isEmpty(currentKeyword) && getView() != null && getView().isActive()) {
                    getView().showSuggestions(tagsToPrices);
                }

            }

            @Override
            public void onFailure(String code, String message) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {

            }
        });
    }

}
