/*
 * Builds the request body for a stock search. Gson writes each public field under its
 * @SerializedName key. The single constructor fills every field: market, asset class and exchange
 * codes come from the given MarketType, while the search fields, sorting fields and topNum get
 * fixed values.
 */
package com.brivarex.mobile.stocktrading.search.engine.network;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;

import security.threat.StringDecoder;

public class SearchRequest extends BaseEntity {
    @SerializedName("market")
    public String market;
    @SerializedName("keyword")
    public String keyword;
    @SerializedName("assetClass")
    public String assetClass;
    @SerializedName("exchangeCodes")
    public String[] exchangeCodes;
    @SerializedName("searchFields")
    public String searchFields;
    @SerializedName("sortingFields")
    public String sortingFields;
    @SerializedName("topNum")
    public Integer topNum;

    /**
     * marketType must not be null, since three of its getters are called here; keyword is stored
     * as given.
     */
    public SearchRequest(String keyword, MarketType marketType) {
        this.market = marketType.getSearchMarketType();
        this.keyword = keyword;
        this.assetClass = marketType.getSearchAssetClass();
        this.exchangeCodes = marketType.getSearchExchangeMarketCode();
        this.searchFields = StringDecoder.decode(6873);
        this.sortingFields = StringDecoder.decode(6874);
        // Every request built here asks for 20; the field is public, so a caller can change it
        // before serializing.
        this.topNum = 20;
    }
}
