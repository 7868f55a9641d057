/*
 * Manages the expiry date chosen for an order. The constructor turns the allowed trading days into
 * calendars in the market's time zone. If the order has no expiry yet, it defaults to the first
 * trading day, or to the current moment when there are none, and writes that back into the shared
 * OrderInfoData. setExpiry reports the neighbouring dates around a chosen day to the view.
 * selectExpiryDate tracks the choice and stores the date in the order.
 */
package com.brivarex.mobile.stocktrading.trade.engine;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.trade.contract.ExpiryDateContract.ExpiryDatePresenter;
import com.brivarex.mobile.stocktrading.trade.contract.ExpiryDateContract.ExpiryDateView;
import com.brivarex.mobile.stocktrading.trade.contract.OrderTypeContract.OrderInfoCallback;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderTradeDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import security.threat.StringDecoder;

/**
 * tradingDays stays null when no trade dates are supplied. setExpiry uses that null to choose
 * between its two ways of computing bounds.
 */
public class OrderExpiryDatePresenter extends BasePresenter<ExpiryDatePresenter> implements ExpiryDateView {
    private OrderInfoData orderInfo;
    private Date expiryDate;
    private MarketType marketType;
    private List<Calendar> tradingDays;
    private TrackingValueList.SourcePage sourcePage;

    public OrderExpiryDatePresenter(Context context, ExpiryDatePresenter view,
                                    OrderInfoData orderData, MarketType marketType,
                                    List<OrderTradeDate> orderTradeDates,
                                    TrackingValueList.SourcePage sourcePage) {
        super(context, view);
        this.orderInfo = orderData;
        this.expiryDate = orderData.expiryDate;
        this.marketType = marketType;
        this.sourcePage = sourcePage;
        // An empty list is treated like null. Each entry is parsed with time pattern 11 in the
        // market's zone, and the list order is kept.
        if (orderTradeDates != null && orderTradeDates.size() != 0) {
            // has trading days
            tradingDays = new ArrayList<>();
            String format = DateTimeUtils.getTimePattern(11);
            for (OrderTradeDate orderTrade : orderTradeDates) {
                Date date = DateTimeUtils.parseDate(orderTrade.orderTradeDate, format, marketType.getTimeZone());
                Calendar calendar = Calendar.getInstance(marketType.getTimeZone());
                calendar.setTime(date);
                tradingDays.add(calendar);
            }
            // The default expiry is the first listed trading day. It is stored in this presenter
            // and in the order data.
            if (this.expiryDate == null) {
                this.expiryDate = tradingDays.get(0).getTime();
                this.orderInfo.expiryDate = this.expiryDate;
            }
        } else if (this.expiryDate == null) {
            this.expiryDate = Calendar.getInstance(marketType.getTimeZone()).getTime();
            this.orderInfo.expiryDate = this.expiryDate;
        }
    }

    @Override
    public void init() {
    }

    /**
     * Empty, so this screen sends no page view.
     */
    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback callback) {

    }

    @Override
    public void showExpiryInfo() {
        // tradingDays is null here when no trade dates were supplied.
        getView().onDateSelected(expiryDate, tradingDays, marketType);
    }

    @Override
    public void setExpiry(Calendar calendar) {
        // Orders that are not limit orders get no bounds at all.
        if (!orderInfo.isLimitOrder()) {
            getView().onRangeChanged(null, null);
            return;
        }
        if (tradingDays != null && tradingDays.size() > 0) {
            int index = -1;
            // Days are matched on year and day of year only, so the time of day is ignored and the
            // first match wins.
            for (int i = 0; i < tradingDays.size(); i++) {
                Calendar temp = tradingDays.get(i);
                if (temp.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                        && temp.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
                    index = i;
                    break;
                }
            }
            // For example, with days [A, B, C] and a chosen B, index is 1 and the view gets
            // onRangeChanged(C, B's predecessor A). The next day comes first and the previous day
            // second. Choosing A gives null as the second argument, and a day not in the list
            // gives both null.
            if (index != -1) {
                int preIndex = index - 1;
                // need check preIndex whether >= 0
                Calendar min = preIndex >= 0 && tradingDays.size() > 0 ? tradingDays.get(preIndex) : null;

                int maxIndex = index + 1;
                Calendar max = maxIndex < tradingDays.size() ? tradingDays.get(maxIndex) : null;
                getView().onRangeChanged(max, min);
            } else {
                getView().onRangeChanged(null, null);
            }
        } else {
            // Clones keep the caller's calendar unchanged. For a chosen day D, the first argument
            // is D+1. The second is D−1 only when now is before D, otherwise null.
            Calendar min = (Calendar) calendar.clone();
            min.add(Calendar.DAY_OF_YEAR, 1);
            Calendar max = null;
            Calendar today = Calendar.getInstance(marketType.getTimeZone());
            if (today.before(calendar)) {
                max = (Calendar) calendar.clone();
                max.add(Calendar.DAY_OF_YEAR, -1);
            }


            getView().onRangeChanged(min, max);
        }
    }

    @Override
    public void selectExpiryDate(OrderInfoData orderData, OrderInfoCallback callback, Date expiryDate) {
        // From order status, the page is the four-level ModifyOrder expiry path. Every other
        // source page gets sourcePage with OrderExpiryDate. The event is sent before the null
        // check, with the date formatted as its value.
        TrackingValueList.PageTrackingBuilder customizePage = new TrackingValueList.PageTrackingBuilder(sourcePage)
                .secondLevel(TrackingValueList.PageSecondLevel.OrderExpiryDate);
        TrackingManager.TrackingEventBuilder.forPage(sourcePage == TrackingValueList.SourcePage.OrderStatus ?
                new TrackingValueList.PageTrackingBuilder(sourcePage)
                        .secondLevel(TrackingValueList.PageSecondLevel.OrderDetails)
                        .thirdLevel(TrackingValueList.PageThirdLevel.ModifyOrder)
                        .fourthLevel(TrackingValueList.PageFourthLevel.ExpiryDate) : customizePage)
                .eventType(TrackingValueList.EventType.Click)
                .market(TrackingValueList.MarketTrackingValue.from(marketType))
                .withEventInfo()
                .eventAction(StringDecoder.decode(12591))
                .eventValue(DateTimeUtils.formatDate(
                        expiryDate, StringDecoder.decode(12592)))
                .build()
                .send();
        // A null date leaves orderData unchanged and does not notify the view. The date is written
        // into the orderData argument, not the orderInfo field.
        if (expiryDate != null) {
            orderData.expiryDate = expiryDate;
            getView().onOrderLoaded(orderData, callback);
        }
    }
}
