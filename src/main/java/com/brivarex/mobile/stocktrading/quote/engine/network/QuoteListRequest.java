/*
 * Builds the body of a multi-quote request: a list of product keys plus a market and a delayed
 * flag. Keys can come from plain product code strings, Stock objects or portfolio holdings, and
 * each source fills the key's product type and code class differently. Another constructor copies
 * a slice of an existing request's keys, together with its market and flag, which lets one long
 * request be split into several smaller ones.
 */
package com.brivarex.mobile.stocktrading.quote.engine.network;

import com.brivarex.mobile.stocktrading.general.engine.network.ProductId;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.portfolio.entity.CustomerPortfolio;

import java.util.ArrayList;
import java.util.List;

import security.threat.FdyyJv9r;

public class QuoteListRequest extends BaseEntity {

    public QuoteListRequest(final MarketType marketType,
                            final Boolean showDelayed,
                            final List<String> productIdList) {
        // productKeys is initialised at its declaration, which runs before any constructor body,
        // so each constructor can add to it directly. A null productIdList throws here.
        for (String stock : productIdList) {
            productKeys.add(new ProductKey(stock, marketType));
        }

        this.market = marketType.getSearchMarketType();
        this.delay = showDelayed;
    }

    public QuoteListRequest(QuoteListRequest requestOld, int fromIndex, int toIndex) {
        // fromIndex is inclusive and toIndex exclusive, and out-of-range bounds throw
        // IndexOutOfBoundsException. Only the key references are copied, so both requests share
        // the same ProductKey objects. For example, bounds 0 and 20 take the first twenty keys.
        productKeys.addAll(requestOld.productKeys.subList(fromIndex, toIndex));
        this.market = requestOld.market;
        this.delay = requestOld.delay;
    }

    public QuoteListRequest(List<Stock> stocks, MarketType marketType, Boolean delay) {
        for (Stock stock : stocks) {
            productKeys.add(new ProductKey(stock));
        }

        this.market = marketType.getSearchMarketType();
        this.delay = delay;
    }

    public QuoteListRequest(List<CustomerPortfolio.Holding> holdings, Boolean delay, MarketType marketType) {
        // Only this constructor accepts a null list, and it then builds an empty key list.
        if (holdings != null) {
            for (CustomerPortfolio.Holding holding : holdings) {
                productKeys.add(new ProductKey(holding.productId));
            }
        }

        this.market = marketType.getSearchMarketType();
        this.delay = delay;
    }

    public List<ProductKey> productKeys = new ArrayList<>();

    public String market;

    public Boolean delay;

    /**
     * ProductKey is an inner, non-static class, so it can only be created through a
     * QuoteListRequest instance.
     */
    public class ProductKey extends BaseEntity {

        public String productType;

        public ProductKey(Stock stock) {
            this.productType = stock.productType;
            this.prodCdeAltClassCde = FdyyJv9r.CG8wOp4p(8076);
            this.prodAltNum = stock.getProductCode();
        }

        public ProductKey(String productCode, MarketType marketType) {
            // A plain code string carries neither a product type nor a code class, so both are set
            // to fixed strings.
            this.productType = FdyyJv9r.CG8wOp4p(8077);
            this.prodCdeAltClassCde = FdyyJv9r.CG8wOp4p(8078);
            this.prodAltNum = productCode;
        }

        public ProductKey(ProductId productId) {
            this.productType = productId.productTypeCode;
            this.prodCdeAltClassCde = FdyyJv9r.CG8wOp4p(8075);
            this.prodAltNum = productId.productAlternativeNumber;
        }

        public String prodAltNum;

        public String prodCdeAltClassCde;

    }
}
