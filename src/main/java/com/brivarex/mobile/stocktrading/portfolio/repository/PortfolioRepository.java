/*
 * Process-wide singleton that forwards every portfolio call to the data source it was first
 * created with. Once an instance exists, getInstance ignores its argument, so a different source
 * only takes effect after release or releaseInstance clears the static field.
 */
package com.brivarex.mobile.stocktrading.portfolio.repository;

import com.brivarex.mobile.stocktrading.portfolio.entity.network.CustomerPortfolioRequest;

public class PortfolioRepository implements PortfolioDataSource {
    private static PortfolioRepository instance;

    /**
     * DataSource reference for caching (Database or Network)
     */
    private final PortfolioDataSource dataSource;

    private PortfolioRepository(PortfolioDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * get instance of PortfolioRepository
     */
    public static PortfolioRepository getInstance(PortfolioDataSource dataSource) {
        // Not synchronized; the first caller's dataSource is kept for later callers.
        if(instance == null) {
            instance = new PortfolioRepository(dataSource);
        }

        return instance;
    }

    /**
     * fetch holdings
     * @param request request model
     */
    @Override
    public void fetchPortfolio(CustomerPortfolioRequest request,
                               PortfolioCallback callback) {
        dataSource.fetchPortfolio(request, callback);
    }

    /**
     * release repository instance
     */
    @Override
    public void release() {
        // The wrapped source is released before the singleton reference is dropped.
        dataSource.release();
        // Clearing the field lets the next getInstance build a new repository, possibly around
        // another source.
        instance = null;
    }

    /**
     * cancel service call
     */
    @Override
    public void cancelFetch() {
        dataSource.cancelFetch();
    }

    /**
     * Does nothing when no instance exists, so it can be called repeatedly.
     */
    public static void releaseInstance() {
        if (instance != null) {
            instance.release();
        }
    }
}
