package com.brivarex.mobile.stocktrading.trade.entity;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;

/**
 * Answer of the customer eligibility check. An empty reason list means the customer may trade.
 */
public class ValidateEligibility extends BaseEntity {

    @SerializedName("ineligibleReasonCode")
    public String ineligibleReasonCode;

    @SerializedName("ineligibleReasonCodeList")
    public String[] ineligibleReasonCodeList;

}
