/*
 * Runs the edit screen for one watch list, named by its id. showEmptyState loads the watch list;
 * on success it loads the list's stocks, and those stocks then start a price and name lookup whose
 * name map goes to the view. showStockLists sends added stocks, then removed stocks, to the stock
 * service. init, run from the constructor, fetches the three shared services only when a context
 * exists, and each load method uses them afterwards. Tapping a stock sends a tracking event.
 */
package com.brivarex.mobile.stocktrading.watchlist.presenter;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.LeftButtonType;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.search.presenter.PriceCache;
import com.brivarex.mobile.stocktrading.search.presenter.SearchCache;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.watchlist.contract.WatchListContract;
import com.brivarex.mobile.stocktrading.watchlist.data.source.StockPresenter;
import com.brivarex.mobile.stocktrading.watchlist.data.source.StockPresenterProxy;
import com.brivarex.mobile.stocktrading.watchlist.data.source.WatchlistPresenter;
import com.brivarex.mobile.stocktrading.watchlist.data.source.WatchlistPresenterProxy;
import com.brivarex.mobile.stocktrading.watchlist.datastore.WatchListRepository;
import com.brivarex.mobile.stocktrading.watchlist.datastore.WatchListSelectDao;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.SelectWatchListData;

import java.util.List;
import java.util.Map;

import security.threat.FdyyJv9r;

public class EditWatchListPresenter extends BasePresenter<WatchListContract.WatchlistEditView> implements WatchListContract.WatchlistEditPresenter {
    /**
     * Sent with every watch list and stock service call, and fixed at construction.
     */
    private final int watchListId;
    private final LeftButtonType leftButtonType;
    /**
     * Set only in init; stays null if no context was available then.
     */
    private transient WatchlistPresenterProxy watchListService;
    private transient StockPresenterProxy watchListStockService;
    private transient SearchCache stockSearchService;
    /**
     * Passed on to price loading, stock add and remove calls, and the tracking market value.
     */
    private MarketType marketType;

    public EditWatchListPresenter(Context context, WatchListContract.WatchlistEditView view, MarketType marketType, int watchListId, LeftButtonType leftButtonType) {
        super(context, view);
        this.watchListId = watchListId;
        this.leftButtonType = leftButtonType;
        this.marketType = marketType;
        // init runs last, so the services exist before any load method is called.
        init();
    }

    @Override
    public void init() {
        if (getContext() != null) {
            this.watchListService = WatchlistPresenterProxy.getInstance(WatchListSelectDao.getInstance(getContext()));
            this.watchListStockService = StockPresenterProxy.getInstance(WatchListRepository.getInstance(getContext()));
            this.stockSearchService = SearchCache.create(getContext());
        }
    }

