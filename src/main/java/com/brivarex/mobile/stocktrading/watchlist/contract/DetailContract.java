/*
 * Defines the watchlist detail screen's two-way contract. WatchListView, generic over its
 * WatchListPresenterContract type, receives per-market loading, quote, empty and error updates,
 * along with Bundle-based state saving and restoring. WatchListPresenterContract, a CoachMarkItem,
 * carries user actions such as market switching, edit mode, selection, sorting and refresh, and
 * pushes prompts, menus and the chosen list back.
 */
package com.brivarex.mobile.stocktrading.watchlist.contract;

import android.os.Bundle;

import com.brivarex.mobile.stocktrading.general.entity.GenericPair;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.interfaces.CoachMarkItem;
import com.brivarex.mobile.stocktrading.general.interfaces.CoachMarkView2;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.watchlist.entity.WatchListItemOrderType;
import com.brivarex.mobile.stocktrading.watchlist.entity.WatchlistOrder;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.SelectWatchListData;

import java.util.List;

public interface DetailContract {

    /**
     * P binds each view to the presenter contract it pairs with, so subtypes such as those in
     * DetailContracts can narrow it.
     */
    interface WatchListView<P extends WatchListPresenterContract> extends CoachMarkView2<P> {

        void showTitle(String subTitle);

        void showMessage(String s);

        void setMarketCount(MarketType marketType, int watchListSize);

        void showMarketLoading(MarketType marketType);

        void showQuotes(MarketType marketType, List<GenericPair<Stock, QuoteDetail.PriceQuote>> stockPair);

        /**
         * Takes the market and whether this is a refresh, plus a nullable Boolean editMode, unlike
         * the primitive refresh, and a String named hideLoading.
         */
        void showMarketResult(MarketType marketType, boolean refresh, Boolean editMode, String hideLoading);

        void showMarketEmpty(MarketType marketType);

        void showError(String errorCode);

        void onItemCountChanged(MarketType marketType, int numberOfCountDisplayed);

        void selectDelayedPrice();

        void showDisclaimer();

        void showProgress(boolean show);

        void refreshAll();

        void refreshQuotes();

        void handleRespond(WatchlistOrder respond);

        /**
         * Counterpart of saveState, taking an int state value together with a Bundle of saved
         * data.
         */
        void restoreState(int currentState, Bundle data);

        void setLoading(boolean on);

        void saveState(Bundle data);

    }

    interface WatchListPresenterContract extends CoachMarkItem {

        void showMarket(MarketType type);

        void onConfirm();

        void onCancel();

        void onDelayedSelected();

        void onRealtimeSelected();

        void onSelectAll();

        void onClearSelection();

        void onAddClicked();

        void onEditClicked();

        void onDeleteClicked();

        void onSortClicked();

        void onRefresh();

        void setEditMode(Boolean editMode);

        /**
         * Takes an order type and a direction; the first parameter is named percentgain but
         * accepts any WatchListItemOrderType.
         */
        void sortBy(WatchListItemOrderType percentgain, boolean ascending);

        /**
         * Prompt the message
         */
        void showPrompt(Boolean isError, String message);

        void setRefreshing(boolean isRefreshing);

        void showEmptyView();

        void showContextMenu(TrackingValueList.ContextualMenuType contextualActionSheetType);

        void showSelectedWatchList(SelectWatchListData selectedWatchList);

        void showMarketTab(MarketType currentMarket);

        void start();

        /**
         * Takes a list index, the Stock for that index and a touched flag.
         */
        void updateStock(int index, Stock stock, boolean touched);
    }

}
