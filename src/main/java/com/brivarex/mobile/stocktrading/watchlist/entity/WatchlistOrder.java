/*
 * Holds one watchlist sort choice, an item order type and a direction, and carries it across a
 * Parcel. writeToParcel writes the direction as one byte, then the enum ordinal with -1 for a null
 * type, and the Parcel constructor reads them back in that order.
 */
package com.brivarex.mobile.stocktrading.watchlist.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class WatchlistOrder implements Parcelable {
    protected WatchListItemOrderType orderType;
    protected boolean ascending;

    public WatchlistOrder(WatchListItemOrderType type, boolean ascending) {
        this.orderType = type;
        this.ascending = ascending;
    }

    public boolean isAscending() {
        return ascending;
    }

    public WatchListItemOrderType getOrderType() {
        return orderType;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByte((byte) (this.ascending ? 1 : 0));
        out.writeInt(this.orderType == null ? -1 : this.orderType.ordinal());
    }

    public static final Parcelable.Creator<WatchlistOrder> CREATOR = new Parcelable.Creator<WatchlistOrder>() {
        @Override
        public WatchlistOrder createFromParcel(Parcel source) {
            return new WatchlistOrder(source);
        }

        @Override
        public WatchlistOrder[] newArray(int size) {
            return new WatchlistOrder[size];
        }
    };

    protected WatchlistOrder(Parcel in) {
        this.ascending = in.readByte() != 0;
        int tmpOrderType = in.readInt();
        // The value depends on constant order: an ordinal of 2 becomes values()[2]. Reordering
        // WatchListItemOrderType therefore changes what parcelled data means, and a value past the
        // end throws ArrayIndexOutOfBoundsException.
        this.orderType = tmpOrderType == -1 ? null : WatchListItemOrderType.values()[tmpOrderType];
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