    @Override
    public void showEmptyState() {
        // Progress is turned on here; the callback's onStart and onEnd both turn it off.
        getView().setProgressVisible(true);
        watchListService.loadWatchlistById(watchListId, new WatchlistPresenter.WatchlistSelectCallback() {
            @Override
            public void onResult(HSBCRespond.ErrorResponse2 request) {
                getView().showErrorResponse(request);
            }

            @Override
            public void onEnd() {
                getView().setProgressVisible(false);
            }

            // The title comes from the loaded data, and the stock list is only requested after the
            // watch list itself was found.
            @Override
            public void onWatchlistSelected(SelectWatchListData selectWatchListData) {
                String title = selectWatchListData.getWatchListName(getContext());
                getView().loadWatchList(title, marketType);
                reloadWatchList();
            }

            // A failure is only logged; nothing is shown on the view from this path.
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Logger.debug(FdyyJv9r.CG8wOp4p(10496), FdyyJv9r.CG8wOp4p(10497));
            }

            @Override
            public void onStart() {
                getView().setProgressVisible(false);
            }
        });
    }

    /**
     * Looks up prices for the given stocks in the given market; only the code-to-name map from the
     * answer reaches the view.
     */
    protected void loadQuotes(List<Stock> stocks) {
        getView().setProgressVisible(true);
        stockSearchService.loadPrices(marketType, stocks, new PriceCache.SearchDetailCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd() {
                getView().setProgressVisible(false);
            }

            @Override
            public void onPricesLoaded(Map<String, String> codeNameMappingIntl) {
                // The answer can arrive after the view is gone or inactive, and then it is dropped
                // without touching the view.
                if (getView() == null || !getView().isActive()) {
                    return;
                }

                // A null map skips the name update, but progress is still hidden below.
                if (codeNameMappingIntl != null) {
                    getView().onProductNamesLoaded(codeNameMappingIntl);
                }
                getView().setProgressVisible(false);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 request) {
                getView().setProgressVisible(false);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                getView().setProgressVisible(false);
            }
        });
    }

    /**
     * Fetches the stocks of this watch list; a successful answer both starts the price lookup and
     * hands the list to the view to keep.
     */
    public void reloadWatchList() {
        getView().setProgressVisible(true);
        watchListStockService.loadStockList(watchListId, new StockPresenter.StockListCallback() {
            @Override
            public void onResult(HSBCRespond.ErrorResponse2 request) {
                getView().showErrorResponse(request);
            }

            @Override
            public void onEnd() {
                getView().setProgressVisible(false);
            }

            @Override
            public void onStocksLoaded(List<Stock> watchList) {
                // The price request is started before saveStocks, and both get the same list.
                loadQuotes(watchList);
                getView().saveStocks(watchList);
            }

            @Override
            public void onStart() {
                getView().setProgressVisible(false);
            }

            // Failures are ignored here; errors reach the view only through onResult.
            @Override
            public void onFailure(String errorCode, String errorMessage) {
            }
        });
    }

    @Override
    public void showStockLists(List<Stock> addStocks, List<Stock> removed) {
        getView().setProgressVisible(true);
        watchListStockService.loadStocks(watchListId, marketType, addStocks, new StockPresenter.StockListCallback() {
            @Override
            public void onResult(HSBCRespond.ErrorResponse2 request) {
                getView().showErrorResponse(request);
            }

            @Override
            public void onEnd() {
                getView().setProgressVisible(false);
            }

            @Override
            public void onStocksLoaded(List<Stock> items) {
                // no-op
            }

            @Override
            public void onStart() {
                // removal follows the update's answer, success or failure: a list left empty fails
                // the update and still needs its removals
                watchListStockService.removeStocks(watchListId, marketType, removed, new StockPresenter.StockListCallback() {
                    @Override
                    public void onResult(HSBCRespond.ErrorResponse2 request) {
                        getView().showErrorResponse(request);
                    }

                    @Override
                    public void onEnd() {
                        getView().setProgressVisible(false);
                    }

                    @Override
                    public void onStart() {
                        getView().setProgressVisible(false);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {

                    }

                    @Override
                    public void onStocksLoaded(List<Stock> items) {

                    }
                });
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
    }

    @Override
    public void showLoading() {
        getView().removeStockAt(watchListId);
    }

    @Override
    public LeftButtonType getLeftButtonType() {
        return leftButtonType;
    }

    @Override
    public void showStockDetail(Stock stock) {
        // A null stock sends no tracking event.
        if (stock == null) {
            return;
        }

        // Builds one click event for the watch list page with the edit second level and the
        // current market, carrying the stock's product code as its value, and sends it at once.
        TrackingManager.TrackingEventBuilder.page(
                new TrackingValueList
                        .PageTrackingBuilder(TrackingValueList.SourcePage.WatchList)
                        .secondLevel(TrackingValueList.PageSecondLevel.EditWatchlist))
                .eventType(TrackingValueList.EventType.Click)
                .marketValue(TrackingValueList.MarketTrackingValue.of(marketType))
                .beginValue()
                    .setAction(FdyyJv9r.CG8wOp4p(10802))
                    .setValue(stock.getProductCode())
                .endValue()
                .send();
    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback callback) {
    }
}
