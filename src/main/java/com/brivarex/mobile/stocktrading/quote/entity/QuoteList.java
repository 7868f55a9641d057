/*
 * Quote-list response carrying price quotes, free-quote counters, the exchange update time and the
 * delayed flag, and able to travel in Android parcels. update folds another response into this
 * one, so the results of several smaller requests can be combined into one list.
 */
package com.brivarex.mobile.stocktrading.quote.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QuoteList extends QuoteCountError implements Parcelable, Serializable {

    @SerializedName("quoteRemaining")
    public Integer quoteRemaining;

    @SerializedName("priceQuoteList")
    public List<QuoteDetail.PriceQuote> priceQuoteList;

    @SerializedName("exchangeUpdatedTime")
    public String exchangeUpdatedTime;

    @SerializedName("totalFreeQuote")
    public Integer totalFreeQuote;

    @SerializedName("delay")
    public Boolean delay;

    @Override
    public Boolean isDelay() {
        // A null delay reads as not delayed.
        return delay != null && delay;
    }

    @Override
    public Integer getQuoteRemaining() {
        return quoteRemaining;
    }

    @Override
    public Integer getTotalFreeQuote() {
        return totalFreeQuote;
    }

    @Override
    public boolean isFromQuoteDetail() {
        return false;
    }

    public boolean hasUpdatedTime() {
        return !TextUtils.isEmpty(exchangeUpdatedTime);
    }

    public void update(QuoteList another) {
        if (another == null) {
            return;
        }

        // The message list and the message text are replaced only when the other response actually
        // has them.
        if (another.messageList != null) {
            messageList = another.messageList;
        }

        if (!TextUtils.isEmpty(another.message)) {
            message = another.message;
        }

        // delay is always overwritten, even with null, so the last response merged decides it.
        delay = another.delay;

        // The counters keep the smaller of two known values, and a null side takes the other's
        // value. For example, 5 here and 3 there gives 3; null here and 3 there gives 3; 5 here
        // and null there keeps 5.
        if (this.quoteRemaining == null) {
            this.quoteRemaining = another.quoteRemaining;
        } else if (another.quoteRemaining != null) {
            this.quoteRemaining = Math.min(this.quoteRemaining, another.quoteRemaining);
        }

        if (this.totalFreeQuote == null) {
            this.totalFreeQuote = another.totalFreeQuote;
        } else if (another.totalFreeQuote != null) {
            this.totalFreeQuote = Math.min(this.totalFreeQuote, another.totalFreeQuote);
        }

        // Quotes are appended in merge order; duplicates are not removed.
        if (this.priceQuoteList == null) {
            this.priceQuoteList = new ArrayList<>();
        }
        if (another.priceQuoteList != null) {
            this.priceQuoteList.addAll(another.priceQuoteList);
        }

        String thisUpdatedTime = this.exchangeUpdatedTime;
        String anotherUpdatedTime = another.exchangeUpdatedTime;
        String timePattern = DateTimeUtils.getTimePattern(9);
        Date dateThis = DateTimeUtils.parseDate(thisUpdatedTime, timePattern);
        Date dateAnother = DateTimeUtils.parseDate(anotherUpdatedTime, timePattern);
        // If either time is missing or does not parse with pattern 9, the other response's string
        // wins, even when it is null. Otherwise the later of the two times is kept.
        if (dateThis == null || dateAnother == null) {
            this.exchangeUpdatedTime = anotherUpdatedTime;
        }
        else {
            this.exchangeUpdatedTime = dateAnother.after(dateThis) ? anotherUpdatedTime : thisUpdatedTime;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these five fields are written, and the parcel constructor must read them back in
        // the same order and with the same types.
        dest.writeValue(this.quoteRemaining);
        dest.writeTypedList(this.priceQuoteList);
        dest.writeString(this.exchangeUpdatedTime);
        dest.writeValue(this.totalFreeQuote);
        dest.writeValue(this.delay);
    }

    public QuoteList() {
    }

    protected QuoteList(Parcel in) {
        this.quoteRemaining = (Integer) in.readValue(Integer.class.getClassLoader());
        this.priceQuoteList = in.createTypedArrayList(QuoteDetail.PriceQuote.CREATOR);
        this.exchangeUpdatedTime = in.readString();
        this.totalFreeQuote = (Integer) in.readValue(Integer.class.getClassLoader());
        this.delay = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Parcelable.Creator<QuoteList> CREATOR = new Parcelable.Creator<QuoteList>() {
        @Override
        public QuoteList createFromParcel(Parcel source) {
            return new QuoteList(source);
        }

        @Override
        public QuoteList[] newArray(int size) {
            return new QuoteList[size];
        }
    };
}
