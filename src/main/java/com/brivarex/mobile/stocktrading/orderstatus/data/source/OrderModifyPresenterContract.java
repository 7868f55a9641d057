package com.brivarex.mobile.stocktrading.orderstatus.data.source;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;
import com.brivarex.mobile.stocktrading.general.engine.network.ProductId;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Order modify presenter protocol
 *
 */
public interface OrderModifyPresenterContract extends BaseCallback {

    /**
     * Start modify order
     *
     * @param orderReference    Order reference number
     * @param market            {@link MarketType}
     * @param account           {@link AccountList.Account}
     * @param settlementAccount {@link AccountList.Account}
     * @param ticketNumber      Ticket number
     * @param orderType         Order type
     * @param exchangeId        {@link ProductId}
     * @param price             Price
     * @param expiryTime        Expiry time
     * @param quantity          Quantity
     * @param listener          {@link OrderModifyListener}
     */
    void modifyOrder(String orderReference,
                     MarketType market,
                     AccountList.Account account,
                     AccountList.Account settlementAccount,
                     String ticketNumber,
                     PortfolioOrderTypeCode orderType,
                     ProductId exchangeId,
                     BigDecimal price, Date expiryTime,
                     BigDecimal quantity,
                     OrderModifyListener listener);

    /**
     * Order modify result listener
     *
     */
    public interface OrderModifyListener extends BaseListener {

        /**
         * Operator result callback
         *
         */
        void onComplete();

    }

}
