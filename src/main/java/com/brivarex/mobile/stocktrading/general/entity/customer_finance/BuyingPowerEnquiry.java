/*
 * Holds a buying-power amount and its currency code. Gson fills both from JSON, and the object can
 * also travel between Android components through a Parcel. writeToParcel and the Parcel
 * constructor must handle the two fields in the same order: the string first, then the BigDecimal
 * as a Serializable. The currency code also selects a short currency resource through
 * CurrencyHelper.
 */
package com.brivarex.mobile.stocktrading.general.entity.customer_finance;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.helper.CurrencyHelper;

import java.io.Serializable;
import java.math.BigDecimal;

public class BuyingPowerEnquiry extends CustomerFinanceResponse implements Parcelable, Serializable {

    public static final Creator<BuyingPowerEnquiry> CREATOR = new Creator<BuyingPowerEnquiry>() {
        @Override
        public BuyingPowerEnquiry createFromParcel(Parcel in) {
            return new BuyingPowerEnquiry(in);
        }

        @Override
        public BuyingPowerEnquiry[] newArray(int size) {
            return new BuyingPowerEnquiry[size];
        }
    };

    @SerializedName("currencyBuyingPowerCode")
    public String currencyBuyingPowerCode;

    @SerializedName("buyingPowerAmount")
    public BigDecimal buyingPowerAmount;

    @Override
    public int describeContents() {
        return 0;
    }

    public BuyingPowerEnquiry() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reordering either side would
     * misread the parcel.
     */
    protected BuyingPowerEnquiry(Parcel in) {
        currencyBuyingPowerCode = in.readString();
        buyingPowerAmount = (BigDecimal) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(currencyBuyingPowerCode);
        dest.writeSerializable(buyingPowerAmount);
    }

    /**
     * Passes the raw code to CurrencyHelper; the result for a null or unrecognised code is
     * whatever that helper returns.
     */
    public int getCurrencyRes() {
        return CurrencyHelper.getCurrencyShortRes(currencyBuyingPowerCode);
    }

}
