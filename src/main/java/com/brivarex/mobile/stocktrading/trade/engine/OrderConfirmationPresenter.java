/*
 * Builds the order confirmation screen from order details fixed at construction. It turns them
 * into labelled summary rows for the view, passes the confirmation data and submission request on
 * to the view, and sends analytics events. The tracking page hierarchy depends on tradeMethod and
 * tradeType. Both the click event sent after a successful submission and the one-time page view
 * use it. Every text lookup falls back to a StringDecoder value when the context is null, so rows
 * are still built without a context.
 */
package com.brivarex.mobile.stocktrading.trade.engine;

import android.content.Context;
import android.text.TextUtils;

import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.general.helper.NumberFormatter;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.OrderSummaryItem;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Order;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.trade.contract.ConfirmationContract.ConfirmationPresenter;
import com.brivarex.mobile.stocktrading.trade.contract.ConfirmationContract.ConfirmationView;
import com.brivarex.mobile.stocktrading.trade.entity.OrderConfirmationData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderVerifyType;
import com.brivarex.mobile.stocktrading.trade.entity.TradeAction;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import security.threat.StringDecoder;

/**
 * All fields except trackingSent are final and set once, so each instance describes exactly one
 * order. The view type returned by getView is the ConfirmationPresenter parameter.
 */
public class OrderConfirmationPresenter extends BasePresenter<ConfirmationPresenter> implements ConfirmationView {
    private final OrderInfoData orderInfo;
    private final QuoteDetail quoteDetail;
    private final Stock stock;
    private final MarketType marketType;
    private final TradeAction tradeAction;
    private final TradeType tradeType;
    private final OddLotCheckingHelper.TradeMethod tradeMethod;
    private final OrderConfirmationData orderConfirmation;
    private final OrderVerifyType orderVerifyType;
    private final Order order;
    /**
     * Guards the page-view event so that setTrackingCallback reports it at most once per instance.
     */
    private boolean trackingSent = false;

    /**
     * Stores every argument as given, without null checks. Later code switches on tradeType,
     * tradeAction and tradeMethod, and dereferences orderInfo, marketType and orderConfirmation,
     * so a null there throws. Stock, quoteDetail and order are checked for null before use.
     */
    public OrderConfirmationPresenter(Context context, ConfirmationPresenter view,
                                      MarketType marketType, Stock stock, QuoteDetail quoteDetail,
                                      OrderInfoData orderInfo, TradeAction tradeAction,
                                      TradeType tradeType, OddLotCheckingHelper.TradeMethod tradeMethod,
                                      OrderConfirmationData orderConfirmation,
                                      OrderVerifyType orderVerifyType, Order order) {
        super(context, view);
        this.marketType = marketType;
        this.stock = stock;
        this.quoteDetail = quoteDetail;
        this.orderInfo = orderInfo;
        this.tradeAction = tradeAction;
        this.tradeType = tradeType;
        this.tradeMethod = tradeMethod;
        this.orderConfirmation = orderConfirmation;
        this.orderVerifyType = orderVerifyType;
        this.order = order;
    }

    /**
     * Nothing to load, because the constructor already supplied all state.
     */
    @Override
    public void init() {

    }

    @Override
    public void showConfirmLoading() {
        // Only Buy and Sell call the view, each with its own title string. Any other TradeType
        // value returns without calling it.
        switch (tradeType) {
            case Buy:
                getView().showConfirmError(getContext() != null ? getContext().getString(R.string.trade_settlement_buy_title) : StringDecoder.decode(13123));
                break;
            case Sell:
                getView().showConfirmError(getContext() != null ? getContext().getString(R.string.trade_settlement_sell_title) : StringDecoder.decode(13122));
                break;
        }
    }

    @Override
    public void showConfirmDialog() {
        // The view receives the confirmation data first. It then receives the submission request
        // carrying every stored order detail.
        getView().onConfirmationLoaded(orderConfirmation);
        getView().onSubmitOrder(orderInfo, stock, quoteDetail, marketType, tradeAction, tradeType,
                orderVerifyType, order);
    }

