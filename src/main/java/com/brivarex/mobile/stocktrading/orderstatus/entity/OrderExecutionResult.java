/*
 * Holds one order execution as Gson reads it, with dealt price and quantity kept as BigDecimal and
 * the remaining values as strings.
 */
package com.brivarex.mobile.stocktrading.orderstatus.entity;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;

import java.io.Serializable;
import java.math.BigDecimal;

public class OrderExecutionResult extends BaseEntity implements Serializable {
	@SerializedName("orderDealtPriceAmount")
	public BigDecimal orderDealtPriceAmount;
	@SerializedName("orderDealtQuantityCount")
	public BigDecimal orderDealtQuantityCount;
	@SerializedName("orderExecutionReceiveDateTime")
	public String orderExecutionReceiveDateTime;
	@SerializedName("executionResultReferenceNumber")
	public String executionResultReferenceNumber;

	/**
	 * Gson matches JSON keys by the annotation, not the field name: this field is read from
	 * "currencyDealPriceCode" and the next one from "orderProjectedSettlemenDate".
	 */
	@SerializedName("currencyDealPriceCode")
	public String portfolioOrderReferenceNumber;
	@SerializedName("orderProjectedSettlemenDate")
	public String currencyDealPriceCode;
}
