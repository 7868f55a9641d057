/*
 * Runs the manage-watch-lists screen for one market. showLoading fetches the user's stored default
 * watch list for that market and caches it in defaultWatchList, then loadWatchListsAndSelect
 * fetches every watch list and tells the view which one to preselect. showSelectedItem stores a
 * chosen list as a default, and whether that creates, updates in place or rewrites another
 * market's record depends on the cached default. showAddedResult checks the name, checks the list
 * limit through WatchListCounter, then creates the list. The two data services are set up in init,
 * called from the constructor, and only when a Context is available.
 */
package com.brivarex.mobile.stocktrading.watchlist.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.watchlist.contract.SelectListContract;
import com.brivarex.mobile.stocktrading.watchlist.data.source.DefaultWatchlistPresenter;
import com.brivarex.mobile.stocktrading.watchlist.data.source.DefaultWatchlistPresenterProxy;
import com.brivarex.mobile.stocktrading.watchlist.data.source.WatchlistPresenter;
import com.brivarex.mobile.stocktrading.watchlist.data.source.WatchlistPresenterProxy;
import com.brivarex.mobile.stocktrading.watchlist.datastore.UserDefaultWatchListRepository;
import com.brivarex.mobile.stocktrading.watchlist.datastore.WatchListSelectDao;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.SelectWatchListData;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.UserDefaultWatchListData;
import com.brivarex.mobile.stocktrading.watchlist.helper.WatchListCounter;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.List;

import security.threat.StringDecoder;

/**
 * Presenter logic for managing the multiple watch lists
 */


public class WatchListManagePresenter extends BasePresenter<SelectListContract.WatchListManageView> implements SelectListContract.WatchListManageContract {

    /**
     * variable for service
     */
    private transient WatchlistPresenterProxy watchListService;
    /**
     * Reads and writes the per-user, per-market default watch list record, while watchListService
     * handles the watch lists themselves.
     */
    private transient DefaultWatchlistPresenterProxy defaultWatchListService;

    /**
     * Cached default for this presenter's market. It stays null until showLoading's search returns
     * a record or showSelectedItem builds one, and its being null decides both the preselection
     * rule in loadWatchListsAndSelect and the branch taken in showSelectedItem.
     */
    private UserDefaultWatchListData defaultWatchList;

    /**
     * Fixed at construction; selects which default record is searched, which default-flagged list
     * is preselected, and the market reported in tracking events.
     */
    private final MarketType marketType;

    /**
     * init runs right after super so the services exist before the view calls any contract method;
     * with no Context they stay null.
     */
    public WatchListManagePresenter(Context context, SelectListContract.WatchListManageView view, MarketType marketType) {
        super(context, view);

        this.marketType = marketType;
        /**
         * init service
         */
        init();
    }

    @Override
    public void init() {
        // Without a Context the repositories cannot be obtained, so both service fields keep their
        // null value.
        if (getContext() != null) {
            watchListService = WatchlistPresenterProxy.getInstance(WatchListSelectDao.getInstance(getContext()));
            defaultWatchListService = DefaultWatchlistPresenterProxy.getInstance(UserDefaultWatchListRepository.getInstance(getContext()));
        }
    }

