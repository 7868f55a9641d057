/*
 * Drives an add-to-watchlist screen for one market and one stock: it loads the user's watchlists
 * for that market, creates a new named watchlist after a limit check, and adds the stock to a
 * chosen watchlist. Both repository proxies are built in init from singleton data stores and are
 * shared by every later call. Each operation shows progress, starts an asynchronous request and
 * routes the callbacks to the view: error responses, loaded lists, success or error types, and
 * hiding progress in onEnd. The market type and stock are fixed when the presenter is built.
 */
package com.brivarex.mobile.stocktrading.watchlist.presenter;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.watchlist.contract.AddToWatchlistContract.WatchlistSelectionPresenter;
import com.brivarex.mobile.stocktrading.watchlist.contract.AddToWatchlistContract.WatchlistSelectionView;
import com.brivarex.mobile.stocktrading.watchlist.data.source.StockPresenter;
import com.brivarex.mobile.stocktrading.watchlist.data.source.StockPresenterProxy;
import com.brivarex.mobile.stocktrading.watchlist.data.source.WatchlistPresenter;
import com.brivarex.mobile.stocktrading.watchlist.data.source.WatchlistPresenterProxy;
import com.brivarex.mobile.stocktrading.watchlist.datastore.WatchListRepository;
import com.brivarex.mobile.stocktrading.watchlist.datastore.WatchListSelectDao;
import com.brivarex.mobile.stocktrading.watchlist.entity.AddToWatchlistErrorType;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.SelectWatchListData;
import com.brivarex.mobile.stocktrading.watchlist.helper.WatchListCounter;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.List;

import security.threat.StringDecoder;

public class WatchlistManagerPresenter extends BasePresenter<WatchlistSelectionView> implements WatchlistSelectionPresenter {

    /**
     * Set only in init, and only when a context exists; every request method dereferences it
     * without a check.
     */
    private transient WatchlistPresenterProxy watchListRepository;
    private transient StockPresenterProxy stockRepository;

    /**
     * Fixed for the presenter's lifetime; every lookup, creation and stock add is scoped to this
     * market.
     */
    private final MarketType marketType;
    private final Stock stock;

    public WatchlistManagerPresenter(Context context, WatchlistSelectionView displayer, MarketType marketType, Stock stock) {
        super(context, displayer);
        this.marketType = marketType;
        this.stock = stock;
        // Called from the constructor so the proxies exist before the view can trigger any
        // request.
        this.init();
    }

    @Override
    public void init() {
        if (getContext() != null) {
            watchListRepository = WatchlistPresenterProxy.getInstance(WatchListSelectDao.getInstance(getContext()));
            stockRepository = StockPresenterProxy.getInstance(WatchListRepository.getInstance(getContext()));
        }
    }

    /**
     * Shows progress and fetches the current user's watchlists for this market; the loaded lists
     * go to the view's showLists.
     */
    @Override
    public void showLoading() {
        getView().setProgressVisible(true);

        watchListRepository.searchStocksByMarket(UserManager.getInstance().getUserId(getContext()), marketType, new WatchlistPresenter.WatchlistLoadCallback() {

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 err) {
                getView().showErrorResponse(err);
            }

            @Override
            public void onEnd() {
                getView().setProgressVisible(false);
            }

            @Override
            public void onWatchlistsLoaded(List<SelectWatchListData> watchlists) {
                getView().showLists(watchlists);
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

    /**
     * Only asks the view to load the market; progress visibility is not changed here.
     */
    @Override
    public void hideLoading() {
        getView().loadMarket(marketType);
    }

    /**
     * Creates a watchlist with the given name, but only after the counter reports the market is
     * below its watchlist limit.
     */
    @Override
    public void showAddedMessage(final String name) {

        getView().setProgressVisible(true);

        // Check List Count
        WatchListCounter watchListCounter = new WatchListCounter();
        // Creation continues only from onCountLoaded; onLimitReached shows the limit message
        // instead and makes no repository call.
        watchListCounter.checkWatchlistLimit(getContext(), watchListRepository, marketType, new  WatchListCounter.CountCallback() {

            @Override
            public void onCountLoaded(int allWatchListCount) {
                // The new watchlist is numbered one past the current count, so with 3 existing
                // lists it gets 4.
                final SelectWatchListData watchlistData = new SelectWatchListData(getContext(), allWatchListCount + 1, name, marketType);
                watchListRepository.loadWatchlistDetail(watchlistData, new WatchlistPresenter.WatchlistLoadCallback() {

                    @Override
                    public void onResult(HSBCRespond.ErrorResponse2 err) {
                        getView().showErrorResponse(err);
                    }

                    @Override
                    public void onEnd() {
                        getView().setProgressVisible(false);
                    }

                    @Override
                    public void onWatchlistsLoaded(List<SelectWatchListData> watchlists) {
                        // Success is reported through the view's add-clicked handler rather than
                        // by passing the returned lists on.
                        getView().onAddClicked();
                    }

                    @Override
                    public void onStart() {
                        getView().setProgressVisible(false);
                    }

                    @Override
                    public void onFailure(String errCode, String message) {

                        // Every creation failure is shown as a duplicate-name message, whatever
                        // the error code or message.
                        String errorMessage;

                        if (getContext() != null) {
                            errorMessage = getContext().getString(R.string.watchlist_error_name_duplicate);
                        } else {
                            // Without a context no string resource can be read, so a decoded
                            // fallback string is shown instead.
                            errorMessage = StringDecoder.decode(12367);
                        }

                        getView().showErrorMessage(errorMessage);
                    }
                });
            }

            @Override
            public void onLimitReached() {

                // No repository request runs on this path and no onEnd will follow, so progress
                // has to be hidden here.
                getView().setProgressVisible(false);

                String errorMessage;

                if (getContext() != null) {
                    errorMessage = getContext().getString(R.string.watchlist_error_watchlist_exceed);
                } else {
                    errorMessage = StringDecoder.decode(4232);
                }

                getView().showErrorMessage(errorMessage);
            }
        });
    }

    @Override
    public void showTargetList(final SelectWatchListData watchlist) {
        // A watchlist holds at most 20 stocks: with 19 the request runs and the stock takes
        // position 20, with 20 the view gets ERROR_EXCEED and no request is made.
        if (watchlist.watchListItemCount < 20) {

            getView().setProgressVisible(true);

            // The new stock's position is one past the current item count.
            stockRepository.addStock(watchlist.watchListId, watchlist.watchListItemCount + 1, marketType, stock, new StockPresenter.StockListCallback() {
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
                    // The watchlist name is resolved through the context before the success
                    // message is shown.
                    String watchlistName = watchlist.getWatchListName(getContext());
                    getView().showError(AddToWatchlistErrorType.SUCCESS, watchlistName);
                }

                @Override
                public void onFailure(String errCode, String message) {
                    // Any failure is reported as the stock already being in the watchlist,
                    // whatever the error code.
                    getView().showError(AddToWatchlistErrorType.ERROR_EXIST, null);
                }

                @Override
                public void onStart() {
                    getView().setProgressVisible(false);
                }
            });

        } else {
            getView().showError(AddToWatchlistErrorType.ERROR_EXCEED, null);
        }
    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback callback) {

    }
}
