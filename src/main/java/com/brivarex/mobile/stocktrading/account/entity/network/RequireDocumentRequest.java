/*
 * Builds the body of the required-documents request. The constructor keeps a reference to the
 * caller's checksum list and asks the market type for its exchange code under
 * ApiAction.RequiredDocuments. Every instance starts with the same product type code from
 * StringDecoder.decode.
 */
package com.brivarex.mobile.stocktrading.account.entity.network;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;

import java.util.List;

import security.threat.StringDecoder;

public class RequireDocumentRequest extends BaseEntity {
    public RequireDocumentRequest(List<String> list, MarketType marketType) {
        this.investmentAccountChecksumList = list;
        // marketType is dereferenced here, so it must not be null.
        this.countryProductExchangeMarketCode = marketType.getCountryExchangeCode(ApiAction.RequiredDocuments);
    }

    @SerializedName("investmentAccountChecksumList")
    public List<String> investmentAccountChecksumList;

    @SerializedName("countryProductExchangeMarketCode")
    public String countryProductExchangeMarketCode;

    @SerializedName("productTypeCode")
    public String productTypeCode = StringDecoder.decode(6472);
}
