/*
 * Contract for reading and storing the purchase price a customer entered for a product, with
 * results delivered through callbacks instead of return values.
 */
package com.brivarex.mobile.stocktrading.portfolio.repository;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;
import com.brivarex.mobile.stocktrading.general.engine.network.ProductId;
import com.brivarex.mobile.stocktrading.portfolio.entity.schema.CustomerInputPurchasePrice;

import java.util.Map;

public interface PurchasePriceDataSource extends BaseCallback {

    /**
     * fetch purchase price with given productId
     */
    void fetchPurchasePrice(ProductId productId, PurchasePriceCallback callback);

    /**
     * save purchase price
     */
    void savePurchasePrice(CustomerInputPurchasePrice price, PurchasePriceCallback callback);

    /**
     * Used for batch lookups: one map keyed by product code, delivered once after every
     * per-product request has finished.
     */
    interface PriceMapCallback extends BaseListener {

        /**
         * on prices loaded, keyed by product code
         */
        void onPricesLoaded(Map<String, CustomerInputPurchasePrice> prices);

    }

    /**
     * Single-item callback. In PurchasePriceDatabaseSource, a successful save also arrives here,
     * as onPriceLoaded(null).
     */
    interface PurchasePriceCallback extends BaseListener {

        /**
         * on price loaded
         */
        void onPriceLoaded(CustomerInputPurchasePrice customerInputPurchasePrice);

        /**
         * on failure
         */
        @Override
        void onFailure(String errCode, String errMsg);

    }

}
