/*
 * Stores a purchase price that a user typed in for one product, both as an ORMLite table row and
 * as a Parcelable. The context constructor turns the ProductId into JSON with Gson and stamps the
 * row with the current user's uuid from UserManager. The uuid and productIdJson columns form a
 * unique combination, so the database can hold at most one row per user and product. writeToParcel
 * and the Parcel constructor must keep the same field order for the object to survive a round
 * trip.
 */
package com.brivarex.mobile.stocktrading.portfolio.entity.schema;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.brivarex.mobile.stocktrading.general.engine.database.IDatabaseHelper;
import com.brivarex.mobile.stocktrading.general.engine.network.ProductId;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.j256.ormlite.field.DatabaseField;

import java.math.BigDecimal;

import security.threat.StringDecoder;

/**
 * getClazz and getTableName supply what IDatabaseHelper.DatabaseEntity asks for; getTableName
 * returns the decoded name from StringDecoder.
 */
public class CustomerInputPurchasePrice extends BaseEntity implements Parcelable, IDatabaseHelper.DatabaseEntity {

    public static final String TABLE_NAME = null;

    static {
        StringDecoder.initClass(CustomerInputPurchasePrice.class);
    }

    /*
     *  Definition for database fields.
     */
    @DatabaseField(columnName = "key_id", generatedId = true)
    public Integer key_id;
    /**
     * Forms a uniqueCombo with productIdJson: the same product may appear for different users, but
     * not twice for one user.
     */
    @DatabaseField(canBeNull = false, columnName = "uuid", uniqueCombo = true)
    public String uuid;
    /**
     * Indexed so that rows can be looked up by product. The JSON string itself is the key, so two
     * ProductId values that serialize to the same JSON count as the same product.
     */
    @DatabaseField(canBeNull = false, columnName = "productIdJson", index = true, uniqueCombo = true)
    public String productIdJson;
    /**
     * The only nullable column: a row may exist without a price.
     */
    @DatabaseField(canBeNull = true, columnName = "inputPrice")
    public BigDecimal inputPrice;

    @Override
    public Class getClazz() {
        return CustomerInputPurchasePrice.class;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used because key_id is a boxed Integer that stays null until the database
        // generates it. writeValue records a null marker instead of failing.
        dest.writeValue(this.key_id);
        dest.writeString(this.uuid);
        dest.writeString(this.productIdJson);
        // BigDecimal is Serializable, so it is written whole, with its scale, and null is
        // accepted.
        dest.writeSerializable(this.inputPrice);
    }

    public CustomerInputPurchasePrice() {
        /* Default constructor */
    }

    /**
     * key_id is left null so the database assigns it on insert. uuid depends on which user
     * UserManager reports for this context at construction time.
     */
    public CustomerInputPurchasePrice(Context context,ProductId productId, BigDecimal inputPrice) {
        this.productIdJson = new Gson().toJson(productId);
        this.uuid=UserManager.getInstance().getUuid(context);
        this.inputPrice = inputPrice;
    }

    /**
     * Reads key_id, uuid, productIdJson and inputPrice in exactly the order writeToParcel wrote
     * them. Reordering either side would shift every later field.
     */
    protected CustomerInputPurchasePrice(Parcel in) {
        this.key_id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.uuid = in.readString();
        this.productIdJson = in.readString();
        this.inputPrice = (BigDecimal) in.readSerializable();
    }

    public static final Creator<CustomerInputPurchasePrice> CREATOR = new Creator<CustomerInputPurchasePrice>() {
        @Override
        public CustomerInputPurchasePrice createFromParcel(Parcel source) {
            return new CustomerInputPurchasePrice(source);
        }

        @Override
        public CustomerInputPurchasePrice[] newArray(int size) {
            return new CustomerInputPurchasePrice[size];
        }
    };

    public String getTableName() {
        return StringDecoder.decode(13530);
    }
}
