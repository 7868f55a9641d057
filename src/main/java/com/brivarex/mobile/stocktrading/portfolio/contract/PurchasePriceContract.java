/*
 * Declares the presenter and view for entering a holding's purchase price. The presenter receives
 * the entered price with the holding, its quote and market, is told when a
 * CustomerInputPurchasePrice has been saved, and receives onDone. The view displays a price
 * through showInputPrice.
 */
package com.brivarex.mobile.stocktrading.portfolio.contract;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.portfolio.entity.CustomerPortfolio;
import com.brivarex.mobile.stocktrading.portfolio.entity.schema.CustomerInputPurchasePrice;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;

import java.math.BigDecimal;

/**
 * This class is a contract of purchase price input screen.
 */
public interface PurchasePriceContract {

    interface PurchasePricePresenter extends BaseView<PurchasePriceView> {
        /**
         * The price arrives as a BigDecimal together with the holding, quote and market, so the
         * presenter has what it needs to validate or store it without further lookups.
         */
        void onPurchasePriceEntered(CustomerPortfolio.Holding holding,
                                     QuoteDetail.PriceQuote priceQuote,
                                     MarketType marketType,
                                     BigDecimal inputPrice);
        /**
         * Receives the persisted record with its holding. This is the step after
         * onPurchasePriceEntered has produced a price.
         */
        void onPurchasePriceSaved(CustomerPortfolio.Holding holding,
                                  CustomerInputPurchasePrice customerInputPurchasePrice);
        void onDone();
    }

    interface PurchasePriceView extends BaseCallbacks {
        /**
         * Takes a BigDecimal so the shown value keeps the exact decimal scale the presenter holds.
         */
        void showInputPrice(BigDecimal inputPrice);

        void start();
    }
}
