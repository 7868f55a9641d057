/*
 * Edits an order status query for the filter screen and reflects it back on the view. The query
 * passed in is stored as is, so the tab, transaction type and date choices made here land on the
 * caller's object. applyFilters and setFilterDates keep a start and end date and show them as one
 * label, clearSelection tracks the whole query and shows it, and submitFilter, openDatePicker and
 * closeDatePicker read values back to the view. Those three read-back methods check query for
 * null; the setters, resetFilters and applyFilters use it directly.
 */
package com.brivarex.mobile.stocktrading.orderstatus.presenter;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.orderstatus.contract.OrderFilterContract;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatus;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatusQuery;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatusTransactionType;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import java.util.Calendar;
import java.util.Date;

import security.threat.FdyyJv9r;

public class OrderTypeFilterPresenter extends BasePresenter<OrderFilterContract.View2> implements OrderFilterContract.Presenter {

    private final MarketType market;
    /**
     * Not copied, so this presenter and its creator share one query object.
     */
    private OrderStatusQuery query;

    public OrderTypeFilterPresenter(Context context, OrderFilterContract.View2 view, MarketType market, OrderStatusQuery query) {
        super(context, view);
        this.market = market;
        this.query = query;
    }

    @Override
    public void init() {

    }

    @Override
    public void applyFilters() {
        // Default to the market's default range, ending today
        if (query.startDate == null || query.endDate == null) {
            // If either date is missing both are replaced, so a set start with a missing end is
            // also overwritten.
            Calendar startDate = Calendar.getInstance(MarketType.HONG_KONG.getTimeZone());
            // Going back one day less than the default count keeps today inside the range: with a
            // default count of 7 the start moves back 6 days and the range covers 7 calendar days.
            // Both calendars keep the current time of day.
            startDate.add(Calendar.DAY_OF_YEAR, -(market.getDefaultOrderStatusSelectionRange().getDefaultDayCount() - 1));
            Calendar endDate = Calendar.getInstance(MarketType.HONG_KONG.getTimeZone());
            query.startDate = startDate;
            query.endDate = endDate;
        }
        updateDateText(query.startDate, query.endDate);
    }

    @Override
    public void resetFilters() {
        // Only shows the current dates again; the query is not changed.
        getView().showFilter(market, query.startDate, query.endDate);
    }

    /**
     * Builds one label from both dates: each is formatted in Hong Kong time followed by a suffix
     * string and the zone's name, and the two are joined by a separator string. Both Calendars
     * must be non-null since getTime is called first; the text is delivered through the view's
     * showError.
     */
    private void updateDateText(Calendar startDate, Calendar endDate) {
        String format = DateTimeUtils.getDatePattern(getContext(), 3);
        Date startDateValue = startDate.getTime();
        Date endDateValue = endDate.getTime();
        String timeZoneValue = MarketType.HONG_KONG.getTimeZoneName(getContext());
        String startDateLabel = FdyyJv9r.CG8wOp4p(7821);
        if (startDateValue != null) {
            String date = DateTimeUtils.formatDate(startDateValue, format, MarketType.HONG_KONG.getTimeZone());
            startDateLabel = date + FdyyJv9r.CG8wOp4p(7822) + timeZoneValue;
        }

        String endDateLabel = FdyyJv9r.CG8wOp4p(7823);
        if (endDateValue != null) {
            String date = DateTimeUtils.formatDate(endDateValue, format, MarketType.HONG_KONG.getTimeZone());
            endDateLabel = date + FdyyJv9r.CG8wOp4p(7824) + timeZoneValue;
        }

        String result = startDateLabel + FdyyJv9r.CG8wOp4p(7825) + endDateLabel;

        getView().showError(result);
    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback mEventListener) {

    }

    @Override
    public void selectTransactionType(OrderStatusTransactionType selectedType) {
        // A null type is accepted; submitFilter then shows ALL.
        query.transactionType = selectedType;
    }

    @Override
    public void selectTab(int i) {
        // Tab 0 means no order type (null), and tab i maps to the market's type i - 1, the tabs
        // that openDatePicker lists.
        PortfolioOrderTypeCode type = i > 0 ? PortfolioOrderTypeCode.getValues(market).get(i - 1) : null;
        query.portfolioOrderType = type;
    }

    @Override
    public void deselectTab(int i) {
        // Tab 0 clears the status and tab i takes the (i-1)th OrderStatus constant, so tab 1 gives
        // the first constant. An index past the last constant throws
        // ArrayIndexOutOfBoundsException.
        OrderStatus status = i > 0 ? OrderStatus.values()[i - 1] : null;
        query.orderStatus = status;
    }

    @Override
    public void clearSelection() {
        // The tracking action is derived from the whole query by fromQuery and sent before the
        // view shows the query.
        TrackingManager.TrackingEventBuilder.create(new TrackingValueList.TrackingPageBuilder(TrackingValueList.SourcePage.OrderStatus)
                .setSecondLevel(TrackingValueList.PageSecondLevel.Filter).setThirdLevel(TrackingValueList.PageThirdLevel.OrderType)
                .setFourthLevel(TrackingValueList.PageFourthLevel.OrderStatus))
                .setEventType(TrackingValueList.EventType.Click).setMarket(TrackingValueList.TrackingMarketValue.of(market)).asEvent()
                .setAction(TrackingValueList.EventAction.OrderStatusAction.FilterAction.OrderFilterAction.fromQuery(query)).build().send();

        getView().showQuery(query);
    }

    @Override
    public void setFilterDates(Calendar startDate, Calendar endDate) {
        // Both dates are stored without checks; a null date makes updateDateText throw a
        // NullPointerException.
        query.startDate = startDate;
        query.endDate = endDate;
        updateDateText(startDate, endDate);
    }

    @Override
    public void submitFilter() {
        // ALL is shown when there is no query or no transaction type has been chosen.
        OrderStatusTransactionType transactionType = OrderStatusTransactionType.ALL;
        if (query != null && query.transactionType != null)
            transactionType = query.transactionType;
        getView().showTransactionType(transactionType);
    }

    @Override
    public void openDatePicker() {
        Enum selected = null;
        if (query != null) {
            selected = query.portfolioOrderType;
        }
        // Titles come from the market's order types with the flag set to true; the selected value
        // is the query's current order type, or null when none is set.
        String[] types = PortfolioOrderTypeCode.getOrderStatusTitleArray(getContext(), market, true);
        getView().showOrderTypes(types, selected);
    }

    @Override
    public void closeDatePicker() {
        // Passes the current order status as the selected value, or null when the query or its
        // status is missing.
        Enum selected = null;
        if (query != null) {
            selected = query.orderStatus;
        }
        getView().showStatus(selected);
    }
}
