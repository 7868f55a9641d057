/*
 * Request body for an eligibility check on one product, mapped to JSON keys through Gson's
 * SerializedName. It carries an investment-account value, the product id and, optionally, an
 * action code.
 */
package com.brivarex.mobile.stocktrading.trade.engine.network;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.engine.network.ProductId;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;

public class ValidateEligibilityRequest extends BaseEntity {

    @SerializedName("investmentAccountChecksum")
    public String investmentAccountChecksum;

    @SerializedName("productId")
    public ProductId productId;

    @SerializedName("actionPortfolioOrderCode")
    public String actionPortfolioOrderCode;

    /**
     * The parameter named investmentAccountId is stored in investmentAccountChecksum as given.
     * This constructor leaves actionPortfolioOrderCode null.
     */
    public ValidateEligibilityRequest(final String investmentAccountId, final ProductId productId) {
        this.investmentAccountChecksum = investmentAccountId;
        this.productId = productId;
    }

    /**
     * Same as the two-argument form, but also sets the action code, which may come from the same
     * code family OrderConfirmationRequest sets.
     */
    public ValidateEligibilityRequest(final String investmentAccountId, final String actionPortfolioOrderCode, final ProductId productId) {
        this.investmentAccountChecksum = investmentAccountId;
        this.actionPortfolioOrderCode = actionPortfolioOrderCode;
        this.productId = productId;
    }
}
