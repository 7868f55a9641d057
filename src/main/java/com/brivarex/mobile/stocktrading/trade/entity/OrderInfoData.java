/*
 * Holds the state of an order form: type, quantity, price, expiry, both accounts, plus the
 * executed quantity and a cancellation flag taken from existing orders. Instances are built empty
 * by the UI or from an Order through the two extract methods. They are checked for completeness
 * with isAllFilled and compared with equals to detect edits. They move between Android components
 * as a Parcelable, so writeToParcel and the Parcel constructor must read and write the same fields
 * in the same order.
 */
package com.brivarex.mobile.stocktrading.trade.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.TradableQuantity;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.general.helper.DecimalUtils;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Order;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import security.threat.StringDecoder;

public class OrderInfoData extends BaseEntity implements Parcelable, Serializable {
    /**
     * Android's Parcelable contract requires this creator; it delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<OrderInfoData> CREATOR = new Creator<OrderInfoData>() {
        @Override
        public OrderInfoData createFromParcel(Parcel in) {
            return new OrderInfoData(in);
        }

        @Override
        public OrderInfoData[] newArray(int size) {
            return new OrderInfoData[size];
        }
    };
    @SerializedName("orderType")
    public PortfolioOrderTypeCode orderType;
    @SerializedName("quantity")
    public BigDecimal quantity;
    @SerializedName("price")
    public BigDecimal price;
    @SerializedName("expiryDate")
    public Date expiryDate;
    public AccountList.Account investmentAccount;
    public AccountList.Account settlementAccount;
    public boolean allowOrderCancellationIndicator;
    public BigDecimal executedQuantity;
    public TradableQuantity tradableQuantity;

    public OrderInfoData() {
        super();
    }

    /**
     * Builds a new object graph by serialising to JSON with a default Gson and parsing it back, so
     * nested accounts are fresh objects. Only what Gson can round-trip survives.
     */
    @Override
    public OrderInfoData clone() {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this), OrderInfoData.class);
    }

    /**
     * Compares type, quantity, price, expiry and both accounts, treating two nulls as equal. The
     * cancellation flag, executed quantity and tradable quantity are ignored. BigDecimal.equals
     * also compares scale, so 10.0 and 10.00 count as different.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof OrderInfoData)) {
            return false;
        }
        OrderInfoData data = (OrderInfoData) obj;
        boolean isOrderTypeSame = orderType != null && data.orderType != null ? orderType.equals(data.orderType) : orderType == null && data.orderType == null;
        boolean isQuantitySame = quantity != null && data.quantity != null ? quantity.equals(data.quantity) : quantity == null && data.quantity == null;
        boolean isSame = isOrderTypeSame && isQuantitySame;
        boolean isPriceSame = price != null && data.price != null ? price.equals(data.price) : price == null && data.price == null;
        isSame = isSame && isPriceSame;
        boolean isExpiryDate = expiryDate != null && data.expiryDate != null ? expiryDate.equals(data.expiryDate) : expiryDate == null && data.expiryDate == null;
        isSame = isSame && isExpiryDate;
        boolean isInvestmentAccountSame = investmentAccount != null && data.investmentAccount != null ? investmentAccount.equals(data.investmentAccount) : investmentAccount == null && data.investmentAccount == null;
        isSame = isSame && isInvestmentAccountSame;
        boolean isSettlementAccountSame = settlementAccount != null && data.settlementAccount != null ? settlementAccount.equals(data.settlementAccount) : settlementAccount == null && data.settlementAccount == null;
        isSame = isSame && isSettlementAccountSame;
        return isSame;
    }

    /**
     * For types L and I, a price is also required, and DecimalUtils.isLessOrEqual must not report
     * it as zero or below. Every type needs expiry, type, quantity and both accounts.
     */
    public boolean isAllFilled() {
        return (orderType == PortfolioOrderTypeCode.L || orderType == PortfolioOrderTypeCode.I)? (expiryDate != null &&
                orderType != null && (price != null && !DecimalUtils.isLessOrEqual(price, BigDecimal.ZERO)) &&
                quantity != null && investmentAccount != null  && settlementAccount != null) :
                (expiryDate != null && orderType != null && quantity != null &&
                 investmentAccount != null  && settlementAccount != null) ;
    }

    /**
     * Null-safe: with no order type chosen it returns false instead of asking the enum.
     */
    public boolean isLimitOrder() {
        if (orderType == null) return false;
        return orderType.isLimitOrder();
    }

    /**
     * BigDecimal.multiply adds the scales, so a price of 12.50 times a quantity of 200 gives
     * 2500.00. Returns null when either operand is missing.
     */
    public BigDecimal calculateAmount() {
        if (price != null && quantity != null) {
            return price.multiply(quantity);
        } else {
            return null;
        }
    }

    /**
     * Copies type, limit price, quantity, cancellation flag and dealt quantity from the order;
     * order and marketType must be non-null.
     */
    public static OrderInfoData extractInfoDataFromOrder(final Context context, final Order order, final MarketType marketType) {
        OrderInfoData orderInfoData = new OrderInfoData();
        orderInfoData.orderType = order.portfolioOrderTypeCode;
        orderInfoData.price = order.orderLimitPriceAmount;
        orderInfoData.quantity = order.orderQuantityCount;
        orderInfoData.allowOrderCancellationIndicator = order.allowOrderCancellationIndicator;
        orderInfoData.executedQuantity = order.orderDealtQuantityCount;

        DateTimeUtils.parseDate(order.orderExpiryDate, DateTimeUtils.getTimePattern(11), marketType.getTimeZone());

        return orderInfoData;
    }

    /**
     * Like extractInfoDataFromOrder, but also fills the accounts and the expiry date.
     */
    public static OrderInfoData extractInfoDataFromOrderDetail(final Context context, final MarketType marketType, final Order order, final AccountList.Account investmentAccount) {
        OrderInfoData orderInfoData = new OrderInfoData();
        orderInfoData.orderType = order.portfolioOrderTypeCode;
        orderInfoData.price = order.orderLimitPriceAmount;
        orderInfoData.quantity = order.orderQuantityCount;
        orderInfoData.allowOrderCancellationIndicator = order.allowOrderCancellationIndicator;
        orderInfoData.executedQuantity = order.orderDealtQuantityCount;
        orderInfoData.investmentAccount = investmentAccount;
        // Builds the settlement account from the default account and sets only its
        // settlementAccountId. Whether it then equals a fully loaded account depends on
        // Account.equals.
        if (order.settlementAccountId != null) {
            orderInfoData.settlementAccount = AccountList.Account.getDefaultAccount();
            orderInfoData.settlementAccount.settlementAccountId = order.settlementAccountId;
        }
        String timePattern = DateTimeUtils.getTimePattern(11);
        // A null or empty expiry string leaves expiryDate null. Otherwise it is parsed with
        // pattern 11 in the market's time zone, the same pattern and zone OrderConfirmationRequest
        // formats with.
        if (!TextUtils.isEmpty(order.orderExpiryDate)) {
            orderInfoData.expiryDate = DateTimeUtils.parseDate(order.orderExpiryDate, timePattern, marketType.getTimeZone());
        }
        return orderInfoData;
    }

    /**
     * selectedAccount must be non-null. An account with an investment account id fills the
     * investment slot; any other fills the settlement slot, and the other slot is left unchanged.
     */
    public void setAccount(final AccountList.Account selectedAccount) {
        if (selectedAccount.getInvestmentAccountId() != null) {
            investmentAccount = selectedAccount;
        } else {
            settlementAccount = selectedAccount;
        }
    }

    /**
     * When both quantities are present the result is quantity minus executed, for example 1000 −
     * 300 = 700; nothing stops it going negative. If either is null, the StringDecoder default is
     * returned.
     */
    public BigDecimal getOutstandingQuantity() {
        BigDecimal outstandingQuantity = new BigDecimal(StringDecoder.decode(8007));
        if (quantity != null && executedQuantity != null) {
            outstandingQuantity = quantity.subtract(executedQuantity);
        }
        return outstandingQuantity;
    }

    public boolean isAllowOrderCancellationIndicator() {
        return allowOrderCancellationIndicator;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order type is written as its ordinal and the expiry as epoch milliseconds, with -1
     * marking null in both. The boolean is written as one byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(orderType == null ? -1 : orderType.ordinal());
        dest.writeSerializable(this.quantity);
        dest.writeSerializable(this.price);
        dest.writeLong(this.expiryDate != null ? this.expiryDate.getTime() : -1);
        dest.writeParcelable(this.investmentAccount, flags);
        dest.writeParcelable(this.settlementAccount, flags);
        dest.writeByte(this.allowOrderCancellationIndicator ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.executedQuantity);
        dest.writeSerializable(this.tradableQuantity);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. The ordinal indexes
     * PortfolioOrderTypeCode.values(), so the writer and reader must share the same enum constant
     * order.
     */
    protected OrderInfoData(Parcel in) {
        int tmpOrderType = in.readInt();
        this.orderType = tmpOrderType == -1 ? null : PortfolioOrderTypeCode.values()[tmpOrderType];
        this.quantity = (BigDecimal) in.readSerializable();
        this.price = (BigDecimal) in.readSerializable();
        long tmpExpiryDate = in.readLong();
        this.expiryDate = tmpExpiryDate == -1 ? null : new Date(tmpExpiryDate);
        this.investmentAccount = in.readParcelable(AccountList.Account.class.getClassLoader());
        this.settlementAccount = in.readParcelable(AccountList.Account.class.getClassLoader());
        this.allowOrderCancellationIndicator = in.readByte() != 0;
        this.executedQuantity = (BigDecimal) in.readSerializable();
        this.tradableQuantity = (TradableQuantity) in.readSerializable();
    }

}
