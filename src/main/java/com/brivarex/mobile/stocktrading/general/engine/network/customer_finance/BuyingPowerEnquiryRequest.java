/*
 * Holds the inputs for a buying-power enquiry as public fields: a product, the investment and
 * settlement account checksums, and the order type kept as its string form.
 */
package com.brivarex.mobile.stocktrading.general.engine.network.customer_finance;

import com.brivarex.mobile.stocktrading.general.engine.network.ProductId;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;

public class BuyingPowerEnquiryRequest extends BaseEntity {
    public String investmentAccountChecksum;
    public String settlementAccountChecksum;
    public ProductId productId;
    public String portfolioOrderTypeCode;

    public BuyingPowerEnquiryRequest(ProductId productId,
                                     String investmentAccountChecksum,
                                     String settlementAccountChecksum,
                                     PortfolioOrderTypeCode orderType) {
        this.investmentAccountChecksum = investmentAccountChecksum;
        this.settlementAccountChecksum = settlementAccountChecksum;
        this.productId = productId;
        // orderType must not be null, because its toString() result is what gets stored and sent.
        this.portfolioOrderTypeCode = orderType.toString();
    }
}
