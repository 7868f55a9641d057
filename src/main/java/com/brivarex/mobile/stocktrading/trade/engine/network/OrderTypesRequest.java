/*
 * Request parameters for the order-types call: the caller's nearest trade date, the market's
 * country-exchange code for ApiAction.OrderTypes, and a fixed product type code.
 */
package com.brivarex.mobile.stocktrading.trade.engine.network;

import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;

import security.threat.StringDecoder;

public class OrderTypesRequest extends BaseEntity {


    public String nearestTradeDate;

    public String countryProductExchangeMarketCode;

    public String productTypeCode;

    /**
     * nearestTradeDate is stored exactly as given; this class does not check its format.
     */
    public OrderTypesRequest(final String nearestTradeDate, final MarketType marketType) {
        this.nearestTradeDate = nearestTradeDate;
        // The exchange code is looked up per ApiAction, so it can differ from the code used by the
        // other requests for the same market.
        this.countryProductExchangeMarketCode = marketType.getCountryExchangeCode(ApiAction.OrderTypes);
        productTypeCode = StringDecoder.decode(3184);
    }
}
