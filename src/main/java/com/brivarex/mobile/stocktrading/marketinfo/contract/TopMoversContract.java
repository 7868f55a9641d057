/*
 * Connects the top movers screen to its presenter, which adds mover type, exchange and refresh
 * control to the market selection and refresh it inherits.
 */
package com.brivarex.mobile.stocktrading.marketinfo.contract;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.marketinfo.entity.ExchangeType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketTopMovers;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MoverType;

import java.util.LinkedHashMap;

/**
 * Contract between the top movers view and its presenter.
 */
public interface TopMoversContract {
    interface TopMoversPresenter extends MarketTypePresenter {

        void selectMoverType(MoverType type);

        void stopRefresh();

        void loadMovers();

        void selectExchange(ExchangeType exchange);

        void refreshMovers();
    }

    interface TopMoversView extends BaseView<TopMoversPresenter> {

        void showMoverType(MarketType type, ExchangeType exchangeType, MoverType moverType);

        /**
         * The listener's only callback reports a MarketType, so a choice made in these options
         * comes back as a market, not as an exchange.
         */
        void showExchangeOptions(MarketType type, ExchangeType exchangeType, MarketSelectionContract.MarketSelectionListener listener);

        /**
         * A LinkedHashMap iterates in insertion order, so the view can list mover types in the
         * order the presenter added them, unlike the plain Map in MarketMoversContract.
         */
        void showTopMovers(MarketType marketType, LinkedHashMap<MoverType, MarketTopMovers> movers);

        void setRefreshing(boolean isLoading);

        /**
         * Unlike setRefreshing, this also names the market whose loading state changes.
         */
        void setMarketRefreshing(boolean isLoading, MarketType marketType);

        void setLoading(boolean isLoading);

        boolean isActive();

        void onFailureMessage(String code, String message);

        void showError(HSBCRespond.ErrorResponse2 response);
    }
}
