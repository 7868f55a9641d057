/*
 * Describes one of a user's watchlists as an ORMLite row that can also be parcelled or serialised.
 * The database generates watchListId. Preset watchlists get position 0 and isDefaultWatchList
 * true, and their display name is looked up from a string resource built from the market's
 * exchange code instead of being taken from the stored name. The Parcel constructor must read
 * fields in exactly the order writeToParcel writes them.
 */
package com.brivarex.mobile.stocktrading.watchlist.entity.schema;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivarex.mobile.stocktrading.general.engine.database.IDatabaseHelper;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.ResourceStringHelper;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import security.threat.FdyyJv9r;

@DatabaseTable(tableName = "SelectWatchListData")
public class SelectWatchListData extends BaseEntity implements Parcelable, IDatabaseHelper.DatabaseEntity, Serializable {
    /**
     * Null until the row is inserted, at which point ORMLite fills in the generated key.
     */
    @DatabaseField(columnName = "watchListId", generatedId = true)
    public Integer watchListId;

    /**
     * Together with watchListName and watchListMarketType this forms a unique combination. One
     * uuid cannot hold two watchlists of the same name in one market, though a name may repeat
     * across markets.
     */
    @DatabaseField(columnName = "uuid", canBeNull = false, uniqueCombo = true, index = true)
    public String uuid;

    @DatabaseField(columnName = "position", canBeNull = false)
    public Integer position;

    @DatabaseField(columnName = "watchListName", canBeNull = false, uniqueCombo = true)
    public String watchListName;

    /**
     * Stored by enum name in the database but by ordinal in a Parcel, so only parcelled values
     * depend on the constants' order.
     */
    @DatabaseField(columnName = "watchListMarketType", canBeNull = false, dataType = DataType.ENUM_STRING, uniqueCombo = true)
    public MarketType watchListMarketType;

    @DatabaseField(columnName = "watchListItemCount")
    public int watchListItemCount;

    @DatabaseField(columnName = "isDefaultWatchList")
    public boolean isDefaultWatchList = false;

    public static final String TABLE_NAME = null;

    static {
        FdyyJv9r.FVbcFwfK(SelectWatchListData.class);
    }

    /**
     * ORMLite needs a no-argument constructor to build the rows it reads.
     */
    public SelectWatchListData() {
    }

    /**
     * watchListId stays null until insert, and isDefaultWatchList stays false.
     */
    public SelectWatchListData(Context context, int position, String watchListName, MarketType watchListMarketType) {
        this.uuid = UserManager.getInstance().getUuid(context);
        this.position = position;
        this.watchListName = watchListName;
        this.watchListMarketType = watchListMarketType;
    }

    /**
     * Stores the name resolved at creation time, which is a fixed fallback string when context is
     * null.
     */
    public static SelectWatchListData getPresetWatchlist(Context context, MarketType watchListMarketType) {
        SelectWatchListData selectWatchListData = new SelectWatchListData();
        selectWatchListData.uuid = UserManager.getInstance().getUuid(context);
        selectWatchListData.position = 0;
        selectWatchListData.watchListName = getWatchListName(context, watchListMarketType);
        selectWatchListData.watchListMarketType = watchListMarketType;
        selectWatchListData.isDefaultWatchList = true;

        return selectWatchListData;
    }

    public static String getWatchListName(Context context, MarketType watchListMarketType) {
        // The resource name is a fixed prefix plus the market's exchange code in lower case; for
        // example, a code of XY gives the suffix xy.
        String xDefaultWatchListRsName = FdyyJv9r.CG8wOp4p(8588) + watchListMarketType.getCountryExchangeCode(ApiAction.WatchList).toLowerCase();
        return context != null ? ResourceStringHelper.getStringByName(context, xDefaultWatchListRsName) : FdyyJv9r.CG8wOp4p(8589);
    }

    public String getWatchListName(Context context) {
        String displayName = watchListName;
        // Default watchlists ignore the stored name and resolve it from resources on every call. A
        // null watchListMarketType here throws NullPointerException.
        if (isDefaultWatchList) {
            String xDefaultWatchListRsName = FdyyJv9r.CG8wOp4p(8591) + watchListMarketType.getCountryExchangeCode(ApiAction.WatchList).toLowerCase();
            displayName = context != null ? ResourceStringHelper.getStringByName(context, xDefaultWatchListRsName) : FdyyJv9r.CG8wOp4p(8592);
        }
        return displayName;
    }

    public String getTableName() {
        return FdyyJv9r.CG8wOp4p(8590);
    }

    @Override
    public Class getClazz() {
        return SelectWatchListData.class;
    }

    @Override
    public String toString() {
        // isDefaultWatchList is left out of this text.
        return FdyyJv9r.CG8wOp4p(8593) + watchListId +
                FdyyJv9r.CG8wOp4p(8594) + uuid +
                FdyyJv9r.CG8wOp4p(8595) + position +
                FdyyJv9r.CG8wOp4p(8596) + watchListName +
                FdyyJv9r.CG8wOp4p(8597) + watchListMarketType +
                FdyyJv9r.CG8wOp4p(8598) + watchListItemCount;
    }

    /**
     * readValue and writeValue are used for the Integer fields, so a null id or position survives
     * the round trip instead of turning into zero.
     */
    protected SelectWatchListData(Parcel in) {
        this.watchListId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.uuid = in.readString();
        this.position = (Integer) in.readValue(Integer.class.getClassLoader());
        this.watchListName = in.readString();
        int tmpWatchListMarketType = in.readInt();
        this.watchListMarketType = tmpWatchListMarketType == -1 ? null : MarketType.values()[tmpWatchListMarketType];
        this.watchListItemCount = in.readInt();
        this.isDefaultWatchList = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.watchListId);
        dest.writeString(this.uuid);
        dest.writeValue(this.position);
        dest.writeString(this.watchListName);
        dest.writeInt(this.watchListMarketType == null ? -1 : this.watchListMarketType.ordinal());
        dest.writeInt(this.watchListItemCount);
        dest.writeByte((byte) (this.isDefaultWatchList ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SelectWatchListData> CREATOR = new Parcelable.Creator<SelectWatchListData>() {
        @Override
        public SelectWatchListData createFromParcel(Parcel source) {
            return new SelectWatchListData(source);
        }

        @Override
        public SelectWatchListData[] newArray(int size) {
            return new SelectWatchListData[size];
        }
    };
}
