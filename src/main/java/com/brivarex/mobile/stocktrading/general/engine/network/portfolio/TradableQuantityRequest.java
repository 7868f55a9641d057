/*
 * Carries an investment account checksum and a product id as public fields for a tradable-quantity
 * request; the constructor only copies both arguments in.
 */
package com.brivarex.mobile.stocktrading.general.engine.network.portfolio;

import com.brivarex.mobile.stocktrading.general.engine.network.ProductId;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;

public class TradableQuantityRequest extends BaseEntity {

    public TradableQuantityRequest(String investmentAccountChecksum, ProductId productId) {
        this.investmentAccountChecksum = investmentAccountChecksum;
        this.productId = productId;
    }

    public String investmentAccountChecksum;
    public ProductId productId;
}
