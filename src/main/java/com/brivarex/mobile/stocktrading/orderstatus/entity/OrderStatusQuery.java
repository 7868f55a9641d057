/*
 * Holds the order-status search criteria: market, start and end Calendars, transaction type, order
 * type and status. Builder fills in missing dates in build(), so every built query has both dates
 * set.
 */
package com.brivarex.mobile.stocktrading.orderstatus.entity;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;

import java.io.Serializable;
import java.util.Calendar;

public class OrderStatusQuery implements Serializable {

	public MarketType marketType;
	public Calendar startDate;
	public Calendar endDate;
	public OrderStatusTransactionType transactionType;
	public Enum<PortfolioOrderTypeCode> portfolioOrderType;
	public Enum<OrderStatus> orderStatus;

	public OrderStatusQuery(MarketType marketType) {
		this.marketType = marketType;
	}

	public static class Builder {

		/**
		 * The builder has no setters, so this package-private field is where criteria are set
		 * before build, which returns this same instance.
		 */
		OrderStatusQuery query;

		public Builder(MarketType marketType) {
			query = new OrderStatusQuery(marketType);
		}

		public OrderStatusQuery build() {

			// A missing end takes the start, so a query with only a start date covers that single
			// day.
			if (query.endDate == null) {
				query.endDate = query.startDate;
			}

			// This branch is reached only when both dates were missing; the end then becomes the
			// current time in the Hong Kong time zone.
			if (query.endDate == null) {
				Calendar endDate = Calendar.getInstance(MarketType.HONG_KONG.getTimeZone());
				query.endDate = endDate;
			}

			// The start is counted back from now, not from an end date that was already set, and a
			// null marketType throws NullPointerException here.
			if (query.startDate == null) {
				Calendar startDate = Calendar.getInstance(MarketType.HONG_KONG.getTimeZone());

				// Inclusive range
				int defaultPeriod = query.marketType.getDefaultOrderStatusSelectionRange().getDays();
				// Example: a default range of 7 days moves the start back 6 days, so today and the
				// 6 days before it make up 7 inclusive days.
				startDate.add(Calendar.DAY_OF_YEAR, -(defaultPeriod - 1));
				query.startDate = startDate;
			}

			return query;
		}
	}
}
