/*
 * Singleton front for purchase-price reads and saves that forwards single calls to its wrapped
 * data source and adds a batch lookup over several holdings. The batch counts finished lookups in
 * each per-holding callback's onEnd. When that count equals the number of holdings, the next price
 * or failure hands the collected map to the caller. Once an instance exists, getInstance ignores
 * its argument until release clears the static field.
 */
package com.brivarex.mobile.stocktrading.portfolio.repository;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.engine.network.ProductId;
import com.brivarex.mobile.stocktrading.portfolio.entity.CustomerPortfolio;
import com.brivarex.mobile.stocktrading.portfolio.entity.schema.CustomerInputPurchasePrice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PurchasePriceRepository implements PurchasePriceDataSource {

    private static PurchasePriceRepository instance;

    /**
     * DataSource reference for caching (Database or Network)
     */
    private final PurchasePriceDataSource dataSource;

    //batch request
    private AtomicInteger pendingCount;

    private PurchasePriceRepository(PurchasePriceDataSource dataSource) { this.dataSource = dataSource; }

    /**
     * get instance of PurchasePriceRepository
     */
    public static PurchasePriceRepository getInstance(PurchasePriceDataSource dataSource) {
        if(instance == null) {
            instance = new PurchasePriceRepository(dataSource);
        }
        return instance;
    }

    /**
     * fetch purchase price with given productId
     */
    @Override
    public void fetchPurchasePrice(ProductId productId, PurchasePriceCallback callback) {
        dataSource.fetchPurchasePrice(productId, callback);
    }

    public void fetchPurchasePrices(List<CustomerPortfolio.Holding> holdings, PriceMapCallback callback) {
        // A new counter for each batch; the inner callbacks compare it with holdings.size() to
        // find the last result.
        pendingCount = new AtomicInteger(0);
        final Map<String, CustomerInputPurchasePrice> prices = new HashMap<>();
        // With nothing to look up, the caller still gets onEnd followed by an empty map, the same
        // sequence as a full batch.
        if (holdings == null || holdings.size() == 0) {
            callback.onEnd();
            callback.onPricesLoaded(prices);
            return;
        }
        for (final CustomerPortfolio.Holding holding : holdings) {
            fetchPurchasePrice(holding.productId, new PurchasePriceCallback() {
                @Override
                public void onEnd() {
                    // Counting happens here, so the size check in onPriceLoaded and onFailure only
                    // fires if the source calls onEnd before them, as PurchasePriceDatabaseSource
                    // does.
                    pendingCount.incrementAndGet();
                }

                @Override
                public void onResult(HSBCRespond.ErrorResponse2 respondError) {
                    // bypass error/process status for loop
                }

                @Override
                public void onStart() {
                    // bypass process status for loop
                }

                @Override
                public void onPriceLoaded(CustomerInputPurchasePrice customerInputPurchasePrice) {
                    // The map is keyed by product code, so two holdings with the same code keep
                    // only the price that arrives later.
                    prices.put(holding.getProductCode(), customerInputPurchasePrice);
                    // Example: with 3 holdings, the first two results see counts 1 and 2 and
                    // return; the third sees 3 and delivers the map.
                    if (pendingCount.get() == holdings.size()) {
                        callback.onEnd();
                        callback.onPricesLoaded(prices);
                    }
                }

                @Override
                public void onFailure(String errCode, String errMsg) {
                    // A failed lookup adds nothing to the map but still counts. If the last result
                    // is a failure, this branch delivers the map, which then lacks that holding.
                    if (pendingCount.get() == holdings.size()) {
                        callback.onEnd();
                        callback.onPricesLoaded(prices);
                    }
                }
            });
        }
    }

    /**
     * save purchase price
     */
    @Override
    public void savePurchasePrice(CustomerInputPurchasePrice price, PurchasePriceCallback callback) {
        dataSource.savePurchasePrice(price, callback);
    }

    @Override
    public void release() {
        // Releases the wrapped source, then clears the singleton so the next getInstance builds
        // afresh.
        dataSource.release();
        instance = null;
    }

    public static void releaseInstance() {
        if (instance != null) {
            instance.release();
        }
    }

}
