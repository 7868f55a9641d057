/*
 * Gson-mapped response carrying the list of portfolio order types for the order-types call.
 */
package com.brivarex.mobile.stocktrading.trade.entity;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;

import java.util.List;

public class OrderTypes extends BaseEntity {

    @SerializedName("portfolioOrderTypeList")
    public List<PortfolioOrderType> portfolioOrderTypeList;

}
