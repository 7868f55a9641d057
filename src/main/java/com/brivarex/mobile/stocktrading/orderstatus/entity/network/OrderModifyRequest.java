/*
 * Builds the body of an order modify request from the chosen accounts, order type, product,
 * quantity, expiry and one price. The constructor copies the account checksums and order fields
 * and converts the quantity to an Integer. It places the price into orderLimitPriceAmount only for
 * order types L and I. The sales-limit, stop-loss and lowest-selling price fields, and every
 * currency code except currencyLimitPriceCode, are declared but never assigned by the constructor.
 */
package com.brivarex.mobile.stocktrading.orderstatus.entity.network;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.engine.network.ProductId;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;

import java.math.BigDecimal;

/**
 * Order modify request model.
 */
public class OrderModifyRequest extends BaseEntity {

    @SerializedName("investmentAccountChecksum")
    public String investmentAccountChecksum;
    /**
     * Settlement account checksum, set only when a settlement account is given.
     */
    @SerializedName("settlementAccountChecksum")
    public String settlementAccountChecksum;
    @SerializedName("portfolioOrderTypeCode")
    public PortfolioOrderTypeCode portfolioOrderTypeCode;
    @SerializedName("productId")
    public ProductId productId;
    @SerializedName("orderQuantityCount")
    public Integer orderQuantityCount;
    @SerializedName("orderExpiryDate")
    public String orderExpiryDate;


    @SerializedName("currencyLimitPriceCode")
    public String currencyLimitPriceCode;
    @SerializedName("orderLimitPriceAmount")
    public BigDecimal orderLimitPriceAmount;

    @SerializedName("currencySalesLimitPriceCode")
    public String currencySalesLimitPriceCode;
    @SerializedName("orderSalesLimitPriceAmount")
    public BigDecimal orderSalesLimitPriceAmount;

    @SerializedName("currencyStopLossPriceCode")
    public String currencyStopLossPriceCode;
    @SerializedName("orderStopLossPriceAmount")
    public BigDecimal orderStopLossPriceAmount;

    @SerializedName("currencyStopLossLowestSellingPriceCode")
    public String currencyStopLossLowestSellingPriceCode;
    @SerializedName("orderStopLossLowestSellingPriceAmount")
    public BigDecimal orderStopLossLowestSellingPriceAmount;


    /**
     * Construct the request model.
     */
    public OrderModifyRequest(AccountList.Account financialAccount, AccountList.Account cashAccount, String currencyLimitPriceCode,
                              PortfolioOrderTypeCode portfolioOrderTypeCode, ProductId productId, BigDecimal orderQuantityCount, String orderExpiryDate, BigDecimal orderPrice) {
        // The investment account is required: a null financialAccount throws NullPointerException
        // here, before any other field is set, while a null cashAccount just leaves the settlement
        // checksum unset.
        investmentAccountChecksum = financialAccount.checksum;
        if (cashAccount != null) {
            settlementAccountChecksum = cashAccount.checksum;
        }
        this.currencyLimitPriceCode = currencyLimitPriceCode;
        this.portfolioOrderTypeCode = portfolioOrderTypeCode;
        this.productId = productId;
        // BigDecimal.intValue drops any fraction, so 12.9 becomes 12, and keeps only the low 32
        // bits of a value beyond int range. A null quantity stays null.
        this.orderQuantityCount = orderQuantityCount == null ? null : orderQuantityCount.intValue();
        this.orderExpiryDate = orderExpiryDate;
        // Switching on a null portfolioOrderTypeCode throws NullPointerException. For any code
        // other than L or I, orderPrice is not stored in any field.
        switch (portfolioOrderTypeCode) {
            case L:
                this.orderLimitPriceAmount = orderPrice;
                break;
            case I:
                this.orderLimitPriceAmount = orderPrice;
                break;
            default:
                break;
        }
    }
}
