/*
 * Declares the contract for reordering watchlists within a market. WatchListManageEditView takes
 * loadOrder for a market and saveOrder with the new sequence. WatchListManageEditPresenter
 * receives the old and reordered lists, followed by saving and saved notices.
 */
package com.brivarex.mobile.stocktrading.watchlist.contract;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.SelectWatchListData;

import java.util.List;

public interface ReorderContract {

    // ////////////////////////////////////////////////////////////////////
    // Interface
    // ////////////////////////////////////////////////////////////////////

    interface WatchListManageEditView extends BaseView<WatchListManageEditPresenter> {

        void loadOrder(MarketType marketType);

        void saveOrder(List<SelectWatchListData> orderedLists);
    }

    interface WatchListManageEditPresenter extends BaseCallbacks {
        /**
         * Gets the list before and after reordering as two separate arguments.
         */
        void showReorder(List<SelectWatchListData> oldList, List<SelectWatchListData> orderedLists);

        void showSaving();

        void showSaved();
    }
}
