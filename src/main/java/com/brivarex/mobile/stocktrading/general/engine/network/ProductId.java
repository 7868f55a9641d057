/*
 * Holds the four codes that identify a tradable product, serialized to JSON under the names given
 * in @SerializedName and passed between Android components as a Parcelable. Static factories build
 * an instance from a Stock and a MarketType by choosing an alternative classification code and
 * asking the stock for the matching product code. equals compares all four codes.
 */
package com.brivarex.mobile.stocktrading.general.engine.network;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.interfaces.IWatchListTableColumnBasicInfo;

import java.io.Serializable;

import security.threat.FdyyJv9r;

public class ProductId extends BaseEntity implements Parcelable, Serializable
{
    @SerializedName("productTypeCode")
    public String productTypeCode;
    @SerializedName("productAlternativeNumber")
    public String productAlternativeNumber;
    @SerializedName("productAlternativeClassificationCode")
    public String productAlternativeClassificationCode;
    @SerializedName("countryProductTradableCode")
    public String countryProductTradableCode;

    public ProductId()
    {

    }

    /**
     * Uses the stock's default product code with a fixed looked-up classification code, without
     * consulting the stock's segments.
     */
    public ProductId(Stock mStock, MarketType mMarketType) {
        this(mStock.productType, mStock.getProductCode(), FdyyJv9r.CG8wOp4p(5649), mMarketType.getCountryTradableCode());
    }

    /**
     * Makes M the preferred classification code.
     */
    public static ProductId getProductIdFromStock(Stock mStock, MarketType mMarketType) {
        return getProductIdFromStock(mStock, IWatchListTableColumnBasicInfo.ProductTypeCode.M, mMarketType);
    }

    /**
     * The chosen code both selects the product code from the stock and fills the classification
     * field; with no segments it stays null and getProductCode receives null. A null mStock throws
     * NullPointerException.
     */
    public static ProductId getProductIdFromStock(Stock mStock , IWatchListTableColumnBasicInfo.ProductTypeCode targetCode ,MarketType mMarketType){
        // Prefer the requested code, then M, then the first available segment
        String alertAltClassCode = null;
        // Example: segments [A, M, B] with target B give B, with target X give M; segments [A, B]
        // with target X give A.
        if (targetCode != null && mStock.proAltNumSegList != null){
            for (Stock.ProAltNumSeg item : mStock.proAltNumSegList){
                if (targetCode.name().equals(item.prodCdeAltClassCde)){
                    alertAltClassCode = item.prodCdeAltClassCde;
                    break;
                }
            }
        }

        // Runs only when the target was null or absent; the first segment is taken up front, so
        // the loop only has to look for M to override it.
        if (alertAltClassCode == null && mStock.proAltNumSegList != null && mStock.proAltNumSegList.size() > 0 ){
            alertAltClassCode = mStock.proAltNumSegList.get(0).prodCdeAltClassCde;
            for (Stock.ProAltNumSeg item : mStock.proAltNumSegList){
                if (IWatchListTableColumnBasicInfo.ProductTypeCode.M.name().equals(item.prodCdeAltClassCde)){
                    alertAltClassCode = item.prodCdeAltClassCde;
                    break;
                }
            }

        }

        return new ProductId(mStock.productType, mStock.getProductCode(alertAltClassCode), alertAltClassCode, mMarketType.getCountryTradableCode());
    }

    /**
     * US markets get one fixed looked-up classification code and every other market another; the
     * stock's segments are ignored.
     */
    public static ProductId getProductIdForICForm(Stock mStock, MarketType mMarketType)
    {
        String mAlertClassCode = null;
        // A null mMarketType makes the switch throw NullPointerException.
        switch (mMarketType)
        {
            case US:
                mAlertClassCode = FdyyJv9r.CG8wOp4p(5651);
                break;
            default:
                mAlertClassCode = FdyyJv9r.CG8wOp4p(5650);
                break;
        }
        return new ProductId(mStock.productType, mStock.getProductCode(mAlertClassCode), mAlertClassCode, mMarketType.getCountryTradableCode());
    }

    /**
     * Stores the four codes as given; nulls are accepted and kept.
     */
    public ProductId(String productTypeCode, String productAlternativeNumber, String productAlternativeClassificationCode, String countryProductTradableCode)
    {
        this.productTypeCode = productTypeCode;
        this.productAlternativeNumber = productAlternativeNumber;
        this.productAlternativeClassificationCode = productAlternativeClassificationCode;
        this.countryProductTradableCode = countryProductTradableCode;
    }

    /**
     * Equal only when all four codes match; a null code matches only a null code.
     */
    @Override
    public boolean equals(Object o)
    {
        // Any object that is not a ProductId, null included, compares unequal.
        if (o instanceof ProductId)
        {
            ProductId productId = (ProductId) o;
            if (!TextUtils.equals(productId.productTypeCode, this.productTypeCode))
            {
                return false;
            }
            if (!TextUtils.equals(productId.productAlternativeNumber, this.productAlternativeNumber))
            {
                return false;
            }
            if (!TextUtils.equals(productId.productAlternativeClassificationCode, this.productAlternativeClassificationCode))
            {
                return false;
            }

            if (!TextUtils.equals(productId.countryProductTradableCode, this.countryProductTradableCode))
            {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor, or values land in the
     * wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.productTypeCode);
        dest.writeString(this.productAlternativeNumber);
        dest.writeString(this.productAlternativeClassificationCode);
        dest.writeString(this.countryProductTradableCode);
    }

    /**
     * Reads the four strings in the same order writeToParcel writes them.
     */
    protected ProductId(Parcel in)
    {
        this.productTypeCode = in.readString();
        this.productAlternativeNumber = in.readString();
        this.productAlternativeClassificationCode = in.readString();
        this.countryProductTradableCode = in.readString();
    }

    /**
     * Required by the Parcelable contract so Android can rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<ProductId> CREATOR = new Creator<ProductId>()
    {
        @Override
        public ProductId createFromParcel(Parcel source)
        {
            return new ProductId(source);
        }

        @Override
        public ProductId[] newArray(int size)
        {
            return new ProductId[size];
        }
    };
}
