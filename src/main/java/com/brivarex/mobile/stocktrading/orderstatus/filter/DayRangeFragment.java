/*
 * Shows a multi-select calendar for choosing an order-status day range, and passes each choice to
 * a DateRangeContract.Presenter. The presenter updates the screen through showYearMonth,
 * showPeriod and showDateRange. setPresenter must run before setupContent, because setupContent
 * wires the picker's range listener to the presenter and immediately calls search. When the
 * presenter calls showDateRangeForMarket, the range and market go into an Intent. That Intent is
 * delivered with RESULT_OK to the target fragment's onActivityResult, and then the screen is
 * closed with onBackPressed.
 */
package com.brivarex.mobile.stocktrading.orderstatus.filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.orderstatus.contract.DateRangeContract;
import com.brivarex.mobile.stocktrading.trade.ui.widget.datepicker.DatePickerCalendarView;

import java.util.Calendar;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

/**
 * Fragment to show the date picker view for order status day range
 *
 */

public class DayRangeFragment extends OrderFragmentBase implements DateRangeContract.View2 {
    private DatePickerCalendarView datePicker;
    private TextView dateFromText;
    private TextView dateToText;

    /**
     * The presenter is only ever assigned in setPresenter and is never null-checked, so it must
     * be set before setupContent or any picker callback runs.
     */
    private DateRangeContract.Presenter presenter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        // Inflated with attachToRoot false, so the container only supplies layout params and the
        // view is not attached here.
        return inflater.inflate(R.layout.fragment_order_status_day_range, container, false);
    }

    @Override
    public void initViews(View view) {
        datePicker = (DatePickerCalendarView) view.findViewById(R.id.dpDatePickerView);
        dateFromText = (TextView) view.findViewById(R.id.tvDateFrom);
        dateToText = (TextView) view.findViewById(R.id.tvDateTo);
    }

    @Override
    public void setupContent(Bundle state) {
        // Multi-selection lets the user mark both a start and an end day, and the listener below
        // reports both ends as Calendars.
        datePicker.setIsMultiSelectable(true);
        datePicker.setStartFromBottom(true);
        datePicker.setOnSelectedDateChangeListener(new DatePickerCalendarView.OnSelectedDateChangeListener() {
            @Override
            public void onDateRangeChanged(Calendar startDate, Calendar endDate) {
                // Each range change goes to the presenter unchanged; the fragment keeps no copy of
                // the selection itself.
                presenter.setDateRange(startDate, endDate);
            }
        });
        presenter.search();
    }

    @Override
    public void showYearMonth(int dateSelectable, int dateRange, MarketType marketType) {
        // Only dateSelectable reaches the picker, through setAvailableDateBeforeToday. The
        // picker's market is fixed to HONG_KONG, and dateRange and marketType are not used in this
        // method.
        datePicker.setMarketType(MarketType.HONG_KONG);
        datePicker.setAvailableDateBeforeToday(dateSelectable);
    }

    @Override
    public void showPeriod(String fromDate, String endDate) {
        dateToText.setText(endDate);
        dateFromText.setText(fromDate);
    }

    @Override
    public void showDateRange(Calendar startDate, Calendar endDate) {
        datePicker.setSelectedRange(startDate, endDate);
    }

    @Override
    public void setPresenter(DateRangeContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadContent() {
        HsbcActionBar.BlurBuilder builder = new HsbcActionBar.BlurBuilder();
        // Each label falls back to a StringDecoder value when the fragment has no Context, because
        // getString needs one.
        builder.setTitle(getContext() != null ? getString(R.string.order_filter_day_range) : StringDecoder.decode(12349))
                .setRightButton(R.drawable.btn_general_close, getContext() != null ? getString(R.string.label_common_btn_close) : StringDecoder.decode(12350))
                .setClickListener(new HsbcActionBar.DefaultClickListener() {
                    @Override
                    public void onLeftClick(View view) {
                        // Do Nothing
                    }

                    @Override
                    public void onRightClick(View view) {
                        // Closing goes through the activity's onBackPressed, the same method the
                        // system back key invokes.
                        getActivity().onBackPressed();
                    }
                });

        setActionBar(builder);
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    @Override
    public void onBackPressed2() {
        // Back handling is delegated to the presenter, which resets the dates.
        presenter.resetDates();
    }

    @Override
    public void showDateRangeForMarket(Calendar startDate, Calendar endDate, MarketType marketType) {
        Intent data = new Intent();
        // A null start or end leaves that extra out, so the receiver's getLongExtra returns its
        // own default instead.
        if (startDate != null) {
            data.putExtra(StringDecoder.decode(12346), startDate.getTimeInMillis());
        }
        if (endDate != null) {
            data.putExtra(StringDecoder.decode(12347), endDate.getTimeInMillis());
        }
        data.putExtra(StringDecoder.decode(12348), marketType);
        // The result is delivered and the screen closed only when getTargetFragment() returns non-null. Otherwise
        // this screen stays open.
        Fragment f = getTargetFragment();
        if (f != null) {
            // The request code is whatever the target passed to setTargetFragment, so the receiver
            // must check it to recognise this result.
            f.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
            getActivity().onBackPressed();
        }
    }

    @Override
    protected String getScreenName() {
        return getContext() != null ? getString(R.string.order_filter_day_range) : StringDecoder.decode(12351);
    }
}
