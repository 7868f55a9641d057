/*
 * Declares the paired interfaces for choosing a watchlist to add a stock to.
 * WatchlistSelectionView takes requests such as loading a market's lists or an add tap.
 * WatchlistSelectionPresenter takes the loading, target-list and added-message callbacks, and each
 * side is typed against the other through BaseView and BaseCallbacks.
 */
package com.brivarex.mobile.stocktrading.watchlist.contract;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.watchlist.entity.AddToWatchlistErrorType;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.SelectWatchListData;

import java.util.List;

public interface AddToWatchlistContract {

    // ////////////////////////////////////////////////////////////////////
    // InterfaceAddToWatchList
    // ////////////////////////////////////////////////////////////////////

    interface WatchlistSelectionView extends BaseView<WatchlistSelectionPresenter> {

        void showLists(List<SelectWatchListData> array);

        void onAddClicked();

        /**
         * Takes an error kind together with the name of the list for the message.
         */
        void showError(AddToWatchlistErrorType type, String listName);

        void loadMarket(MarketType type);
    }

    interface WatchlistSelectionPresenter extends BaseCallbacks {

        void showLoading();

        void hideLoading();

        void showTargetList(SelectWatchListData newWatchList);

        void showAddedMessage(String selectedListName);
    }
}
