/*
 * Supports the screen where watch lists are reordered and removed. showSaving loads the user's
 * watch lists and passes them to the view's saveOrder. showReorder numbers editList from 1. It
 * then, for each list in removeList, calls the default-watch-list service and removes that list's
 * stocks, deletes removeList and saves editList. showSaved asks the view to load the market given
 * at construction. The three services come from the Context in init, and most callbacks only show
 * server errors and hide progress.
 */
package com.brivarex.mobile.stocktrading.watchlist.presenter;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.watchlist.contract.ReorderContract;
import com.brivarex.mobile.stocktrading.watchlist.data.source.DefaultWatchlistPresenter;
import com.brivarex.mobile.stocktrading.watchlist.data.source.DefaultWatchlistPresenterProxy;
import com.brivarex.mobile.stocktrading.watchlist.data.source.StockPresenter;
import com.brivarex.mobile.stocktrading.watchlist.data.source.StockPresenterProxy;
import com.brivarex.mobile.stocktrading.watchlist.data.source.WatchlistPresenter;
import com.brivarex.mobile.stocktrading.watchlist.data.source.WatchlistPresenterProxy;
import com.brivarex.mobile.stocktrading.watchlist.datastore.UserDefaultWatchListRepository;
import com.brivarex.mobile.stocktrading.watchlist.datastore.WatchListRepository;
import com.brivarex.mobile.stocktrading.watchlist.datastore.WatchListSelectDao;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.SelectWatchListData;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.UserDefaultWatchListData;

import java.util.List;

/**
 * Presenter logic for managing the multiple watch lists
 */


public class WatchListReorderPresenter extends BasePresenter<ReorderContract.WatchListManageEditView> implements ReorderContract.WatchListManageEditPresenter {

    /**
     * variable for service
     */
    private transient WatchlistPresenterProxy watchListService;
    private transient DefaultWatchlistPresenterProxy defaultWatchListService;
    /**
     * Removes the stocks stored under a watch list id when that list is deleted.
     */
    private transient StockPresenterProxy stockService;

    /**
     * Used only by showSaved.
     */
    private MarketType marketType;

    /**
     * init runs straight after super so the services exist before the view calls in; with no
     * Context they remain null.
     */
    public WatchListReorderPresenter(Context context, ReorderContract.WatchListManageEditView view, MarketType type) {
        super(context, view);

        marketType = type;
        /**
         * init service
         */
        init();
    }

    @Override
    public void init() {
        // Without a Context no repository can be obtained and all three service fields stay null.
        if (getContext() != null) {
            watchListService = WatchlistPresenterProxy.getInstance(WatchListSelectDao.getInstance(getContext()));
            defaultWatchListService = DefaultWatchlistPresenterProxy.getInstance(UserDefaultWatchListRepository.getInstance(getContext()));
            stockService = StockPresenterProxy.getInstance(WatchListRepository.getInstance(getContext()));
        }
    }

    /**
     * Loads the user's watch lists and hands them to the view
     */
    @Override
    public void showSaving() {

        // Progress shown here is hidden again by the callback's onStart or onEnd.
        getView().setProgressVisible(true);
        String user = UserManager.getInstance().getUserId(getContext());


        // onFailure is empty, so a failed search leaves the view without saveOrder being called
        // and without an error shown.
        watchListService.searchWatchlists(user, new WatchlistPresenter.WatchlistLoadCallback() {
            @Override
            public void onWatchlistsLoaded(List<SelectWatchListData> tasks) {
                getView().saveOrder(tasks);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
            }


            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse2) {
                getView().showErrorResponse(errorResponse2);

            }

            @Override
            public void onStart() {
                getView().setProgressVisible(false);
            }

            @Override
            public void onEnd() {
                getView().setProgressVisible(false);
            }
        });
    }

    /**
     * Both lists are iterated, so neither may be null. editList's objects are changed in place, so
     * the caller sees the new positions.
     */
    @Override
    public void showReorder(List<SelectWatchListData> editList, List<SelectWatchListData> removeList) {

        getView().setProgressVisible(true);

        int i = 0;

        // positions start at 1
        for (SelectWatchListData watchlist : editList) {
            // Pre-increment makes the first list 1. Example: three lists in editList get positions
            // 1, 2 and 3 in list order.
            watchlist.position = ++i;
        }


         // For each removed list two separate requests are made, one to the default-watch-list
         // service with the user id and one to remove its stocks by watchListId; neither waits for
         // the other.
         for (SelectWatchListData watchlist : removeList) {

             defaultWatchListService.loadWatchlistEntry(UserManager.getInstance().getUserId(getContext()), watchlist, new DefaultWatchlistPresenter.DefaultWatchlistCallback() {
                 @Override
                 public void onDefaultLoaded(UserDefaultWatchListData defaultList) {

                 }

                 @Override
                 public void onDefaultEmpty() {

                 }

                 @Override
                 public void onFailure(String errorCode, String errorMessage) {

                 }

                 @Override
                 public void onResult(HSBCRespond.ErrorResponse2 errorResponse2) {
                     getView().showErrorResponse(errorResponse2);
                 }

                 @Override
                 public void onStart() {

                 }

                 @Override
                 public void onEnd() {
                     getView().setProgressVisible(false);
                 }
             });

            // The stock list passed to onStocksLoaded is ignored; only error responses and the end
            // of the call reach the view.
            stockService.removeStockList(watchlist.watchListId, new StockPresenter.StockListCallback() {
                @Override
                public void onStocksLoaded(List<Stock> tasks) {
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                }

                @Override
                public void onResult(HSBCRespond.ErrorResponse2 errorResponse2) {
                    getView().showErrorResponse(errorResponse2);
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onEnd() {
                    getView().setProgressVisible(false);
                }
            });

        }


        // delete the removed lists first, then save the remaining ones in their new order
        watchListService.deleteWatchlists(removeList, new WatchlistPresenter.WatchlistLoadCallback() {
            @Override
            public void onWatchlistsLoaded(List<SelectWatchListData> tasks) {

            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse2) {
                getView().showErrorResponse(errorResponse2);
            }

            @Override
            public void onStart() {


                // The save of editList, carrying the positions set above, is issued from inside
                // the delete call's onStart callback.
                watchListService.saveWatchlists(editList, new WatchlistPresenter.WatchlistLoadCallback() {
                    @Override
                    public void onWatchlistsLoaded(List<SelectWatchListData> tasks) {

                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {

                    }

                    @Override
                    public void onResult(HSBCRespond.ErrorResponse2 errorResponse2) {
                        getView().showErrorResponse(errorResponse2);
                    }

                    @Override
                    public void onStart() {
                        getView().setProgressVisible(false);
                    }

                    @Override
                    public void onEnd() {
                        getView().setProgressVisible(false);

                    }

                });

            }

            @Override
            public void onEnd() {
                getView().setProgressVisible(false);
            }
        });
    }

    /**
     * The listener is not stored or used.
     */
    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback listener) {
    }


    /**
     * Asks the view to load the fixed market given at construction.
     */
    @Override
    public void showSaved() {
        getView().loadOrder(marketType);
    }
}
