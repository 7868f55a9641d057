package com.brivarex.mobile.stocktrading.trade.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.trade.contract.ExpiryDateContract;
import com.brivarex.mobile.stocktrading.trade.contract.OrderTypeContract;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.ui.widget.datepicker.DatePickerCalendarView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * Expiry date step of an order: a calendar of the market's trading days. The chosen day is handed
 * to OrderExpiryDatePresenter, which writes it into the order.
 */
public class ExpiryDateFragment extends BaseOrderFragment<Date> implements ExpiryDateContract.ExpiryDatePresenter {

    private DatePickerCalendarView datePicker;
    private ExpiryDateContract.ExpiryDateView presenter;

    @Override
    public void setPresenter(ExpiryDateContract.ExpiryDateView presenter) {
        this.presenter = presenter;
    }

    //-------------------------- Life cycle ------------------------------------

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_expiry_date, container, false);
    }

    @Override
    public void bindViews(View view) {
        datePicker = (DatePickerCalendarView) view.findViewById(R.id.dpDatePickerView);
    }

    /**
     * The presenter answers with onDateSelected, which fills the calendar.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        datePicker.setOnSelectedDateChangeListener(new DatePickerCalendarView.OnSelectedDateChangeListener() {
            @Override
            public void onDateRangeChanged(Calendar start, Calendar end) {
                if (start != null) {
                    presenter.setExpiry(start);
                }
            }
        });
        presenter.showExpiryInfo();
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    @Override
    protected String getPageTitle() {
        return getContext() != null ? getString(R.string.common_expiry_date) : null;
    }

    //-------------------------- View callbacks ------------------------------------

    @Override
    public void onDateSelected(Date selectedDate, List<Calendar> availableDates, MarketType marketType) {
        datePicker.setMarketType(marketType);
        if (availableDates != null && !availableDates.isEmpty()) {
            datePicker.setAvailableDateList(availableDates);
        }
        if (selectedDate != null) {
            Calendar selected = Calendar.getInstance(marketType.getTimeZone());
            selected.setTime(selectedDate);
            datePicker.setSelectedRange(selected, null);
            presenter.setExpiry(selected);
        }
    }

    @Override
    public void onRangeChanged(Calendar minCalendar, Calendar maxCalendar) {
        // The calendar itself only offers trading days, so the neighbouring days are not needed.
    }

    //-------------------------- Data flow ------------------------------------

    /**
     * The presenter stores the date in the order and answers with onOrderLoaded.
     */
    @Override
    public void submitOrder(OrderInfoData orderInfo, OrderTypeContract.OrderInfoCallback callback) {
        Calendar selected = datePicker.getSelectedDate();
        presenter.selectExpiryDate(orderInfo, callback, selected == null ? null : selected.getTime());
    }

    @Override
    public void onOrderLoaded(OrderInfoData orderInfo, OrderTypeContract.OrderInfoCallback listener) {
        super.submitOrder(orderInfo, listener);
    }
}
