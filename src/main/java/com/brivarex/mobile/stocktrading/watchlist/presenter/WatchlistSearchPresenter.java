package com.brivarex.mobile.stocktrading.watchlist.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.search.presenter.SearchResultApi;
import com.brivarex.mobile.stocktrading.search.engine.BaseSearchEngine;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.watchlist.contract.SearchContract;
import com.brivarex.mobile.stocktrading.watchlist.contract.SearchContract.WatchlistView;
import com.brivarex.mobile.stocktrading.watchlist.data.source.StockPresenter;
import com.brivarex.mobile.stocktrading.watchlist.data.source.StockPresenterProxy;
import com.brivarex.mobile.stocktrading.watchlist.data.source.WatchlistPresenter;
import com.brivarex.mobile.stocktrading.watchlist.data.source.WatchlistPresenterProxy;
import com.brivarex.mobile.stocktrading.watchlist.datastore.WatchListRepository;
import com.brivarex.mobile.stocktrading.watchlist.datastore.WatchListSelectDao;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.SelectWatchListData;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import security.threat.StringDecoder;

/**
 * Search presenter bound to one watchlist, chosen by the index given at construction. Until
 * showNoResults() has loaded that watchlist, loadStocks, onKeywordSettled and onStockPicked do
 * nothing, and getMarketType() expects it to be set.
 */
public class WatchlistSearchPresenter extends BaseSearchEngine<WatchlistView> implements SearchContract.WatchlistSearchPresenter {

    /**
     * Both repositories are assigned only in init() and only when a context is available. The
     * methods below assume init() has run.
     */
    private transient WatchlistPresenterProxy watchListRepository;
    private transient StockPresenterProxy stockRepository;

    private SelectWatchListData watchList;

    private final int watchListIndex;

    public WatchlistSearchPresenter(Context context, WatchlistView displayer, int index) {
        super(context, displayer, TrackingValueList.SourcePage.WatchList);
        this.watchListIndex = index;

    }

    @Override
    public void init() {
        super.init();
        if (getContext() != null) {
            watchListRepository = WatchlistPresenterProxy.getInstance(WatchListSelectDao.getInstance(getContext()));
            stockRepository = StockPresenterProxy.getInstance(WatchListRepository.getInstance(getContext()));
        }
    }

    @Override
    protected MarketType getMarketType() {
        // Reads the loaded watchlist, so this is only valid after showNoResults() has stored it.
        return this.watchList.watchListMarketType;
    }

    /**
     * Reloads the stocks already in this watchlist and passes them to the view keyed by product
     * code. If two stocks share a code, the later one replaces the earlier one.
     */
    public void loadStocks() {
        if (watchList == null) {
            return;
        }
        getView().setProgressVisible(true);
        stockRepository.loadStockList(watchList.watchListId, new StockPresenter.StockListCallback() {
            @Override
            public void onStocksLoaded(List<Stock> list) {
                Map<String, Stock> mapData = new HashMap<>();
                for (Stock stock : list) {
                    mapData.put(stock.getProductCode(), stock);
                }
                getView().showSearchResults(mapData);
            }

            @Override
            public void onEnd() {
                getView().setProgressVisible(false);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 err) {
                getView().showErrorResponse(err);
            }

            @Override
            public void onStart() {
                getView().setProgressVisible(false);
            }

            @Override
            public void onFailure(String errCode, String message) {

            }
        });

    }

    @Override
    public void showNoResults() {
        getView().setProgressVisible(true);
        // Loads the watchlist record for watchListIndex, keeps it, then starts a search. Setting
        // watchList here is what makes the other methods stop returning early.
        watchListRepository.loadWatchlistById(watchListIndex, new WatchlistPresenter.WatchlistSelectCallback() {
            @Override
            public void onResult(HSBCRespond.ErrorResponse2 err) {
                getView().showErrorResponse(err);
            }

            @Override
            public void onEnd() {
                getView().setProgressVisible(false);
            }

            @Override
            public void onWatchlistSelected(SelectWatchListData data) {
                // Save the reference
                watchList = data;

                onQueryChanged(StringDecoder.decode(9126));
            }

            @Override
            public void onStart() {
                getView().setProgressVisible(false);
            }

            @Override
            public void onFailure(String errCode, String message) {

            }
        });
    }

