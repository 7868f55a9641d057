/*
 * Defines the expiry-date step. The view sets or picks a date and shows expiry info. The presenter
 * is given the order with the shared OrderInfoCallback, the allowed calendar range, and the chosen
 * date together with the available dates and the market.
 */
package com.brivarex.mobile.stocktrading.trade.contract;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.trade.contract.OrderTypeContract.OrderInfoCallback;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 有效期到期日
 */
public interface ExpiryDateContract {
    interface ExpiryDateView extends BaseCallbacks {
        void setExpiry(Calendar calendar);

        /**
         * Also receives the previous trading day of the exchange in use, as a Date.
         */
        void selectExpiryDate(OrderInfoData orderInfo, OrderInfoCallback orderInfoCallback, Date usedStockExchangePreviousTradingDay);

        void showExpiryInfo();
    }

    interface ExpiryDatePresenter extends BaseView<ExpiryDateView> {
        void onOrderLoaded( OrderInfoData orderInfo,  OrderInfoCallback listener);

        void onRangeChanged(Calendar minCalendar, Calendar maxCalendar);

        void onDateSelected(Date selectedDate, List<Calendar> availableDates, MarketType marketType);
    }
}
