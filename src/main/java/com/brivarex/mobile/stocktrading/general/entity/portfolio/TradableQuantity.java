/*
 * Gson-mapped holder for a product's available trade quantity, kept as BigDecimal so fractional
 * counts stay exact.
 */
package com.brivarex.mobile.stocktrading.general.entity.portfolio;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;

import java.io.Serializable;
import java.math.BigDecimal;

public class TradableQuantity extends BaseEntity implements Serializable {

    @SerializedName("productAvailableTradeQuantityCount")
    public BigDecimal productAvailableTradeQuantityCount;

}
