package com.brivarex.mobile.stocktrading.marketinfo.contract;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketIndices;
import com.brivarex.mobile.stocktrading.quote.entity.ChartData;
import com.brivarex.mobile.stocktrading.quote.entity.ChartPeriodType;

/**
 * Contract between the market indices view and its presenter.
 */
public interface IndicesContract {
    /**
     * Extends MarketTypePresenter, so besides the index calls below it also receives market
     * selections and refresh requests.
     */
    interface IndicesPresenter extends MarketTypePresenter {

        /**
         * Loads the indices of the current market type.
         */
        void loadIndices();

        /**
         * Stops the updates of the indices.
         */
        void stopUpdates();

        /**
         * Indicates that the currently selected index has changed.
         */
        void selectIndex(MarketIndices.Details selectedIndex);

        /**
         * Indicates that the user clicked on an index.
         */
        void onIndexClicked(MarketIndices.Details selectedIndex);
    }

    /**
     * The view side of the indices screen, bound to IndicesPresenter through BaseView.
     */
    interface IndicesView extends BaseView<IndicesPresenter> {

        /**
         * Shows the given {@link MarketIndices} in the list view.
         *
         * @param items      the {@link MarketIndices} to show
         * @param marketType the current market type which is used for the data
         * @param refreshing whether the data is being refreshed
         */
        void showIndices(MarketIndices items, MarketType marketType, boolean refreshing);

        /**
         * Shows the given {@link MarketIndices.Details} in the summary view.
         *
         * @param markets    the {@link MarketIndices.Details} to show
         * @param marketType the market type which is used for the data
         */
        void showIndexDetails(MarketIndices.Details markets, MarketType marketType);

        /**
         * Shows a detail view of the given index in the given market type.
         *
         * @param marketType    The market type which should be used for the data
         * @param selectedIndex The {@link MarketIndices.Details} which should be shown
         */
        void openIndexDetail(MarketType marketType, MarketIndices.Details selectedIndex);

        /**
         * Shows the given {@link ChartData} in the specific {@link ChartPeriodType}
         *
         * @param chartData the data which should be shown
         * @param periodType the period type which determines the data
         * @param marketType the market type which is used for the data
         */
        void showChart(ChartData chartData, ChartPeriodType periodType, MarketType marketType);

        /**
         * Takes a boxed Boolean, unlike the primitive flags used elsewhere. An implementation that
         * unboxes it throws a NullPointerException when given null.
         */
        void setMarketSupported(Boolean isLoading);

        void showLoading(boolean loading);

        void showError(HSBCRespond.ErrorResponse2 errorResponse);

        void showErrorMessage(String code, String message);

        boolean isActive();
    }
}
