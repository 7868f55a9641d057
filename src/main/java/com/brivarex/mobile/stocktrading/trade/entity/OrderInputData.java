/*
 * Response holding the available trade dates and order types, mapped from JSON through Gson. It is
 * also passed between Android components by writing each list to the Parcel in a fixed order.
 */
package com.brivarex.mobile.stocktrading.trade.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderInputData extends BaseEntity implements Parcelable, Serializable {
    public static final Creator<OrderInputData> CREATOR = new Creator<OrderInputData>() {
        @Override
        public OrderInputData createFromParcel(Parcel in) {
            return new OrderInputData(in);
        }

        @Override
        public OrderInputData[] newArray(int size) {
            return new OrderInputData[size];
        }
    };

    /**
     * Each element is Parcelable, so writeList stores it as a Parcelable value.
     */
    @SerializedName("orderTradeDateList")
    public List<OrderTradeDate> orderTradeDateList;

    @SerializedName("portfolioOrderTypeList")
    public List<PortfolioOrderType> portfolioOrderTypeList;

    public OrderInputData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two lists must be written in the same order the Parcel constructor reads them.
        dest.writeList(this.orderTradeDateList);
        dest.writeList(this.portfolioOrderTypeList);
    }

    /**
     * readList appends to an existing list, so each list is created first. A null list is written
     * with a -1 size and comes back as an empty list, not as null.
     */
    protected OrderInputData(Parcel in) {
        this.orderTradeDateList = new ArrayList<OrderTradeDate>();
        // The element class loader is passed so the Parcel can rebuild OrderTradeDate objects.
        in.readList(this.orderTradeDateList, OrderTradeDate.class.getClassLoader());
        this.portfolioOrderTypeList = new ArrayList<PortfolioOrderType>();
        in.readList(this.portfolioOrderTypeList, PortfolioOrderType.class.getClassLoader());
    }
}
