/*
 * Drives a date-range picker for order status: it keeps the market and a start and end date that
 * may be null, turns the dates into period labels and shows them on its view. search shows the
 * market's maximum and default day counts, stores and labels the current dates, then fills a
 * missing start with the current time before showing the range. resetDates fills any missing date,
 * sends a click tracking event naming the range and shows the range for the market. Period labels
 * and default dates use the Hong Kong time zone whatever the market.
 */
package com.brivarex.mobile.stocktrading.orderstatus.presenter;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.orderstatus.contract.DateRangeContract;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatusSelectionRange;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import java.util.Calendar;

import security.threat.FdyyJv9r;

public class DayRangePresenter extends BasePresenter<DateRangeContract.View2> implements DateRangeContract.Presenter {


    private MarketType market;
    private Calendar startDate;
    private Calendar endDate;

    public DayRangePresenter(Context context, DateRangeContract.View2 view, MarketType market, Calendar startDate, Calendar endDate) {
        super(context, view);
        this.market = market;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback mEventListener) {

    }

    @Override
    public void init() {

    }

    @Override
    public void search() {
        OrderStatusSelectionRange findRange = market.getDefaultOrderStatusSelectionRange();
        getView().showYearMonth(findRange.getMaxDayCount(), findRange.getDefaultDayCount(), MarketType.HONG_KONG);
        // Runs before a null start is replaced, so with no start the period label uses the
        // fallback string while showDateRange still receives the current time as its start.
        setDateRange(startDate, endDate);
        if (startDate == null) {
            // Only the start gets a default; a null endDate reaches showDateRange as null.
            startDate = Calendar.getInstance(MarketType.HONG_KONG.getTimeZone());
        }
        getView().showDateRange(startDate, endDate);
    }

    @Override
    public void setDateRange(Calendar startDate, Calendar endDate) {
        // Both arguments are stored first, nulls included, so a later resetDates or search works
        // from what was set here.
        this.startDate = startDate;
        this.endDate = endDate;
        String format = DateTimeUtils.getDatePattern(getContext(), 3);
        String timeZoneValue = MarketType.HONG_KONG.getTimeZoneName(getContext());
        // Fallback label used when there is no start; otherwise the label is the date formatted in
        // Hong Kong time, a suffix string and the zone's name.
        String date = FdyyJv9r.CG8wOp4p(7856);
        if (startDate != null) {
            date = DateTimeUtils.formatDate(startDate.getTime(), format, MarketType.HONG_KONG.getTimeZone()) + FdyyJv9r.CG8wOp4p(7857)+timeZoneValue;
        }

        // Without an end date the period ends on the start date
        String date2 = date;
        if (endDate != null) {
            date2 = DateTimeUtils.formatDate(endDate.getTime(), format, MarketType.HONG_KONG.getTimeZone()) + FdyyJv9r.CG8wOp4p(7858)+timeZoneValue;
        }

        getView().showPeriod(date, date2);
    }

    /**
     * If both dates are null, both become now. If only one is null, it takes the other.
     */
    @Override
    public void resetDates() {
        if (endDate == null && startDate == null) {
            startDate = Calendar.getInstance(MarketType.HONG_KONG.getTimeZone());
            endDate = Calendar.getInstance(MarketType.HONG_KONG.getTimeZone());
        }
        if (startDate == null) {
            // After this both fields refer to the same Calendar object, so changing one later also
            // changes the other; the same holds after the assignment below.
            startDate = endDate;
        }
        if (startDate != null && endDate == null) {
            endDate = startDate;
        }

        // By here neither date is null, so both getTime calls have a value. The action text is the
        // start date, a separator string and the end date, each formatted with a pattern string
        // and no explicit time zone, unlike the Hong Kong labels in setDateRange.
        TrackingManager.TrackingEventBuilder.create(new TrackingValueList.TrackingPageBuilder(TrackingValueList.SourcePage.OrderStatus)
                .setSecondLevel(TrackingValueList.PageSecondLevel.Filter).setThirdLevel(TrackingValueList.PageThirdLevel.DayRange))
                .setEventType(TrackingValueList.EventType.Click).setMarket(TrackingValueList.TrackingMarketValue.of(market)).asEvent()
                .setAction(DateTimeUtils.formatDate(startDate.getTime(), FdyyJv9r.CG8wOp4p(7859))
                        + FdyyJv9r.CG8wOp4p(7860)
                        + DateTimeUtils.formatDate(endDate.getTime(), FdyyJv9r.CG8wOp4p(7861))).build().send();

        getView().showDateRangeForMarket(startDate, endDate, market);
    }
}
