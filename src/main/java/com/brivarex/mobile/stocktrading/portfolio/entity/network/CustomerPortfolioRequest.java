/*
 * Request body for fetching one page of a customer's portfolio. It carries an account checksum,
 * pagination, exchange and currency display codes, plus a product type code preset from
 * StringDecoder.
 */
package com.brivarex.mobile.stocktrading.portfolio.entity.network;

import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Pagination;

import security.threat.StringDecoder;

public class CustomerPortfolioRequest extends BaseEntity {

    public String investmentAccountChecksum;

    public Pagination paginationRequest;

    public String countryExchangeCode;

    /**
     * The constructor never sets this, so each request carries the preset value unless a caller
     * reassigns the public field.
     */
    public String productTypeCode = StringDecoder.decode(8884);

    public String currencyDisplayCode;


    public CustomerPortfolioRequest(String investmentAccountChecksum, Pagination paginationRequest,
                                    String countryExchangeCode, String currencyDisplayCode) {
        this.investmentAccountChecksum = investmentAccountChecksum;
        this.countryExchangeCode = countryExchangeCode;
        this.currencyDisplayCode = currencyDisplayCode;
        this.paginationRequest = paginationRequest;
    }
}