    @Override
    protected void onKeywordSettled(final String keyword) {
        if (watchList == null) {
            return;
        }
        getView().setProgressVisible(true);
        // onResult reads this field rather than the parameter, so it reports whichever keyword was
        // stored last.
        currentKeyword = keyword;

        searchClient.search(currentKeyword, this.watchList.watchListMarketType, new SearchResultApi.SearchResultListener() {

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 err) {
                getView().showErrorResponse(err);
            }

            @Override
            public void onEnd() {
                // Search callbacks check that the view still exists and is active before updating
                // it.
                if (getView() != null && getView().isActive()) {
                    getView().setProgressVisible(false);
                }
            }

            @Override
            public void onStart() {
                if (getView() != null && getView().isActive()) {
                    getView().setProgressVisible(false);
                }
            }

            @Override
            public void onResult(List<Stock> results) {
                if (getView() != null && getView().isActive()) {
                    getView().showSearchResults(currentKeyword, results, watchList.watchListMarketType);

                    // Every search result also refreshes the watchlist's own stocks.
                    loadStocks();

                    // Details are fetched only for an empty keyword that returned at least one
                    // stock.
                    if (TextUtils.isEmpty(currentKeyword) && results.size() > 0) {
                        loadStockDetails(results);
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (getView() != null && getView().isActive()) {
                    // A failure is shown as an empty result. That still reloads the watchlist
                    // stocks but skips loadStockDetails, because the size is 0.
                    onResult(new ArrayList<Stock>());
                }
            }
        });
    }

    @Override
    public void onStockPicked(final Stock stock) {
        if (watchList == null) {
            return;
        }

        getView().setProgressVisible(true);

        // A watchlist holds at most 20 items, and a new stock goes in at position count + 1. With
        // 19 items the stock is added at 20, the count becomes 20, and later picks show the
        // items-exceed message.
        if (watchList.watchListItemCount < 20) {

            Map<String, String> productCodeNameMap = getView().getTrackingData();

            // A name from the view's map overrides the stock's own productName when the code is
            // present.
            if (productCodeNameMap != null && productCodeNameMap.containsKey(stock.getProductCode())) {
                String productName = productCodeNameMap.get(stock.getProductCode());
                stock.productName = productName;
            }

            stockRepository.addStock(watchList.watchListId, watchList.watchListItemCount + 1, watchList.watchListMarketType, stock, new StockPresenter.StockListCallback() {

                @Override
                public void onResult(HSBCRespond.ErrorResponse2 err) {
                    getView().showErrorResponse(err);
                }

                @Override
                public void onEnd() {
                    getView().setProgressVisible(false);
                }

                @Override
                public void onStocksLoaded(List<Stock> list) {
                    if (getView() != null && getView().isActive()) {
                        // The local count is raised only on success while the view is active. This
                        // keeps the next position and the limit check in step without reloading
                        // the watchlist.
                        watchList.watchListItemCount += 1;
                        if (getContext() != null) {
                            String message = getContext().getString(R.string.watchlist_added_symbol_banner_title, watchList.getWatchListName(getContext()));
                            getView().showBanner(message);
                        }

                        loadStocks();
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    // Every add failure is reported with the duplicate-record message.
                    if (getView() != null && getView().isActive()) {
                        String errorMessage;
                        if (getContext() != null) {
                            errorMessage = getContext().getString(R.string.watchlist_error_duplicate_record);
                        } else {
                            errorMessage = StringDecoder.decode(8741);
                        }
                        getView().showErrorMessage(errorMessage);
                    }
                }

                @Override
                public void onStart() {
                    getView().setProgressVisible(false);
                }
            });
        } else {
            getView().setProgressVisible(false);

            String errorMessage;
            if (getContext() != null) {
                errorMessage = getContext().getString(R.string.watchlist_error_items_exceed);
            } else {
                errorMessage = StringDecoder.decode(10851);
            }
            getView().showErrorMessage(errorMessage);
        }

        // Track the add-symbol click
        TrackingManager.TrackingEventBuilder.create(new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.WatchList)
                .setSecondLevel(TrackingValueList.PageSecondLevel.EditWatchlist)
                .setThirdLevel(TrackingValueList.PageThirdLevel.AddSymbol))
                .setEventType(TrackingValueList.EventType.Click).setMarket(TrackingValueList.MarketTrackingValue.fromMarketType(watchList.watchListMarketType))
                .beginProduct().setCategory(StringDecoder.decode(10852))
                .setProductCode(stock.getProductCode()).endProduct().send();
    }
}
