package com.brivarex.mobile.stocktrading.trade.engine.network;

import android.content.Context;
import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.engine.network.ProductId;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.TradeAction;

import java.math.BigDecimal;

import security.threat.StringDecoder;

public class OrderConfirmationRequest extends BaseEntity {
    /**
     * Computed once when the class loads: a StringDecoder constant followed by the device model
     * from Build.MODEL.
     */
    private static final String GENERAL_SOURCE_AGENT_TEXT = StringDecoder.decode(329) + Build.MODEL;

    /**
     * Starts as a StringDecoder constant; the constructor does not change it.
     */
    @SerializedName("sourceInstructionCode")
    public String sourceInstructionCode = StringDecoder.decode(330);

    @SerializedName("orderExpiryDate")
    public String orderExpiryDate = null;

    @SerializedName("currencyLimitPriceCode")
    public String currencyLimitPriceCode = null;

    @SerializedName("orderLimitPriceAmount")
    public BigDecimal orderLimitPriceAmount = null;

    @SerializedName("currencyStopLossPriceCode")
    public String currencyStopLossPriceCode = null;

    /**
     * This field and the other stop-loss and sales-limit fields are never set by the constructor,
     * so they go out as null.
     */
    @SerializedName("orderStopLossPriceAmount")
    public Integer orderStopLossPriceAmount = null;

    @SerializedName("currencyStopLossLowestSellingPriceCode")
    public String currencyStopLossLowestSellingPriceCode = null;

    @SerializedName("orderStopLossLowestSellingPriceAmount")
    public Integer orderStopLossLowestSellingPriceAmount = null;

    @SerializedName("currencySalesLimitPriceCode")
    public String currencySalesLimitPriceCode = null;

    @SerializedName("orderSalesLimitPriceAmount")
    public Integer orderSalesLimitPriceAmount = null;

    @SerializedName("actionPortfolioOrderCode")
    public String actionPortfolioOrderCode;

    @SerializedName("portfolioOrderTypeCode")
    public String portfolioOrderTypeCode;

    @SerializedName("investmentAccountChecksum")
    public String investmentAccountChecksum;

    @SerializedName("settlementAccountChecksum")
    public String settlementAccountChecksum;

    @SerializedName("productId")
    public ProductId productId;

    @SerializedName("orderQuantityCount")
    public BigDecimal orderQuantityCount;

    @SerializedName("sourceAgentText")
    public String sourceAgentText;

    /**
     * Preconditions: action, orderInfoData, orderInfoData.orderType and
     * orderInfoData.investmentAccount must be non-null, because all are dereferenced or switched
     * on without checks. quoteDetail may be null, and so may the settlement account.
     */
    public OrderConfirmationRequest(final Context context, final MarketType marketType, final Stock stockDetail, final QuoteDetail quoteDetail, final OrderInfoData orderInfoData, final TradeAction action, final TradeType type) {
        // A TradeAction other than Cancel or Trade matches neither case, so
        // actionPortfolioOrderCode stays null.
        switch (action) {
            case Cancel:
                actionPortfolioOrderCode = StringDecoder.decode(331);
                break;
            case Trade:
                // Only TradeType.Buy takes the first code; any other type, including null, takes
                // the second.
                if (type == TradeType.Buy) {
                    actionPortfolioOrderCode = StringDecoder.decode(332);
                } else {
                    actionPortfolioOrderCode = StringDecoder.decode(333);
                }
                break;
        }
        // The wire value is whatever the enum's toString returns.
        portfolioOrderTypeCode = orderInfoData.orderType.toString();
        investmentAccountChecksum = orderInfoData.investmentAccount.checksum;
        // The settlement account is optional; without one, settlementAccountChecksum stays null.
        if (orderInfoData.settlementAccount != null) {
            settlementAccountChecksum = orderInfoData.settlementAccount.checksum;
        }
        productId = ProductId.getProductIdFromStock(stockDetail, marketType);
        orderQuantityCount = orderInfoData.quantity;
        switch (orderInfoData.orderType) {
            case I:
            case L:
                orderLimitPriceAmount = orderInfoData.price;
                // Uses the quote's currency only when the whole chain down to currency is
                // non-null; otherwise it falls back to the market's API currency.
                if (quoteDetail != null && quoteDetail.priceQuote != null && quoteDetail.priceQuote.currency != null) {
                    currencyLimitPriceCode = quoteDetail.priceQuote.currency;
                } else {
                    currencyLimitPriceCode = marketType.getCurrencyForAPI();
                }
                // Formats the expiry with time pattern 11 in the market's time zone.
                // OrderInfoData.extractInfoDataFromOrderDetail parses expiry strings with the same
                // pattern and zone, so the two must stay in step.
                orderExpiryDate = DateTimeUtils.formatDate(
                        orderInfoData.expiryDate, DateTimeUtils.getTimePattern(11), marketType.getTimeZone());
                break;
        }
        // Joins the tracking prefix, a StringDecoder separator and the device string built at
        // class load.
        sourceAgentText = TrackingManager.getSourceAgentPrefix() + StringDecoder.decode(334) + GENERAL_SOURCE_AGENT_TEXT;
    }
}
