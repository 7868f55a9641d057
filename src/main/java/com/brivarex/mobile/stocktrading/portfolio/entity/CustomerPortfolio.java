/*
 * Holds one page of a customer's holdings, filled by Gson through the SerializedName keys and
 * passed between Android components through Parcel. CustomerPortfolio wraps a Pagination and a
 * list of Holding. Each Holding carries quantities, trade-permission flags and a ProductId, and
 * supplies watch-list column info by deriving its product code from that ProductId. In both
 * classes, writeToParcel and the Parcel constructor must handle fields in the same order, or
 * unparcelled objects get values in the wrong fields.
 */
package com.brivarex.mobile.stocktrading.portfolio.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.engine.network.ProductId;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.general.interfaces.IWatchListTableColumnBasicInfo;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Pagination;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import security.threat.StringDecoder;

public class CustomerPortfolio extends BaseEntity implements Parcelable, Serializable {
    @SerializedName("paginationResponse")
    public Pagination pagination;

    @SerializedName("holdingList")
    public List<Holding> holdingList;

    /**
     * Android uses this to rebuild a CustomerPortfolio from a Parcel, handing off to the protected
     * Parcel constructor.
     */
    public static final Creator<CustomerPortfolio> CREATOR = new Creator<CustomerPortfolio>() {
        @Override
        public CustomerPortfolio createFromParcel(Parcel in) {
            return new CustomerPortfolio(in);
        }

        @Override
        public CustomerPortfolio[] newArray(int size) {
            return new CustomerPortfolio[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Pagination is written first and the list second; the Parcel constructor reads them in
        // the same order.
        dest.writeParcelable(this.pagination, flags);
        dest.writeList(this.holdingList);
    }

    public CustomerPortfolio() {
    }

    protected CustomerPortfolio(Parcel in) {
        this.pagination = in.readParcelable(Pagination.class.getClassLoader());
        // readList fills an existing list rather than creating one, so a fresh list is allocated
        // first and holdingList is never left null after unparcelling.
        this.holdingList = new ArrayList<>();
        // The Holding class loader lets readList resolve each element, which writeList stored as a
        // Parcelable value.
        in.readList(this.holdingList, Holding.class.getClassLoader());
    }

    /**
     * A single position in the portfolio; it also serves as a watch-list row through
     * IWatchListTableColumnBasicInfo.
     */
    public static class Holding extends BaseEntity implements Parcelable, IWatchListTableColumnBasicInfo, Serializable {
        @SerializedName("sellProductAvailableIndicator")
        public Boolean sellProductAvailableIndicator;

        @SerializedName("productAvailableTradeQuantityCount")
        public BigDecimal productAvailableTradeQuantityCount;

        @SerializedName("allowTwoWayLimitOrderIndicator")
        public Boolean allowTwoWayLimitOrderIndicator;

        @SerializedName("allowTargetBuySellOrderIndicator")
        public Boolean allowTargetBuySellOrderIndicator;

        @SerializedName("productId")
        public ProductId productId;

        @SerializedName("productPortfolioQuantityCount")
        public BigDecimal productPortfolioQuantityCount;

        @SerializedName("countryExchangeCode")
        public String countryExchangeCode;

        @SerializedName("priceAvailableIndicator")
        public Boolean priceAvailableIndicator;

        @SerializedName("productAvailabilityIndicator")
        public Boolean productAvailabilityIndicator;

        @SerializedName("productName")
        public String productName;

        @SerializedName("allowStopLossOrderIndicator")
        public Boolean allowStopLossOrderIndicator;

        /**
         * Returns productId.productAlternativeNumber when it is present and non-empty. A null
         * productId and an empty alternative number each return their own fallback string from
         * StringDecoder, so the two cases can give different results.
         */
        @Override
        public String getProductCode() {
            if (productId == null) {
                return StringDecoder.decode(4885);
            }

            if (TextUtils.isEmpty(productId.productAlternativeNumber)) {
                return StringDecoder.decode(4886);
            }

            return productId.productAlternativeNumber;
        }

        /**
         * The type code is ignored, so every product type gets the same code as the no-argument
         * overload.
         */
        public String getProductCode(IWatchListTableColumnBasicInfo.ProductTypeCode productTypeCode) {
            return getProductCode();
        }

        @Override
        public String getWatchListDisplayName() {
            return productName;
        }

        /**
         * True when getProductCode yields a non-empty string; for a missing productId or
         * alternative number this depends on the fallback string returned.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(getProductCode());
        }

        /**
         * Like the getProductCode overload, the type code has no effect on the result.
         */
        public boolean isValid(IWatchListTableColumnBasicInfo.ProductTypeCode productTypeCode) {
            return isValid();
        }

        /**
         * Returns null when the response had no tradable quantity; callers must handle null rather
         * than assume zero.
         */
        public BigDecimal getTradableQuantity() {
            if (this.productAvailableTradeQuantityCount == null) {
                return null;
            }
            return productAvailableTradeQuantityCount;
        }

        /**
         * Total quantity held, as opposed to the tradable quantity; null when the response left it
         * out.
         */
        public BigDecimal getQuantity() {
            return productPortfolioQuantityCount;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeValue keeps the Boolean flags nullable. BigDecimal values go through
            // writeSerializable because Parcel has no BigDecimal writer.
            dest.writeValue(this.sellProductAvailableIndicator);
            dest.writeSerializable(this.productAvailableTradeQuantityCount);
            dest.writeValue(this.allowTwoWayLimitOrderIndicator);
            dest.writeValue(this.allowTargetBuySellOrderIndicator);
            dest.writeParcelable(this.productId, flags);
            dest.writeSerializable(this.productPortfolioQuantityCount);
            dest.writeString(this.countryExchangeCode);
            dest.writeValue(this.priceAvailableIndicator);
            dest.writeValue(this.productAvailabilityIndicator);
            dest.writeString(this.productName);
            dest.writeValue(this.allowStopLossOrderIndicator);
        }

        public Holding() {
        }

        protected Holding(Parcel in) {
            // Reads must mirror writeToParcel field by field; a null written by writeValue or
            // writeSerializable comes back as null, so the casts are safe for absent values.
            this.sellProductAvailableIndicator = (Boolean) in.readValue(Boolean.class.getClassLoader());
            this.productAvailableTradeQuantityCount = (BigDecimal) in.readSerializable();
            this.allowTwoWayLimitOrderIndicator = (Boolean) in.readValue(Boolean.class.getClassLoader());
            this.allowTargetBuySellOrderIndicator = (Boolean) in.readValue(Boolean.class.getClassLoader());
            this.productId = in.readParcelable(ProductId.class.getClassLoader());
            this.productPortfolioQuantityCount = (BigDecimal) in.readSerializable();
            this.countryExchangeCode = in.readString();
            this.priceAvailableIndicator = (Boolean) in.readValue(Boolean.class.getClassLoader());
            this.productAvailabilityIndicator = (Boolean) in.readValue(Boolean.class.getClassLoader());
            this.productName = in.readString();
            this.allowStopLossOrderIndicator = (Boolean) in.readValue(Boolean.class.getClassLoader());
        }

        public static final Creator<Holding> CREATOR = new Creator<Holding>() {
            @Override
            public Holding createFromParcel(Parcel source) {
                return new Holding(source);
            }

            @Override
            public Holding[] newArray(int size) {
                return new Holding[size];
            }
        };

        /**
         * No file descriptors are written, so there are no content flags.
         */
        @Override
        public int describeContents() {
            return 0;
        }
    }
}
