/*
 * Holds a page of orders parsed by Gson, with orderList and a Pagination taken from their
 * annotated keys; either field stays null when its key is absent.
 */
package com.brivarex.mobile.stocktrading.orderstatus.entity;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;

import java.util.List;

public class OrderStatusList extends BaseEntity {

	@SerializedName("orderList")
	public List<Order> orderList;

	@SerializedName("paginationResponse")
	public Pagination paginationResponse;
}
