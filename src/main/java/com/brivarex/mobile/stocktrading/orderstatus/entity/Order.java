package com.brivarex.mobile.stocktrading.orderstatus.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivarex.mobile.stocktrading.general.engine.network.ProductId;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.general.helper.CurrencyHelper;
import com.brivarex.mobile.stocktrading.orderstatus.contract.ItemTyped;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

/**
 * One order of the order status list and detail responses. The buy/sell code is the
 * actionPortfolioOrderCode that OrderConfirmationRequest sends when the order is placed.
 */
public class Order extends BaseEntity implements Parcelable, Serializable, ItemTyped {

    @SerializedName("orderId")
    public String orderId;
    @SerializedName("portfolioOrderReferenceNumber")
    public String portfolioOrderReferenceNumber;
    @SerializedName("portfolioOrderReferenceTypeCode")
    public String portfolioOrderReferenceTypeCode;
    @SerializedName("actionPortfolioOrderCode")
    public String actionPortfolioOrderCode;
    @SerializedName("portfolioOrderTypeCode")
    public PortfolioOrderTypeCode portfolioOrderTypeCode;
    @SerializedName("orderProcessingStatusCode")
    public OrderStatus orderProcessingStatusCode;
    @SerializedName("productId")
    public ProductId productId;
    @SerializedName("productName")
    public String productName;
    @SerializedName("investmentAccountId")
    public AccountList.AccountId investmentAccountId;
    @SerializedName("settlementAccountId")
    public AccountList.AccountId settlementAccountId;
    @SerializedName("currencyLimitPriceCode")
    public String currencyLimitPriceCode;
    @SerializedName("orderLimitPriceAmount")
    public BigDecimal orderLimitPriceAmount;
    @SerializedName("orderQuantityCount")
    public BigDecimal orderQuantityCount;
    @SerializedName("orderDealtQuantityCount")
    public BigDecimal orderDealtQuantityCount;
    @SerializedName("orderOutstandingQuantityCount")
    public BigDecimal orderOutstandingQuantityCount;
    @SerializedName("orderExpiryDate")
    public String orderExpiryDate;
    @SerializedName("orderReceiveDateTime")
    public String orderReceiveDateTime;
    @SerializedName("sourceInstructionCode")
    public String sourceInstructionCode;
    @SerializedName("allowOrderAmendmentIndicator")
    public boolean allowOrderAmendmentIndicator;
    @SerializedName("allowOrderCancellationIndicator")
    public boolean allowOrderCancellationIndicator;
    @SerializedName("executionResultList")
    public List<OrderExecutionResult> executionResultList;

    public Order() {
    }

    /** 3 marks order record rows of the order status list. */
    @Override
    public int getItemType() {
        return 3;
    }

    public boolean isBuy() {
        return StringDecoder.decode(332).equals(actionPortfolioOrderCode);
    }

    public boolean isSell() {
        return StringDecoder.decode(333).equals(actionPortfolioOrderCode);
    }

    public TradeType getTradeType() {
        return isBuy() ? TradeType.Buy : TradeType.Sell;
    }

    /** The currency of the limit price as a short string resource, or -1 when unknown. */
    public int getCurrencyRes() {
        return CurrencyHelper.getCurrencyShortRes(currencyLimitPriceCode);
    }

    /** The reference shown to the user: the reference type code followed by the number. */
    public String getPortfolioLinkedOrderReferenceNumber() {
        return (portfolioOrderReferenceTypeCode != null ? portfolioOrderReferenceTypeCode : "")
                + (portfolioOrderReferenceNumber != null ? portfolioOrderReferenceNumber : "");
    }

    /** The channel the order was placed through; this app's own code is shown by name. */
    public String getSourceInstructionString(Context context) {
        if (StringDecoder.decode(330).equals(sourceInstructionCode)) {
            return context.getString(R.string.order_source_instruction_app);
        }
        return sourceInstructionCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(portfolioOrderReferenceNumber);
        dest.writeString(portfolioOrderReferenceTypeCode);
        dest.writeString(actionPortfolioOrderCode);
        dest.writeSerializable(portfolioOrderTypeCode);
        dest.writeSerializable(orderProcessingStatusCode);
        dest.writeParcelable(productId, flags);
        dest.writeString(productName);
        dest.writeParcelable(investmentAccountId, flags);
        dest.writeParcelable(settlementAccountId, flags);
        dest.writeString(currencyLimitPriceCode);
        dest.writeSerializable(orderLimitPriceAmount);
        dest.writeSerializable(orderQuantityCount);
        dest.writeSerializable(orderDealtQuantityCount);
        dest.writeSerializable(orderOutstandingQuantityCount);
        dest.writeString(orderExpiryDate);
        dest.writeString(orderReceiveDateTime);
        dest.writeString(sourceInstructionCode);
        dest.writeByte(allowOrderAmendmentIndicator ? (byte) 1 : (byte) 0);
        dest.writeByte(allowOrderCancellationIndicator ? (byte) 1 : (byte) 0);
        dest.writeList(executionResultList);
    }

    @SuppressWarnings("unchecked")
    protected Order(Parcel in) {
        orderId = in.readString();
        portfolioOrderReferenceNumber = in.readString();
        portfolioOrderReferenceTypeCode = in.readString();
        actionPortfolioOrderCode = in.readString();
        portfolioOrderTypeCode = (PortfolioOrderTypeCode) in.readSerializable();
        orderProcessingStatusCode = (OrderStatus) in.readSerializable();
        productId = in.readParcelable(ProductId.class.getClassLoader());
        productName = in.readString();
        investmentAccountId = in.readParcelable(AccountList.AccountId.class.getClassLoader());
        settlementAccountId = in.readParcelable(AccountList.AccountId.class.getClassLoader());
        currencyLimitPriceCode = in.readString();
        orderLimitPriceAmount = (BigDecimal) in.readSerializable();
        orderQuantityCount = (BigDecimal) in.readSerializable();
        orderDealtQuantityCount = (BigDecimal) in.readSerializable();
        orderOutstandingQuantityCount = (BigDecimal) in.readSerializable();
        orderExpiryDate = in.readString();
        orderReceiveDateTime = in.readString();
        sourceInstructionCode = in.readString();
        allowOrderAmendmentIndicator = in.readByte() != 0;
        allowOrderCancellationIndicator = in.readByte() != 0;
        executionResultList = in.readArrayList(OrderExecutionResult.class.getClassLoader());
    }

    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel source) {
            return new Order(source);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
