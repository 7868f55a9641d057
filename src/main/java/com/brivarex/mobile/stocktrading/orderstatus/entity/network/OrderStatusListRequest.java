/*
 * Builds the body of the order status list request from an account, pagination and an
 * OrderStatusQuery. The constructor takes the market code, date range and status filter from the
 * query and formats the dates as strings. It also replaces the initial productTypeCode with
 * another value.
 */
package com.brivarex.mobile.stocktrading.orderstatus.entity.network;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatus;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatusQuery;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Pagination;

import java.util.Calendar;

import security.threat.FdyyJv9r;

/**
 * Order status list request model.
 */
public class OrderStatusListRequest extends BaseEntity {
    @SerializedName("countryProductExchangeMarketCode")
    public String countryProductExchangeMarketCode;
    @SerializedName("investmentAccountChecksum")
    public String investmentAccountChecksum;
    @SerializedName("orderProcessingStatus")
    public OrderStatus orderProcessingStatus;
    @SerializedName("productTypeCode")
    public String productTypeCode = FdyyJv9r.CG8wOp4p(4292);
    @SerializedName("orderReceiveStartDate")
    public String orderReceiveStartDate;
    @SerializedName("orderReceiveEndDate")
    public String orderReceiveEndDate;
    @SerializedName("paginationRequest")
    public Pagination paginationRequest;

    public OrderStatusListRequest(MarketType marketType, AccountList.Account financialAccount, Pagination paginationRequest, OrderStatusQuery orderStatusQuery) {
        investmentAccountChecksum = financialAccount.checksum;
        productTypeCode = FdyyJv9r.CG8wOp4p(4293);
        // The exchange market code comes from the query's own marketType, requested for the
        // OrderStatusList action; the marketType parameter is not read.
        countryProductExchangeMarketCode = orderStatusQuery.marketType.getCountryExchangeCode(ApiAction.OrderStatusList);
        this.paginationRequest = paginationRequest;

        Calendar startDate = orderStatusQuery.startDate;
        Calendar endDate = orderStatusQuery.endDate;

        // Each bound is formatted with pattern 11 in the Hong Kong market time zone, whatever
        // market the query holds. A null bound leaves its field null, so one bound can be sent
        // without the other.
        if (startDate != null) {
            orderReceiveStartDate = DateTimeUtils.formatDate(startDate.getTime(), DateTimeUtils.getTimePattern(11),
                    MarketType.HONG_KONG.getTimeZone());
        }
        if (endDate != null) {
            orderReceiveEndDate = DateTimeUtils.formatDate(endDate.getTime(), DateTimeUtils.getTimePattern(11),
                    MarketType.HONG_KONG.getTimeZone());
        }

        // The cast throws ClassCastException if the query holds a status of another type; a null
        // status passes through as null.
        orderProcessingStatus = (OrderStatus) orderStatusQuery.orderStatus;
    }
}
