/*
 * Wraps a single trade-date string returned by the server. It is parceled as that one string.
 */
package com.brivarex.mobile.stocktrading.trade.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;

import java.io.Serializable;

public class OrderTradeDate extends BaseEntity implements Parcelable, Serializable {
    public static final Creator<OrderTradeDate> CREATOR = new Creator<OrderTradeDate>() {
        @Override
        public OrderTradeDate createFromParcel(Parcel in) {
            return new OrderTradeDate(in);
        }

        @Override
        public OrderTradeDate[] newArray(int size) {
            return new OrderTradeDate[size];
        }
    };

    @SerializedName("orderTradeDate")
    public String orderTradeDate;

    public OrderTradeDate() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeString and readString both keep null, so a missing date comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderTradeDate);
    }

    /**
     * Reads the only field writeToParcel wrote.
     */
    protected OrderTradeDate(Parcel in) {
        this.orderTradeDate = in.readString();
    }
}