    @Override
    public void dismissConfirm() {
        // Placeholder text for any summary row whose source value is missing.
        String notAvailableText = getContext() != null ? getContext().getString(R.string.common_not_available) : StringDecoder.decode(13124);
        List<OrderSummaryItem> orderSummaryItems = new ArrayList<>();
        // For Trade, the label follows tradeType: Buy gives the long buy label, and every other
        // type gives the long sell label.
        int tradeActionText = 0;
        switch (tradeAction) {
            case Cancel:
                tradeActionText = R.string.trade_action_cancel_instruction;
                break;
            case Modify:
                tradeActionText = R.string.trade_action_modify_title;
                break;
            case Trade:
                tradeActionText = tradeType == TradeType.Buy ? R.string.common_buy_long : R.string.common_sell_long;
                break;
        }

        // Rows are appended in display order: instruction, transaction type, stock code, stock
        // name, market, lot size, order type, price, quantity and expiry. Some of these rows are
        // conditional.
        orderSummaryItems.add(new OrderSummaryItem(R.string.common_instruction, getContext() != null ? getContext().getString(R.string.common_instruction) : StringDecoder.decode(13125), getContext() != null ? getContext().getString(tradeActionText) : StringDecoder.decode(13126)));

        // The transaction type row appears only for order-status verification. It comes from
        // order.isBuy rather than tradeType, and shows the placeholder when order is null.
        if (orderVerifyType == OrderVerifyType.ORDER_STATUS) {
            String transactionTypeText = notAvailableText;
            if (order != null) {
                transactionTypeText = getContext() != null ? order.isBuy() ? getContext().getString(R.string.common_buy_long) : getContext().getString(R.string.common_sell_long) : StringDecoder.decode(13127);
            }
            orderSummaryItems.add(new OrderSummaryItem(R.string.trade_verify_transaction_type,
                    getContext() != null ? getContext().getString(R.string.trade_verify_transaction_type) : StringDecoder.decode(13128), transactionTypeText));
        }

        String stockCode = notAvailableText;
        if (stock != null) {
            stockCode = stock.getProductCode();
        }
        orderSummaryItems.add(new OrderSummaryItem(R.string.common_stockcode, getContext() != null ? getContext().getString(R.string.common_stockcode) : StringDecoder.decode(13129), stockCode));

        // The quote's company name is preferred, then the stock name. If the quote has a
        // priceQuote with an empty company name, the stock name is not tried and the empty value
        // becomes the placeholder.
        String stockName = notAvailableText;
        if (quoteDetail != null && quoteDetail.priceQuote != null) {
            stockName = quoteDetail.priceQuote.companyName;
        } else {
            if (stock != null) {
                stockName = stock.getName();
            }
        }
        if (TextUtils.isEmpty(stockName)) {
            stockName = notAvailableText;
        }
        orderSummaryItems.add(new OrderSummaryItem(R.string.common_stockname, getContext() != null ? getContext().getString(R.string.common_stockname) : StringDecoder.decode(13130), stockName));

        orderSummaryItems.add(new OrderSummaryItem(R.string.common_market, getContext() != null ? getContext().getString(R.string.common_market) : StringDecoder.decode(13131), marketType.getName(getContext())));

        // The lot size row is added only for markets that show it. Its value is the lot size, a
        // separator and the unit label, or the placeholder when there is no quote or the quote has
        // no lot size.
        if (marketType.isShowLotSize()) {
            BigDecimal lotSize = null;
            if (quoteDetail != null) {
                lotSize = quoteDetail.getLotSize(marketType);
            }
            String lotSizeText = lotSize != null ? String.valueOf(lotSize) + StringDecoder.decode(13132) + (getContext() != null ? getContext().getString(R.string.common_lotsize_unit) : StringDecoder.decode(13133)) : notAvailableText;
            orderSummaryItems.add(new OrderSummaryItem(R.string.common_lotsize,
                    getContext() != null ? getContext().getString(R.string.common_lotsize) : StringDecoder.decode(13134), lotSizeText));
        }

        orderSummaryItems.add(new OrderSummaryItem(R.string.trade_order_type, getContext() != null ? getContext().getString(R.string.trade_order_type) : StringDecoder.decode(13135), getContext() != null ? getContext().getString(orderInfo.orderType.getDisplayRes()) : StringDecoder.decode(13136)));

        // The price row appears for limit orders only. Its currency is resolved in three steps:
        // the quote's currency resource, then the order's, then the market's currency. A resource
        // id of -1 means none is available.
        if (orderInfo.isLimitOrder()) {
            String settlementCurrency = null;
            if (quoteDetail != null && quoteDetail.priceQuote != null && quoteDetail.priceQuote.getCurrencyRes() != -1) {
                settlementCurrency = getContext() != null ? getContext().getString(quoteDetail.priceQuote.getCurrencyRes()) : StringDecoder.decode(13137);
            }
            if (TextUtils.isEmpty(settlementCurrency) && order != null && order.getCurrencyRes() != -1) {
                settlementCurrency = getContext() != null ? getContext().getString(order.getCurrencyRes()) : StringDecoder.decode(13138);
            }
            if (TextUtils.isEmpty(settlementCurrency) && marketType != null) {
                settlementCurrency = marketType.getCurrency(getContext());
            }
            // The resolved currency is inserted into the price title. The price itself is
            // formatted by the market's rules.
            String priceTitle = getContext() != null ? getContext().getString(R.string.order_status_price, settlementCurrency) : StringDecoder.decode(13139);
            orderSummaryItems.add(new OrderSummaryItem(R.string.order_status_price, priceTitle, NumberFormatter.formatDecimalForMarket(getContext(), orderInfo.price, marketType)));
        }

        // A null quantity shows the placeholder. Otherwise the row shows the quantity, a separator
        // and the lot unit label.
        String quantity = notAvailableText;
        if (orderInfo.quantity != null) {
            quantity = String.valueOf(orderInfo.quantity) + StringDecoder.decode(13140) + (getContext() != null ? getContext().getString(R.string.common_lotsize_unit) : StringDecoder.decode(13141));
        }
        orderSummaryItems.add(new OrderSummaryItem(R.string.common_quantity, getContext() != null ? getContext().getString(R.string.common_quantity) : StringDecoder.decode(13142), quantity));

        // The expiry date uses DateTimeUtils pattern 7 in the market's time zone. The time zone
        // name is appended after a separator.
        String datePattern = DateTimeUtils.getDatePattern(getContext(), 7);
        String expiry = DateTimeUtils.formatDate(orderInfo.expiryDate, datePattern, marketType.getTimeZone());
        orderSummaryItems.add(new OrderSummaryItem(R.string.trade_expiry,
                getContext() != null ? getContext().getString(R.string.trade_expiry) : StringDecoder.decode(13143), expiry + StringDecoder.decode(13144)
                + (getContext() != null ? marketType.getTimeZoneName(getContext()) : StringDecoder.decode(13145))));

        // The finished list goes to the view together with orderInfo and stock.
        getView().onShowWarnings(orderInfo, stock, orderSummaryItems);
    }

