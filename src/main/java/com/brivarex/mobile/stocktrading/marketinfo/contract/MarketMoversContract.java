package com.brivarex.mobile.stocktrading.marketinfo.contract;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.marketinfo.entity.ExchangeType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketTopMovers;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MoverType;

import java.util.Map;

/**
 * Separate from TopMoversContract: this presenter is not a MarketTypePresenter and only loads and
 * retries. showTopMovers takes a plain Map, so the view can rely on the order of mover types only if
 * the caller passes an ordered map.
 */
public interface MarketMoversContract {
    /**
     * A general interface to communicate between a {@link MarketMoversView} and a
     * {@link MarketMoversPresenter}.
     */
    interface MarketMoversView extends BaseView<MarketMoversPresenter> {

        /**
         * Shows the given movers.
         *
         * @param marketType   the market the movers belong to
         * @param exchangeType the exchange the movers belong to
         * @param movers       the top movers per mover type
         * @param selectedType whether a mover type is selected
         */
        void showTopMovers(MarketType marketType, ExchangeType exchangeType, Map<MoverType, MarketTopMovers> movers, boolean selectedType);

        /**
         * Updates the given {@link HsbcActionBar.BaseBuilder} for the market movers screen.
         *
         * @param builder The builder.
         */
        void setActionBar(HsbcActionBar.BaseBuilder builder);

        void showLoading(boolean loading);

        void showError(HSBCRespond.ErrorResponse2 errorResponse);

        void showErrorMessage(String code, String message);

        boolean isActive();

        void navigateBack();
    }

    /**
     * This interface defines the communication contract between a market movers view and the presenter.
     */
    interface MarketMoversPresenter extends BaseCallbacks {
        /**
         * Loads the needed market movers data to show it on the view.
         */
        void loadMovers();

        /**
         * Called when the user wants to retry to load the data.
         */
        void onRetry();
    }
}
