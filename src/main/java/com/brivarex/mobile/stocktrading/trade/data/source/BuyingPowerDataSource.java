/*
 * Declares a callback-based buying-power lookup. fetchBuyingPower hands its result to a
 * BuyingPowerCallback, which also reports an account number through getAccountNumber, the same
 * kind of key that clearAccountCache takes.
 */
package com.brivarex.mobile.stocktrading.trade.data.source;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;
import com.brivarex.mobile.stocktrading.general.engine.network.customer_finance.BuyingPowerEnquiryRequest;
import com.brivarex.mobile.stocktrading.general.entity.customer_finance.BuyingPowerEnquiry;

public interface BuyingPowerDataSource extends BaseCallback {

    void fetchBuyingPower(BuyingPowerEnquiryRequest buyingPowerEnquiryRequest, BuyingPowerCallback buyingPowerCallback);

    void clearAccountCache(String accountNumber);

    interface BuyingPowerCallback extends BaseListener {

        void onBuyingPowerLoaded(BuyingPowerEnquiry buyingPowerEnquiry);

        String getAccountNumber();
    }

}
