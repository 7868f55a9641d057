package com.brivarex.mobile.stocktrading.trade.data.source;

import com.brivarex.mobile.stocktrading.general.engine.network.customer_finance.BuyingPowerEnquiryRequest;

/**
 * Process-wide singleton that only delegates to the wrapped source.
 */
public class BuyingPowerRepository implements BuyingPowerDataSource {

    /**
     * Keys under which the screens ask for buying power; a callback reports its tag as its account
     * number, so each screen has one pending request and one cache entry.
     */
    public enum BuyingPowerCallbackTag {
        TRADE,
        ORDER_INPUT
    }

    private static BuyingPowerRepository INSTANCE = null;

    private final BuyingPowerDataSource buyingPowerDataSource;

    private BuyingPowerRepository(BuyingPowerDataSource buyingPowerDataSource) {
        this.buyingPowerDataSource = buyingPowerDataSource;
    }

    // The first source passed in is kept until release() is called.
    public static BuyingPowerRepository getInstance(BuyingPowerDataSource buyingPowerDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new BuyingPowerRepository(buyingPowerDataSource);
        }
        return INSTANCE;
    }

    @Override
    public void fetchBuyingPower(BuyingPowerEnquiryRequest buyingPowerEnquiryRequest, BuyingPowerCallback buyingPowerCallback) {
        buyingPowerDataSource.fetchBuyingPower(buyingPowerEnquiryRequest, buyingPowerCallback);
    }

    @Override
    public void clearAccountCache(String accountNumber) {
        buyingPowerDataSource.clearAccountCache(accountNumber);
    }

    @Override
    public void release() {
        buyingPowerDataSource.release();
        INSTANCE = null;
    }

    /**
     * Safe to call repeatedly. It acts only when an instance exists.
     */
    public static void clearInstance() {
        if (INSTANCE != null) {
            INSTANCE.release();
        }
    }

}
