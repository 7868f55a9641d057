/*
 * Holds the body of a single-quote detail request: market, product type, code class, code,
 * exchange and whether delayed prices are wanted. The second constructor fills the product fields
 * from a Stock, asking it for its code under the given code class and for its exchange code on
 * that market.
 */
package com.brivarex.mobile.stocktrading.quote.engine.network;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;

public class QuoteDetailRequest extends BaseEntity {

    public QuoteDetailRequest(MarketType marketType, String productTypeCode, String prodCdeAltClassCde, String prodAltNum, String exchangeCode, boolean showDelayed) {
        // Unlike the chart and list requests, the market is sent as the parent market type (when
        // there is one) in its toString form, not as the search market type.
        this.market = marketType.getParentMarketTypeIfPossible().toString();
        this.productType = productTypeCode;
        this.prodCdeAltClassCde = prodCdeAltClassCde;
        this.prodAltNum = prodAltNum;
        this.exchangeCode = exchangeCode;
        this.delay = showDelayed;
    }

    public QuoteDetailRequest(MarketType marketType, String prodCdeAltClassCde, Stock stock, boolean showDelayed) {
        this(marketType, stock.productType, prodCdeAltClassCde,
                stock.getProductCode(prodCdeAltClassCde), stock.getExchangeCode(marketType), showDelayed);
    }

    @SerializedName("market")
    public String market;

    @SerializedName("productType")
    public String productType;

    @SerializedName("prodCdeAltClassCde")
    public String prodCdeAltClassCde;

    @SerializedName("prodAltNum")
    public String prodAltNum;

    @SerializedName("exchangeCode")
    public String exchangeCode;

    @SerializedName("delay")
    public Boolean delay;
}
