/*
 * Common base for customer-finance replies, adding a Gson-mapped message string to BaseEntity.
 */
package com.brivarex.mobile.stocktrading.general.entity.customer_finance;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;

public class CustomerFinanceResponse extends BaseEntity {
    @SerializedName("message")
    public String message;
}
