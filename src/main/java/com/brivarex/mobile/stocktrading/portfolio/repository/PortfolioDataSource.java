/*
 * Contract for loading a customer's portfolio: fetchPortfolio reports its outcome through a
 * PortfolioCallback, and cancelFetch stops an outstanding call.
 */
package com.brivarex.mobile.stocktrading.portfolio.repository;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;
import com.brivarex.mobile.stocktrading.portfolio.entity.CustomerPortfolio;
import com.brivarex.mobile.stocktrading.portfolio.entity.network.CustomerPortfolioRequest;

public interface PortfolioDataSource extends BaseCallback {

    /**
     * fetch customer portfolio
     * @param request request model
     */
    void fetchPortfolio(CustomerPortfolioRequest request,
                        PortfolioCallback callback);

    /**
     * cancel service call
     */
    void cancelFetch();

    /**
     * Adds the loaded-portfolio event to the BaseListener events (onStart, onEnd, onResult) that
     * the implementations also call.
     */
    interface PortfolioCallback extends BaseListener {
        void onPortfolioLoaded(CustomerPortfolio portfolio);
    }

}
