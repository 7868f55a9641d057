/*
 * Pairs an order-filter View2 with its Presenter. The view shows a transaction type, a status,
 * order type options, a whole OrderStatusQuery, a market with a date range, or an error message.
 * The presenter handles transaction type choice, tab selection by position, clearing, opening and
 * closing a date picker, setting dates, resetting, applying and submitting the filter.
 */
package com.brivarex.mobile.stocktrading.orderstatus.contract;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatus;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatusQuery;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatusTransactionType;

import java.util.Calendar;

public interface OrderFilterContract {
	
	interface View2 extends BaseView<Presenter> {

		void showTransactionType(OrderStatusTransactionType transactionType);

		/**
		 * The status is typed as Enum<OrderStatus>, the same type as OrderStatusQuery.orderStatus,
		 * so a query's value can be passed straight in.
		 */
		void showStatus(Enum<OrderStatus> status);

		/**
		 * The option labels arrive as a plain String array, alongside the current order type typed
		 * like OrderStatusQuery.portfolioOrderType.
		 */
		void showOrderTypes(String[] stringArray, Enum<PortfolioOrderTypeCode> portfolioOrderType);

		void showQuery(OrderStatusQuery query);

		void showFilter(MarketType marketType, Calendar startCalendar, Calendar endCalendar);

		void showError(String message);
	}


	interface Presenter extends BaseCallbacks {

		void selectTransactionType(OrderStatusTransactionType transactionType);

		void selectTab(int position);

		void deselectTab(int position);

		void clearSelection();

		void closeDatePicker();

		void setFilterDates(Calendar startCalendar, Calendar endCalendar);

		void resetFilters();

		void applyFilters();

		void openDatePicker();

		void submitFilter();
	}
}
