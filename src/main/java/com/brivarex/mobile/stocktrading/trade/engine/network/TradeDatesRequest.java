/*
 * Request parameters for the trade-dates call: the caller's enquiry date, the market's
 * country-exchange code for ApiAction.TradeDates, and a fixed product type code.
 */
package com.brivarex.mobile.stocktrading.trade.engine.network;

import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;

import security.threat.StringDecoder;

public class TradeDatesRequest extends BaseEntity {

    public String messageEnquiryDate;

    public String countryProductExchangeMarketCode;

    public String productTypeCode;

    /**
     * The enquiry date string is passed through unchanged; marketType must be non-null.
     */
    public TradeDatesRequest(final String messageEnquiryDate, final MarketType marketType) {
        this.messageEnquiryDate = messageEnquiryDate;
        this.countryProductExchangeMarketCode = marketType.getCountryExchangeCode(ApiAction.TradeDates);
        // A fixed StringDecoder constant, separate from the ones the sibling requests use.
        productTypeCode = StringDecoder.decode(2974);
    }
}
