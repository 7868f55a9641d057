/*
 * Carries paging state read from JSON by the annotated keys: start and end details, a
 * more-indicator, a direction code and a record limit. It can be copied whole through a Parcel or
 * Java serialization. The two-argument constructor turns a boolean into the direction code.
 */
package com.brivarex.mobile.stocktrading.orderstatus.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;

import java.io.Serializable;

import security.threat.FdyyJv9r;

public class Pagination extends BaseEntity implements Parcelable, Serializable {

	@SerializedName("startDetail")
	public String startDetail;

	@SerializedName("endDetail")
	public String endDetail;

	@SerializedName("moreIndicators")
	public String moreIndicators;

	@SerializedName("pagingDirectionCode")
	public String pagingDirectionCode;

	@SerializedName("maximumRecords")
	public Integer maximumRecords;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// The write order must match the read order in the Parcel constructor field by field;
		// writeValue keeps a null maximumRecords, which writeInt could not.
		dest.writeString(startDetail);
		dest.writeString(endDetail);
		dest.writeString(moreIndicators);
		dest.writeString(pagingDirectionCode);
		dest.writeValue(maximumRecords);
	}

	protected Pagination(final Parcel parcel) {
		startDetail = parcel.readString();
		endDetail = parcel.readString();
		moreIndicators = parcel.readString();
		pagingDirectionCode = parcel.readString();
		maximumRecords = (Integer) parcel.readValue(Integer.class.getClassLoader());
	}

	/**
	 * Android rebuilds Parcelable objects through this public static CREATOR field, which
	 * delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<Pagination> CREATOR = new Parcelable.Creator<Pagination>() {

		@Override
		public Pagination createFromParcel(final Parcel source) {
			return new Pagination(source);
		}


		@Override
		public Pagination[] newArray(final int size) {
			return new Pagination[size];
		}
	};

	/**
	 * Sets only the record limit and direction; startDetail, endDetail and moreIndicators stay
	 * null.
	 */
	public Pagination(int maximumRecords, boolean ascending) {
		this.maximumRecords = maximumRecords;
		this.pagingDirectionCode = getPagingDirection(ascending);
	}

	private String getPagingDirection(boolean ascending) {
		if (ascending) {
			return FdyyJv9r.CG8wOp4p(4237);
		} else {
			return FdyyJv9r.CG8wOp4p(4238);
		}
	}

	private boolean isAscending() {
		// equals is called on pagingDirectionCode, so a null code throws NullPointerException.
		if (pagingDirectionCode.equals(FdyyJv9r.CG8wOp4p(4239))) {
			return true;
		} else {
			return false;
		}
	}
}
