/*
 * Wraps one PortfolioOrderTypeCode so it can be parsed from JSON, passed as a Parcelable, and
 * listed per market. It is parceled as the enum ordinal, with -1 marking null. getValues turns a
 * requested list, or all codes when none is given, into the list that
 * PortfolioOrderTypeCode.getValues returns for the market, then wraps each result in a new object.
 */
package com.brivarex.mobile.stocktrading.trade.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PortfolioOrderType extends BaseEntity implements Parcelable, Serializable {
    public static final Creator<PortfolioOrderType> CREATOR = new Creator<PortfolioOrderType>() {
        @Override
        public PortfolioOrderType createFromParcel(Parcel in) {
            return new PortfolioOrderType(in);
        }

        @Override
        public PortfolioOrderType[] newArray(int size) {
            return new PortfolioOrderType[size];
        }
    };
    @SerializedName("portfolioOrderTypeCode")
    public PortfolioOrderTypeCode portfolioOrderTypeCode;

    public PortfolioOrderType(final PortfolioOrderTypeCode portfolioOrderTypeCode) {
        this.portfolioOrderTypeCode = portfolioOrderTypeCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Stores the ordinal rather than the name, so reading it back depends on the same enum
        // constant order.
        dest.writeInt(this.portfolioOrderTypeCode == null ? -1 : this.portfolioOrderTypeCode.ordinal());
    }

    public PortfolioOrderType() {
    }

    /**
     * -1 restores null; any other value indexes PortfolioOrderTypeCode.values().
     */
    protected PortfolioOrderType(Parcel in) {
        int tmpPortfolioOrderTypeCode = in.readInt();
        this.portfolioOrderTypeCode = tmpPortfolioOrderTypeCode == -1 ? null : PortfolioOrderTypeCode.values()[tmpPortfolioOrderTypeCode];
    }

    /**
     * A null needOrderTypes means every enum code is offered. Otherwise the codes are taken from
     * the list as given, with duplicates and null codes kept. The market-specific choice is made
     * by PortfolioOrderTypeCode.getValues.
     */
    public static List<PortfolioOrderType> getValues(final MarketType marketType, final List<PortfolioOrderType> needOrderTypes) {
        List<PortfolioOrderTypeCode> needOrderCodes = new ArrayList<PortfolioOrderTypeCode>();
        if (needOrderTypes != null) {
            for (PortfolioOrderType needOrderType : needOrderTypes) {
                needOrderCodes.add(needOrderType.portfolioOrderTypeCode);
            }
        } else {
            // Asks with every constant of PortfolioOrderTypeCode, in declaration order.
            needOrderCodes.addAll(Arrays.asList(PortfolioOrderTypeCode.values()));
        }
        List<PortfolioOrderTypeCode> portfolioOrderTypes = PortfolioOrderTypeCode.getValues(marketType, needOrderCodes);

        List<PortfolioOrderType> returnPortfolioOrderTypes = new ArrayList<PortfolioOrderType>();
        // Each returned code gets a new wrapper; the caller's input objects are never reused in
        // the result.
        for (PortfolioOrderTypeCode portfolioOrderType : portfolioOrderTypes) {
            PortfolioOrderType newPortfolioOrderType = new PortfolioOrderType();
            newPortfolioOrderType.portfolioOrderTypeCode = portfolioOrderType;
            returnPortfolioOrderTypes.add(newPortfolioOrderType);
        }
        return returnPortfolioOrderTypes;
    }
}
