/*
 * Request parameters for the order-input-data call: the market's country-exchange code for
 * ApiAction.OrderInputData and a fixed product type code.
 */
package com.brivarex.mobile.stocktrading.trade.engine.network;

import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;

import security.threat.StringDecoder;

public class OrderInputDataRequest extends BaseEntity {

    public String countryProductExchangeMarketCode;

    public String productTypeCode;

    public OrderInputDataRequest(final MarketType marketType) {
        countryProductExchangeMarketCode = marketType.getCountryExchangeCode(ApiAction.OrderInputData);
        // A fixed StringDecoder constant, the same for every market.
        productTypeCode = StringDecoder.decode(8883);
    }
}
