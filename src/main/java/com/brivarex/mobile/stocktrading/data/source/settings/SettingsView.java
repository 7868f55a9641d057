/*
 * Contract for storing and reading settings values. Each setter takes a value, and each matching
 * query returns nothing and delivers the value to a callback extending BaseListener. Watchlist and
 * portfolio order type are keyed by MarketType on both sides; the rest are single values.
 * release() is not declared here and comes through BaseCallback, as SettingsViewWrapper's override
 * shows.
 */
package com.brivarex.mobile.stocktrading.data.source.settings;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.RecyclerViewLayoutManagerType;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.settings.entity.AppDefaultPage;
import com.brivarex.mobile.stocktrading.settings.entity.UpDownColorType;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputType;
import com.brivarex.mobile.stocktrading.watchlist.entity.WatchlistOrder;

public interface SettingsView extends BaseCallback {
    /**
     * SettingsPresenter passes this to the helper's setStoredNumber, and queryCount reports
     * getStoredNumber back through onCount.
     */
    void setTabIndex(int tabIndex);

    /**
     * Answers directly rather than through a callback; SettingsPresenter returns false when it has
     * no helper.
     */
    boolean isAvailable();

    void queryCount(CountCallback countCallback);

    void queryUpDownColor(UpDownColorCallback upDownColorCallback);

    void setUpDownColor(UpDownColorType upDownColorType);

    void queryAppDefaultPage(AppDefaultPageCallback appDefaultPageCallback);

    void setAppDefaultPage(AppDefaultPage appDefaultPage);

    void queryRecyclerViewLayoutType(LayoutManagerTypeCallback layoutManagerTypeCallback);

    void setRecyclerViewLayoutType(RecyclerViewLayoutManagerType recyclerViewLayoutManagerType);

    void addWatchlistEntry(WatchlistOrder watchlistOrder, MarketType marketType);

    /**
     * Takes the market type first, the reverse of addWatchlistEntry, so arguments cannot be copied
     * unchanged between the two calls.
     */
    void queryWatchlistEntry(MarketType marketType, WatchlistEntryCallback watchlistEntry);

    void setPortfolioOrderType(MarketType marketType, PortfolioOrderTypeCode portfolioOrderTypeCode);

    void queryPortfolioOrderType(MarketType marketType, PortfolioOrderTypeCallback portfolioOrderTypeCallback);

    void setOrderInputType(OrderInputType orderInputType);

    void queryOrderInputType(OrderInputTypeCallback orderInputTypeCallback);

    void queryMarketType(MarketTypeCallback marketTypeCallback);

    void setMarketType(MarketType marketType);

    interface CountCallback extends BaseListener {
        void onCount(int tabCount);
    }

    interface UpDownColorCallback extends BaseListener {
        void onUpDownColor(UpDownColorType upDownColorType);
    }

    interface AppDefaultPageCallback extends BaseListener {
        void onAppDefaultPage(AppDefaultPage appDefaultPage);
    }

    interface LayoutManagerTypeCallback extends BaseListener {
        void onRecyclerViewLayoutType(RecyclerViewLayoutManagerType layoutManagerType);
    }

    interface WatchlistEntryCallback extends BaseListener {
        /**
         * Overloads BaseListener's onResult, which SettingsPresenter calls with an error response
         * when it has no helper, so the argument's static type picks which one runs.
         */
        void onResult(WatchlistOrder watchlistOrder);

        /**
         * Redeclared on the three callbacks whose values SettingsPresenter checks for null; it
         * receives a decoded code and message when nothing is read.
         */
        @Override
        void onFailure(String code, String message);
    }

    interface PortfolioOrderTypeCallback extends BaseListener {
        void onPortfolioOrderType(PortfolioOrderTypeCode portfolioOrderTypeCode);

        @Override
        void onFailure(String code, String message);
    }

    interface OrderInputTypeCallback extends BaseListener {
        void onOrderInputType(OrderInputType orderInputType);

        @Override
        void onFailure(String code, String message);
    }

    interface MarketTypeCallback extends BaseListener {
        void onMarketType(MarketType marketType);
    }
}
