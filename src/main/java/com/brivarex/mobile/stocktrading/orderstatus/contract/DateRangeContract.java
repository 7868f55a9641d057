/*
 * Pairs a date-range View2 with its Presenter. The view receives a period as two strings, as a
 * pair of Calendars with or without a MarketType, or as a year and month for a market. The
 * presenter takes a new Calendar range, resets the dates and starts a search.
 */
package com.brivarex.mobile.stocktrading.orderstatus.contract;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;

import java.util.Calendar;

public interface DateRangeContract {

	interface View2 extends BaseView<Presenter> {
		void showPeriod(String fromDate, String toDate);

		void showDateRange(Calendar startCalendar, Calendar endCalendar);

		void showYearMonth(int currentYear, int currentMonth, MarketType marketType);

		void showDateRangeForMarket(Calendar startDate, Calendar endDate, MarketType marketType);
	}


	interface Presenter extends BaseCallbacks {

		void setDateRange(Calendar startCalendar, Calendar endCalendar);

		void resetDates();

		void search();
	}
}
