package com.brivarex.mobile.stocktrading.marketinfo.contract;

import android.support.v7.widget.RecyclerView;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.coachmark.contract.CoachMarkListener;
import com.brivarex.mobile.stocktrading.coachmark.contract.CoachMarkPresenter;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.RecyclerViewLayoutManagerType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.marketinfo.entity.HeatMapItem;
import com.brivarex.mobile.stocktrading.marketinfo.entity.HeatMapPeriodType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.HeatMapSortingType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketDataList;
import com.brivarex.mobile.stocktrading.marketinfo.entity.TypeStringProvider;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.settings.entity.UpDownColorType;

import java.util.List;

/**
 * Pairs the market info view with its presenter. Each side is typed only against the other's
 * interface.
 */
public interface MarketInfoContract {
    /**
     * Parameterised with MarketInfoPresenter, so the coach mark contract of this view is tied to
     * this screen's presenter type.
     */
    interface MarketInfoView extends CoachMarkPresenter<MarketInfoPresenter> {

        /**
         * Shows the given market data for the given market.
         *
         * @param marketType The market the data belongs to
         * @param marketData The data to show
         */
        void showMarketData(MarketType marketType, MarketDataList marketData);

        /**
         * Shows the given market info items.
         *
         * @param items The items to show
         */
        void showItems(List<TypeStringProvider> items);

        /**
         * Sets the layout type which should be used for the list.
         *
         * @param layoutType The {@link RecyclerViewLayoutManagerType} to use
         */
        void setLayoutType(RecyclerViewLayoutManagerType layoutType);

        /**
         * Sets the up/down color scheme to the view.
         *
         * @param type The {@link UpDownColorType} to use
         */
        void setColorScheme(UpDownColorType type);

        /**
         * Clears the shown data, before the next load.
         */
        void hideLoading();

        /**
         * Sets a new LayoutManager to the internal RecyclerView instance.
         *
         * @param layoutManager The new layout manager.
         */
        void setLayoutManager(RecyclerView.LayoutManager layoutManager);

        /**
         * Shows the given market.
         *
         * @param marketType The {@link MarketType} to show
         */
        void showMarket(MarketType marketType);

        /**
         * Shows the detail of the given stock.
         *
         * @param marketType  The market the stock belongs to
         * @param stock       The stock to show
         * @param quoteDetail The quote detail of the stock
         */
        void showStockQuote(MarketType marketType, Stock stock, QuoteDetail quoteDetail);

        /**
         * Shows the given sorting types for the given market.
         *
         * @param types            The {@link HeatMapSortingType}s to show
         * @param marketType       The {@link MarketType} the sorting types belong to
         * @param selectedPosition The position of the selected sorting type
         */
        void showSortingOptions(List<HeatMapSortingType> types, MarketType marketType, int selectedPosition);

        /**
         * Sets the enabled state of the tiles.
         *
         * @param enabled A flag which determines if the tiles are active or inactive
         * @param name    The name of the tiles which should be set as text
         * @param up      The amount of up tiles
         * @param down    The amount of down tiles
         */
        void setTileColor(boolean enabled, String name, int up, int down);

        /**
         * Shows the given {@link HeatMapPeriodType}s in the view and indicates which one is currently selected.
         *
         * @param selectedPosition The position of the currently selected {@link HeatMapPeriodType} in the list.
         * @param items            The list of {@link HeatMapPeriodType}s which should be shown.
         */
        void showPeriods(int selectedPosition, List<HeatMapPeriodType> items);

        /**
         * Shows the given heat map items.
         */
        void showHeatMapTiles(List<HeatMapItem> data);

        /**
         * Shows the given error message.
         */
        void showError(String code, String message);

        /**
         * Shows the given error response.
         */
        void showError(HSBCRespond.ErrorResponse2 response);

        /**
         * Shows or hides the loading state of the list.
         */
        void setRefreshing(boolean refreshing);

        /**
         * Shows the title of the current level.
         */
        void showTitle(String title);

        /**
         * Called when the coach mark has been shown before and is not shown again.
         */
        void skipCoachMark();

        /**
         * Scrolls the list to the tile at the given position.
         */
        void scrollToTile(int position);

    }

    /**
     * Receives both coach mark events and market selections, because it extends CoachMarkListener
     * as well as MarketTypePresenter.
     */
    interface MarketInfoPresenter extends CoachMarkListener, MarketTypePresenter {
        /**
         * Indicates that the user selected a tab.
         *
         * @param position The position of the tab.
         */
        void selectTab(int position);

        /**
         * Indicates that the user chose another heat map period.
         */
        void selectPeriod(HeatMapPeriodType period);

        /**
         * Applies the given heat map item as a filter on the shown data.
         */
        void applyFilter(HeatMapItem filter);

        /**
         * Starts loading the data for the screen.
         */
        void loadData();

        /**
         * Stops the presenter's ongoing work. This is the counterpart of loadData.
         */
        void stop();

        /**
         * Reloads only the heat map. This is separate from the refresh inherited from
         * MarketTypePresenter.
         */
        void refreshHeatMap();

        /**
         * Pops one drill-down level; returns whether a level was popped.
         */
        boolean navigateUp();

        void showCoachmark();

    }
}
