/*
 * Links a user's uuid to one watchlist by its id, name and market, as an ORMLite row that can also
 * be parcelled or serialised. getUserDefaultWatchListData copies these values from a
 * SelectWatchListData, takes its display name and keeps its isDefaultWatchList flag. That flag
 * lets getWatchListName resolve default entries' names from string resources again later. Parcel
 * fields are read back in the order writeToParcel writes them.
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
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import security.threat.FdyyJv9r;

@DatabaseTable(tableName = "UserDefaultWatchListData")
public class UserDefaultWatchListData extends BaseEntity implements Parcelable, IDatabaseHelper.DatabaseEntity, Serializable {
    @DatabaseField(columnName = "keyid", generatedId = true)
    public Integer keyId;

    @DatabaseField(columnName = "uuid", canBeNull = false, uniqueCombo = true, index = true)
    public String uuid;

    /**
     * Must be non-null. A SelectWatchListData copied before its own insert still has a null id, so
     * a row built from it cannot be stored here.
     */
    @DatabaseField(columnName = "watchListId", canBeNull = false, uniqueCombo = true)
    public Integer watchListId;

    @DatabaseField(columnName = "watchListName")
    public String watchListName;

    /**
     * Unique together with uuid and watchListId, so a given watchlist is recorded at most once per
     * user and market. Nothing here stops different watchlists being stored for the same user and
     * market.
     */
    @DatabaseField(columnName = "marketType", canBeNull = false, uniqueCombo = true)
    public MarketType marketType;

    @DatabaseField(columnName = "isDefaultWatchList")
    public boolean isDefaultWatchList = false;

    static {
        FdyyJv9r.FVbcFwfK(UserDefaultWatchListData.class);
    }

    public UserDefaultWatchListData() {
    }

    /**
     * The int id is boxed into the Integer field. isDefaultWatchList stays false, so
     * getWatchListName returns the stored name.
     */
    public UserDefaultWatchListData(String uuid, int watchListId, String watchListName, MarketType marketType) {
        this.uuid = uuid;
        this.watchListId = watchListId;
        this.watchListName = watchListName;
        this.marketType = marketType;
    }

    public static UserDefaultWatchListData getUserDefaultWatchListData(Context context, SelectWatchListData selectWatchListData) {
        UserDefaultWatchListData userDefaultWatchListData = new UserDefaultWatchListData();
        userDefaultWatchListData.uuid = UserManager.getInstance().getUuid(context);
        userDefaultWatchListData.watchListId = selectWatchListData.watchListId;
        // For a default watchlist, the stored name is the resource text resolved with this context
        // at copy time.
        userDefaultWatchListData.watchListName = selectWatchListData.getWatchListName(context);
        userDefaultWatchListData.marketType = selectWatchListData.watchListMarketType;
        userDefaultWatchListData.isDefaultWatchList = selectWatchListData.isDefaultWatchList;
        return userDefaultWatchListData;
    }

    public String getTableName() {
        return FdyyJv9r.CG8wOp4p(9898);
    }

    @Override
    public Class getClazz() {
        return UserDefaultWatchListData.class;
    }

    protected UserDefaultWatchListData(Parcel in) {
        this.keyId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.uuid = in.readString();
        this.watchListId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.watchListName = in.readString();
        int tmpMarketType = in.readInt();
        this.marketType = tmpMarketType == -1 ? null : MarketType.values()[tmpMarketType];
        this.isDefaultWatchList = in.readByte() != 0;
    }

    /**
     * Unlike SelectWatchListData, a null context keeps the stored name rather than giving a fixed
     * fallback. With a context, default entries build the resource name from marketType, which
     * must then be non-null.
     */
    public String getWatchListName(Context context) {
        String watchListName = this.watchListName;
        if (isDefaultWatchList) {
            if (context != null) {
                String xWatchListNameRsName = FdyyJv9r.CG8wOp4p(9899) + this.marketType.getCountryExchangeCode(ApiAction.WatchList).toLowerCase();
                watchListName = ResourceStringHelper.getStringByName(context, xWatchListNameRsName);
            }
        }
        return watchListName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null keyId or watchListId distinct from zero.
        dest.writeValue(this.keyId);
        dest.writeString(this.uuid);
        dest.writeValue(this.watchListId);
        dest.writeString(this.watchListName);
        dest.writeInt(this.marketType == null ? -1 : this.marketType.ordinal());
        dest.writeByte((byte) (this.isDefaultWatchList ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UserDefaultWatchListData> CREATOR = new Parcelable.Creator<UserDefaultWatchListData>() {
        @Override
        public UserDefaultWatchListData createFromParcel(Parcel source) {
            return new UserDefaultWatchListData(source);
        }

        @Override
        public UserDefaultWatchListData[] newArray(int size) {
            return new UserDefaultWatchListData[size];
        }
    };

    public static final String TABLE_NAME = null;
}
