/*
 * Request for market index details; it takes the market code and index symbol from a MarketType
 * when constructed.
 */
package com.brivarex.mobile.stocktrading.portfolio.entity.network;

import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;

public class MarketIndicesDetailRequest extends BaseEntity {
    private String market;
    private String indexSymbol;

    /**
     * marketType must be non-null, since both values are read from it; the values stay fixed
     * afterwards because the fields are private and only have getters.
     */
    public MarketIndicesDetailRequest(MarketType marketType) {
        this.market = marketType.getIndicesDetailCode();
        this.indexSymbol = marketType.getSymbolForPortfolio();
    }

    public String getMarket() {
        return market;
    }

    public String getIndexSymbol() {
        return indexSymbol;
    }
}