    /**
     * Loads the default watch list of the market, then the watch lists
     */
    @Override
    public void showLoading() {

        String user = UserManager.getInstance().getUserId(getContext());

        // Only onDefaultLoaded continues to loadWatchListsAndSelect, so when no default is stored
        // or the search fails, the watch lists are not loaded from here.
        defaultWatchListService.searchDefaultWatchlist(user, marketType, new DefaultWatchlistPresenter.DefaultWatchlistCallback() {
            @Override
            public void onDefaultLoaded(UserDefaultWatchListData defaultList) {
                defaultWatchList = defaultList;
                loadWatchListsAndSelect();
            }

            @Override
            public void onDefaultEmpty() {

            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse2) {
                // Server error responses are handed to the view to display.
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

    /**
     * Stores the selected watch list as the default one of its market
     */
    @Override
    public void showSelectedItem(final SelectWatchListData watchList) {

        // One listener shared by the store calls in all three branches below: onStart sends a
        // click tracking event and asks the view to deselect the chosen list, and onEnd hides
        // progress.
        final DefaultWatchlistPresenter.DefaultWatchlistCallback listener = new DefaultWatchlistPresenter.DefaultWatchlistCallback() {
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
                TrackingManager.Event.create(new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.WatchList)
                        .secondLevel(TrackingValueList.PageSecondLevel.ManageMultipleWatchlists))
                        .eventType(TrackingValueList.EventType.Click).market(TrackingValueList.MarketTrackingValue.from(marketType)).action()
                        .actionName(StringDecoder.decode(13767)).actionLabel(StringDecoder.decode(13768)).build().send();

                getView().deselectList(watchList);
            }

            @Override
            public void onEnd() {
                getView().setProgressVisible(false);
            }
        };

        // Values are copied into finals so the anonymous callback of the cross-market branch can
        // still use them after this method has returned.
        final int watchListID = watchList.watchListId;
        final String watchListName = watchList.watchListName;
        final MarketType watchListMarket = watchList.watchListMarketType;
        final boolean isDefaultList = watchList.isDefaultWatchList;


        // Three cases: no cached default builds a new record from the chosen list; a list from
        // another market rewrites that market's stored record; a list from the same market updates
        // the cached record in place. Example: cached default is for market A and the user picks a
        // list of market B, so the second branch runs and defaultWatchList itself is left as it
        // was.
        if (defaultWatchList == null) {

            // The new record is cached immediately, before the store call reports back, and is
            // built without the chosen list's isDefaultWatchList flag.
            defaultWatchList = new UserDefaultWatchListData(UserManager.getInstance().getUserId(getContext()), watchListID, watchListName, watchListMarket);

            defaultWatchListService.loadDefaultWatchlist(defaultWatchList, listener);
        } else if (defaultWatchList.marketType != watchListMarket) {
            // In this branch only the other market's stored record is changed; if that market has
            // no stored default, onDefaultEmpty does nothing and nothing is saved.
            defaultWatchListService.searchDefaultWatchlist(UserManager.getInstance().getUserId(getContext()), watchListMarket, new DefaultWatchlistPresenter.DefaultWatchlistCallback() {

                @Override
                public void onDefaultLoaded(UserDefaultWatchListData defaultList) {
                    // The fetched record keeps its own user and market and gets the chosen list's
                    // id, name and default flag before being saved.
                    defaultList.watchListId = watchListID;
                    defaultList.watchListName = watchListName;
                    defaultList.isDefaultWatchList = isDefaultList;

                    defaultWatchListService.saveDefaultWatchlist(defaultList, listener);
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
        } else {
            // Mutating the cached object means a later loadWatchListsAndSelect preselects the
            // newly chosen list.
            defaultWatchList.watchListId = watchListID;
            defaultWatchList.watchListName = watchListName;
            defaultWatchList.isDefaultWatchList = isDefaultList;

            defaultWatchListService.saveDefaultWatchlist(defaultWatchList, listener);
        }

    }

    /**
     * Fetches all of the user's watch lists and works out the index the view should preselect,
     * starting from 0.
     */
    public void loadWatchListsAndSelect() {
        getView().setProgressVisible(true);

        String user = UserManager.getInstance().getUserId(getContext());


           watchListService.searchWatchlists(user, new WatchlistPresenter.WatchlistLoadCallback() {
            @Override
            public void onWatchlistsLoaded(List<SelectWatchListData> tasks) {

                int position = 0;
                // With a cached default, the index is that of the first list whose id equals the
                // default's id. Example: default id 7 and list ids [3, 7, 9] give position 1; if
                // no id matches, position stays 0.
                if (defaultWatchList != null) {

                    for (int i = 0; i < tasks.size(); i++) {
                        if (defaultWatchList.watchListId.equals(tasks.get(i).watchListId)) {
                            position = i;

                            // keep the stored default name in line with the list's current name
                            if (!defaultWatchList.watchListName.equals(tasks.get(i).getWatchListName(getContext()))) {
                                defaultWatchList.watchListName = tasks.get(i).getWatchListName(getContext());

                                // Every callback of this save is empty, so a failed name sync is
                                // not reported and the selection continues with the in-memory name
                                // already updated.
                                defaultWatchListService.saveDefaultWatchlist(defaultWatchList, new DefaultWatchlistPresenter.DefaultWatchlistCallback() {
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

                                    }

                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onEnd() {

                                    }
                                });
                            }

                            break;
                        }
                    }

                } else {
                    // With no cached default, the index is that of the first list both flagged as
                    // default and belonging to this presenter's market. Example: default lists for
                    // markets X then Y with this market Y give position 1; with no such list it
                    // stays 0.
                    for (int i = 0; i < tasks.size(); i++) {
                        if (tasks.get(i).isDefaultWatchList) {
                            if (marketType.equals(tasks.get(i).watchListMarketType)) {
                                position = i;
                                break;
                            }
                        }
                    }
                }

                // The view gets the complete list plus the index to select.
                getView().loadLists(position, tasks);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // A failed search is only logged; the view is not told and loadLists is not
                // called.
                Logger.debug(StringDecoder.decode(13578), StringDecoder.decode(13579));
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
     * The marketType parameter hides the field, so the new list and the limit check use the market
     * passed in, not the presenter's own market.
     */
    @Override
    public void showAddedResult(String name, int position, final MarketType marketType) {
        // TextUtils.isEmpty is true for both null and an empty string; in that case an error
        // message is shown and no service is called.
        if (TextUtils.isEmpty(name)) {

            String errorMessage = getContext() != null
                    ? getContext().getString(R.string.watchlist_error_incorrect_input)
                    : StringDecoder.decode(10866);

            getView().showErrorMessage(errorMessage);
        } else {
            getView().setProgressVisible(true);

            final SelectWatchListData watchList = new SelectWatchListData(getContext(), position, name, marketType);
            // A new counter is used for each call; it reports either onCountLoaded or
            // onLimitReached for the new list's market, and the count value itself is not used
            // here.
            WatchListCounter watchlistCounter = new WatchListCounter();

            watchlistCounter.checkWatchlistLimit(getContext(), watchListService, watchList.watchListMarketType, new WatchListCounter.CountCallback() {
                @Override
                public void onCountLoaded(int count) {
                    // On success the view selects the new list. Any onFailure is shown as a
                    // duplicate-name message, whatever errorCode holds.
                    watchListService.loadWatchlistDetail(watchList, new WatchlistPresenter.WatchlistLoadCallback() {
                        @Override
                        public void onWatchlistsLoaded(List<SelectWatchListData> tasks) {
                            getView().selectList(watchList);
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMessage) {
                            String message = getContext() != null
                                    ? getContext().getString(R.string.watchlist_error_name_duplicate)
                                    : StringDecoder.decode(3505);

                            getView().showErrorMessage(message);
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
                public void onLimitReached() {
                    // Progress is hidden here because no further service call follows that would
                    // hide it in onEnd.
                    getView().setProgressVisible(false);

                    String errorMessage = getContext() != null
                            ? getContext().getString(R.string.watchlist_error_watchlist_exceed)
                            : StringDecoder.decode(13662);

                    getView().showErrorMessage(errorMessage);
                }
            });
        }

    }

    /**
     * Sends a click tracking event for this screen and market, then asks the view to load the
     * market.
     */
    @Override
    public void hideLoading() {

        TrackingManager.Event.create(new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.WatchList)
                .secondLevel(TrackingValueList.PageSecondLevel.ManageMultipleWatchlists)).eventType(TrackingValueList.EventType.Click)
                .market(TrackingValueList.MarketTrackingValue.from(marketType)).action()
                .actionName(StringDecoder.decode(10867)).actionLabel(StringDecoder.decode(10868)).build().send();

        getView().loadMarket(marketType);

    }

    /**
     * Sends its own click tracking event, then asks the view to refresh the market rather than
     * load it.
     */
    @Override
    public void showEmpty() {

        TrackingManager.Event.create(new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.WatchList)
                .secondLevel(TrackingValueList.PageSecondLevel.ManageMultipleWatchlists)).eventType(TrackingValueList.EventType.Click)
                .market(TrackingValueList.MarketTrackingValue.from(marketType)).action()
                .actionName(StringDecoder.decode(10869)).actionLabel(StringDecoder.decode(10870)).build().send();

        getView().refreshMarket(marketType);

    }

    /**
     * The listener is not stored; this class sends tracking directly through TrackingManager.
     */
    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback listener) {

    }

}
