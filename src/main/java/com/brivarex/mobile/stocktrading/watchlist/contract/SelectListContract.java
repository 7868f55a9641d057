/*
 * Declares the contract for picking a watchlist within a market. WatchListManageView loads,
 * refreshes, selects and deselects lists. WatchListManageContract receives loading, empty,
 * added-result and selected-item callbacks, and each side is typed against the other through
 * BaseView and BaseCallbacks.
 */
package com.brivarex.mobile.stocktrading.watchlist.contract;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.SelectWatchListData;

import java.util.List;

public interface SelectListContract {

    // ////////////////////////////////////////////////////////////////////
    // Interface
    // ////////////////////////////////////////////////////////////////////

    interface WatchListManageView extends BaseView<WatchListManageContract> {

        /**
         * Takes the index of the selected list together with the full list data.
         */
        void loadLists(int selectedListIndex, List<SelectWatchListData> data);

        void deselectList(SelectWatchListData selectedWatchList);

        void selectList(SelectWatchListData selectedWatchList);

        void loadMarket(MarketType marketType);

        void refreshMarket(MarketType marketType);
    }

    interface WatchListManageContract extends BaseCallbacks {

        void showLoading();

        void showEmpty();

        void hideLoading();

        /**
         * Reports an added result by list name, position and market.
         */
        void showAddedResult(String listName, int position, MarketType marketType);

        void showSelectedItem(SelectWatchListData data);
    }
}