    @Override
    public void showSubmitSuccess() {
        // After a successful submission, the view receives the market and the order's investment
        // account, and then the confirm click is tracked.
        getView().onAccountSelected(marketType, orderInfo.investmentAccount);
        trackConfirmClick();
    }

    @Override
    public void showSubmitFailure() {
        // After a failure, confirm is re-enabled except for order-status verification, where it
        // stays disabled.
        getView().setConfirmEnabled(orderVerifyType != OrderVerifyType.ORDER_STATUS);
    }

    /**
     * The click event carries the confirmed order id, the market currency, the quantity, the order
     * type wrapped in EmptyTrackingValue, and an action label chosen by tradeMethod.
     */
    private void trackConfirmClick() {
        TrackingManager.TrackingEventBuilder.forPage(createTrackingPage())
                .eventType(TrackingValueList.EventType.Click)
                .market(TrackingValueList.MarketTrackingValue.from(marketType))
                .withEventInfo()
                .orderId(orderConfirmation.orderId)
                .currency(marketType.getCurrency(getContext()))
                .quantity(orderInfo.quantity)
                .orderType(new TrackingValueList.EmptyTrackingValue(marketType, orderInfo.orderType).toString())
                .eventAction(getTrackingLabel())
                .build()
                .send();

    }

    /**
     * FULL_TRADE gives FullTrade, then Buy or Sell journey, then OrderConfirmation; the second
     * level is skipped when tradeType is neither Buy nor Sell. CANCEL_ORDER and EDIT_ORDER share
     * OrderStatus and OrderDetails, and differ in the third level. Any other method gives QuickBuy
     * with only a second level.
     */
    private TrackingValueList.PageTrackingBuilder createTrackingPage() {
        TrackingValueList.PageTrackingBuilder pageTrackingBuilder;

        switch (tradeMethod) {
            case FULL_TRADE:
                pageTrackingBuilder = new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.FullTrade);
                if (tradeType == TradeType.Buy) {
                    pageTrackingBuilder.secondLevel(TrackingValueList.PageSecondLevel.BuyJourney);
                } else if (tradeType == TradeType.Sell) {
                    pageTrackingBuilder.secondLevel(TrackingValueList.PageSecondLevel.SellJourney);
                }
                pageTrackingBuilder
                        .thirdLevel(TrackingValueList.PageThirdLevel.OrderConfirmation);
                break;
            case CANCEL_ORDER:
                pageTrackingBuilder = new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.OrderStatus)
                        .secondLevel(TrackingValueList.PageSecondLevel.OrderDetails)
                        .thirdLevel(TrackingValueList.PageThirdLevel.CancelOrderConfirmation);
                break;
            case EDIT_ORDER:
                pageTrackingBuilder = new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.OrderStatus)
                        .secondLevel(TrackingValueList.PageSecondLevel.OrderDetails)
                        .thirdLevel(TrackingValueList.PageThirdLevel.ModifyOrderConfirmation);
                break;
            default:
                pageTrackingBuilder = new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.QuickBuy)
                        .secondLevel(TrackingValueList.PageSecondLevel.OrderConfirmation);
                break;
        }
        return pageTrackingBuilder;
    }

    /**
     * Uses the same four-way split as createTrackingPage, so each action label pairs with the page
     * built for the same trade method.
     */
    private String getTrackingLabel() {
        switch (tradeMethod) {
            case FULL_TRADE:
                return StringDecoder.decode(13119);
            case CANCEL_ORDER:
                return StringDecoder.decode(13120);
            case EDIT_ORDER:
                return StringDecoder.decode(13121);
            default:
                return StringDecoder.decode(13118);
        }
    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback trackingCallback) {
        // The first call sends the page view through the given callback. Later calls are ignored,
        // even when they pass a different callback.
        if (trackingSent == false) {
            trackingSent = true;
            trackingCallback.onTracking(TrackingManager.TrackingEventBuilder.forPage(
                    createTrackingPage())
                    .asPageView()
                    .pageType(TrackingValueList.PageType.Product)
                    .withPageInfo()
                    .trackingValue(new TrackingValueList.EmptyTrackingValue())
                    .build());
        }
    }
}
