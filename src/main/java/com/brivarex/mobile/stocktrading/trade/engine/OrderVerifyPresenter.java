/*
 * Runs the order verification screen for a new trade, a change to an existing order or a
 * cancellation. The presenter keeps the order details it gets at construction, builds the summary
 * rows the view shows, and sends the request through the repository or action that matches the
 * trade action. Every result goes back to the view through getView(), and the network callbacks
 * switch its progress indicator, editability, confirm dialog and error display. onSubmitClicked
 * stores the rows that onBackClicked later folds into its tracking label. init runs from the
 * constructor and fills the four data source fields only when a context is present.
 */
package com.brivarex.mobile.stocktrading.trade.engine;

import android.content.Context;
import android.text.TextUtils;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.account.data.source.AccountPresenter;
import com.brivarex.mobile.stocktrading.account.data.source.AccountPresenterProxy;
import com.brivarex.mobile.stocktrading.account.presenter.MarketAccountPresenter;
import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.general.helper.NumberFormatter;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.OrderSummaryItem;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.orderstatus.data.source.OrderModifyPresenterContract;
import com.brivarex.mobile.stocktrading.orderstatus.data.source.OrderModifyPresenterHolder;
import com.brivarex.mobile.stocktrading.orderstatus.data.source.OrderPresenterContract;
import com.brivarex.mobile.stocktrading.orderstatus.data.source.OrderPresenterHolder;
import com.brivarex.mobile.stocktrading.orderstatus.actions.CancelOrderAction;
import com.brivarex.mobile.stocktrading.orderstatus.actions.ModifyOrderAction;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Order;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.trade.contract.OrderConfirmContract;
import com.brivarex.mobile.stocktrading.trade.data.source.OrderConfirmationDataSource;
import com.brivarex.mobile.stocktrading.trade.data.source.OrderConfirmationRepository;
import com.brivarex.mobile.stocktrading.trade.engine.network.OrderConfirmationRequest;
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
 * Presenter for the verification step. It takes its whole order state once through the
 * constructor, and the view triggers each later step through the click handlers below.
 */
public class OrderVerifyPresenter extends BasePresenter<OrderConfirmContract.OrderConfirmView> implements OrderConfirmContract.OrderConfirmPresenter {
    /**
     * The four transient sources are assigned only in init, and only when getContext() is
     * non-null; without a context they stay null.
     */
    private transient AccountPresenterProxy accountListSource;
    private transient OrderPresenterHolder cancelOrderEngine;
    private transient OrderConfirmationRepository confirmationDataSource;
    private transient OrderModifyPresenterHolder modifyOrderEngine;
    /**
     * Existing order for Modify and Cancel, and the source of the reference number and buy/sell
     * rows in ORDER_STATUS mode; it may be null for a new trade.
     */
    private final Order order;
    private final OrderInfoData orderInfo;
    private final Stock stock;
    private final String decodedKey;
    private final QuoteDetail quoteDetail;
    /**
     * Null until onSubmitClicked runs; onBackClicked checks for null before reading it.
     */
    private List<OrderSummaryItem> summaryItems;
    private final TradeAction tradeAction;
    private final OddLotCheckingHelper.TradeMethod tradeMethod;
    private final TradeType tradeType;
    private final OrderVerifyType verifyType;
    private final com.brivarex.mobile.stocktrading.general.entity.MarketType market;

    /**
     * Stores every argument as given, with no null checks, then calls init so the data sources are
     * ready before any click handler runs.
     */
    public OrderVerifyPresenter(Context context, OrderConfirmContract.OrderConfirmView view, com.brivarex.mobile.stocktrading.general.entity.MarketType market, Stock stock, QuoteDetail quoteDetail, OrderInfoData orderInfo, TradeAction tradeAction, TradeType tradeType, OddLotCheckingHelper.TradeMethod tradeMethod, OrderVerifyType verifyType, Order order) {
        super(context, view);
        this.decodedKey = StringDecoder.decode(12833);
        this.market = market;
        this.stock = stock;
        this.quoteDetail = quoteDetail;
        this.orderInfo = orderInfo;
        this.tradeAction = tradeAction;
        this.tradeType = tradeType;
        this.tradeMethod = tradeMethod;
        this.verifyType = verifyType;
        this.order = order;
        init();
    }

    @Override
    public void init() {
        if (getContext() != null) {
            // The local repository wraps the remote repository of the same simple name, hence the
            // fully qualified inner name; each of the four sources is a getInstance wrapper around
            // a context-built implementation.
            this.confirmationDataSource = OrderConfirmationRepository.getInstance(com.brivarex.mobile.stocktrading.trade.data.source.remote.OrderConfirmationRepository.getInstance(getContext()));
            this.modifyOrderEngine = OrderModifyPresenterHolder.getInstance(ModifyOrderAction.getInstance(getContext()));
            this.cancelOrderEngine = OrderPresenterHolder.getInstance(CancelOrderAction.getInstance(getContext()));
            this.accountListSource = AccountPresenterProxy.getInstance(MarketAccountPresenter.getInstance(getContext()));
        }
    }

    @Override
    public boolean isQuoteValid(QuoteDetail quoteDetail) {
        // Returns true at once when the quote's priceQuote reports CBBC. Otherwise it falls back
        // to stock.isCBBC() only when quote and priceQuote exist, marketSecurityType is null or
        // equals the decoded constant, and stock is non-null. Example: isCBBC false,
        // marketSecurityType null, stock.isCBBC true gives true; with any other marketSecurityType
        // the result is false.
        boolean z = quoteDetail != null && quoteDetail.priceQuote != null && quoteDetail.priceQuote.isCBBC();
        return (z || quoteDetail == null || quoteDetail.priceQuote == null || ((quoteDetail.priceQuote.marketSecurityType != null && !quoteDetail.priceQuote.marketSecurityType.equals(StringDecoder.decode(12834))) || this.stock == null)) ? z : this.stock.isCBBC();
    }

    @Override
    public boolean isTradable(QuoteDetail quoteDetail) {
        // Same fallback shape as isQuoteValid but for warrants: the priceQuote flag wins when
        // true, and stock.isWarrant() is used only when marketSecurityType is null or matches the
        // decoded constant and stock is non-null.
        boolean z = quoteDetail != null && quoteDetail.priceQuote != null && quoteDetail.priceQuote.isWarrant();
        return (z || quoteDetail == null || quoteDetail.priceQuote == null || ((quoteDetail.priceQuote.marketSecurityType != null && !quoteDetail.priceQuote.marketSecurityType.equals(StringDecoder.decode(12835))) || this.stock == null)) ? z : this.stock.isWarrant();
    }

    @Override
    public void onVerifyClicked() {
        // Passes the stored state to the view unchanged; no request is made here.
        getView().showVerifyDialog(this.orderInfo, this.stock, this.quoteDetail, this.market, this.tradeAction, this.tradeType, this.verifyType, this.order);
    }

    @Override
    public void onSubmitClicked() {
        int tradeActionRes;
        // Fallback text for rows whose value is missing; the decoded literal is used when no
        // context is available.
        String notAvailable = getContext() != null ? getContext().getString(R.string.common_not_available) : StringDecoder.decode(12836);
        List<OrderSummaryItem> summaryItems = new ArrayList<>();
        // Picks the instruction label. For Trade, every type other than Buy gets the sell label.
        switch (this.tradeAction) {
            case Trade:
                tradeActionRes = this.tradeType == TradeType.Buy ? R.string.common_buy_long : R.string.common_sell_long;
                break;
            case Modify:
                tradeActionRes = R.string.trade_action_modify_title;
                break;
            case Cancel:
                tradeActionRes = R.string.trade_action_cancel_instruction;
                break;
            default:
                tradeActionRes = 0;
                break;
        }
        // The instruction row always comes first. Each row holds the resource id, the localized
        // title and the display value.
        summaryItems.add(new OrderSummaryItem(R.string.common_instruction, getContext() != null ? getContext().getString(R.string.common_instruction) : StringDecoder.decode(12837), getContext().getString(tradeActionRes)));
        // The reference number and transaction type rows are added only in ORDER_STATUS mode. With
        // a null order, both show the not-available text, and the buy/sell value comes from
        // order.isBuy() rather than tradeType.
        if (this.verifyType == OrderVerifyType.ORDER_STATUS) {
            String orderRefNo = notAvailable;
            String tradeType = notAvailable;
            if (this.order != null) {
                orderRefNo = this.order.getPortfolioLinkedOrderReferenceNumber();
                tradeType = getContext() != null ? this.order.isBuy() ? getContext().getString(R.string.common_buy_long) : getContext().getString(R.string.common_sell_long) : StringDecoder.decode(12838);
            }
            summaryItems.add(new OrderSummaryItem(R.string.order_detail_summary_field_order_reference_number, getContext() != null ? getContext().getString(R.string.order_detail_summary_field_order_reference_number) : StringDecoder.decode(12839), orderRefNo));
            summaryItems.add(new OrderSummaryItem(R.string.trade_verify_transaction_type, getContext() != null ? getContext().getString(R.string.trade_verify_transaction_type) : StringDecoder.decode(12840), tradeType));
        }
        // A null stock leaves the code row showing the not-available text.
        String stockcode = this.stock != null ? this.stock.getProductCode() : notAvailable;
        summaryItems.add(new OrderSummaryItem(R.string.common_stockcode, getContext() != null ? getContext().getString(R.string.common_stockcode) : StringDecoder.decode(12841), stockcode));
        // Name precedence is the quote's company name, then the stock name, then not-available.
        // When priceQuote exists but its companyName is empty, the stock name is skipped and the
        // check below turns it into not-available.
        String stockname = this.quoteDetail != null && this.quoteDetail.priceQuote != null ? this.quoteDetail.priceQuote.companyName : this.stock != null ? this.stock.getName() : notAvailable;
        if (TextUtils.isEmpty(stockname)) {
            stockname = notAvailable;
        }
        summaryItems.add(new OrderSummaryItem(R.string.common_stockname, getContext() != null ? getContext().getString(R.string.common_stockname) : StringDecoder.decode(12842), stockname));
        summaryItems.add(new OrderSummaryItem(R.string.common_market, getContext() != null ? getContext().getString(R.string.common_market) : StringDecoder.decode(12843), this.market.getName(getContext())));
        // The lot size row appears only for markets that ask for it; its value is lot size,
        // decoded separator and unit, or not-available when the quote or lot size is null.
        if (this.market.isShowLotSize()) {
            BigDecimal lotSize = this.quoteDetail != null ? this.quoteDetail.getLotSize(this.market) : null;
            String lotSizeText = lotSize != null ? String.valueOf(lotSize) + StringDecoder.decode(12844) + (getContext() != null ? getContext().getString(R.string.common_lotsize_unit) : StringDecoder.decode(12845)) : notAvailable;
            summaryItems.add(new OrderSummaryItem(R.string.common_lotsize, getContext() != null ? getContext().getString(R.string.common_lotsize) : StringDecoder.decode(12846), lotSizeText));
        }
        // The order type row shows the display resource of orderInfo.orderType.
        summaryItems.add(new OrderSummaryItem(R.string.trade_order_type, getContext() != null ? getContext().getString(R.string.trade_order_type) : StringDecoder.decode(12847), getContext() != null ? getContext().getString(this.orderInfo.orderType.getDisplayRes()) : StringDecoder.decode(12848)));
        // The price row is added only for limit orders. Currency starts as the market currency.
        // The quote's currency resource replaces it when that resource is not -1. If the result is
        // empty, the order's currency resource is tried, then the market currency again. Example:
        // quote resource -1, empty market currency, valid order resource gives the order's
        // currency.
        if (this.orderInfo.isLimitOrder()) {
            String currency = this.market.getCurrency(getContext());
            if (this.quoteDetail != null && this.quoteDetail.priceQuote != null && this.quoteDetail.priceQuote.getCurrencyRes() != -1) {
                if (getContext() != null) {
                    currency = getContext().getString(this.quoteDetail.priceQuote.getCurrencyRes());
                } else {
                    currency = StringDecoder.decode(12849);
                }
            }
            if (TextUtils.isEmpty(currency) && this.order != null && this.order.getCurrencyRes() != -1) {
                if (getContext() != null) {
                    currency = getContext().getString(this.order.getCurrencyRes());
                } else {
                    currency = StringDecoder.decode(12850);
                }
            }
            if (TextUtils.isEmpty(currency) && this.market != null) {
                currency = this.market.getCurrency(getContext());
            }
            // The resolved currency is passed as a format argument into the price title.
            String priceTitle = getContext() != null ? getContext().getString(R.string.order_status_price, currency) : StringDecoder.decode(12851);
            // The price value is formatted by market, so decimal places follow the market rules in
            // NumberFormatter.
            summaryItems.add(new OrderSummaryItem(R.string.order_status_price, priceTitle, NumberFormatter.formatDecimalForMarket(getContext(), this.orderInfo.price, this.market)));
        }
        // Quantity is shown with the same unit suffix as lot size; a null quantity shows
        // not-available.
        String qty = this.orderInfo.quantity != null ? String.valueOf(this.orderInfo.quantity) + StringDecoder.decode(12852) + (getContext() != null ? getContext().getString(R.string.common_lotsize_unit) : StringDecoder.decode(12853)) : notAvailable;
        summaryItems.add(new OrderSummaryItem(R.string.common_quantity, getContext() != null ? getContext().getString(R.string.common_quantity) : StringDecoder.decode(12854), qty));
        String datePattern = DateTimeUtils.getDatePattern(getContext(), 7);
        // The expiry date is formatted in the market's time zone, and the row value then appends
        // that zone's display name, so the date and its zone label agree.
        String dateStr = DateTimeUtils.formatDate(this.orderInfo.expiryDate, datePattern, this.market.getTimeZone());
        summaryItems.add(new OrderSummaryItem(R.string.trade_expiry, getContext() != null ? getContext().getString(R.string.trade_expiry) : StringDecoder.decode(12855), dateStr + StringDecoder.decode(12856) + (getContext() != null ? this.market.getTimeZoneName(getContext()) : StringDecoder.decode(12857))));
        // True only for the HONG_KONG market with order type M; the view gets it as its own flag
        // beside the rows.
        boolean isHongKongPortfolioM = com.brivarex.mobile.stocktrading.general.entity.MarketType.HONG_KONG == this.market && PortfolioOrderTypeCode.M == this.orderInfo.orderType;
        // Kept so onBackClicked can build its tracking label from the same rows the user saw.
        this.summaryItems = summaryItems;
        getView().showOrderSummary(this.orderInfo, this.quoteDetail, summaryItems, isHongKongPortfolioM);
    }

    @Override
    public void onBackClicked() {
        // The order request goes out from here, not from onSubmitClicked. For Trade, editing is
        // locked first and is turned back on by the confirmation callbacks (onEnd, onFailure,
        // onResult). Modify and cancel depend on order being non-null.
        switch (this.tradeAction) {
            case Trade:
                // Logs and then locks editing before the confirmation request so the form can't
                // change while it is in flight.
                Logger.debug(StringDecoder.decode(12858), StringDecoder.decode(12859));
                getView().setEditable(false);
                submitConfirmation();
                break;
            case Modify:
                modifyOrder();
                break;
            case Cancel:
                cancelOrder();
                break;
        }
        // The decoded default label is kept only when no summary has been built; otherwise the
        // concatenated rows replace it.
        String pageName = StringDecoder.decode(12860);
        StringBuilder summary = new StringBuilder();
        // Each summary row adds title, separator, value and a terminator to the tracking label.
        if (this.summaryItems != null) {
            for (OrderSummaryItem item : this.summaryItems) {
                summary.append(item.title);
                summary.append(StringDecoder.decode(12861));
                summary.append(item.value);
                summary.append(StringDecoder.decode(12862));
            }
            pageName = summary.toString();
        }
        TrackingValueList.PageTrackingSource trackingSource;
        String eventName;
        // The tracking page hierarchy is chosen by tradeMethod. FULL_TRADE gets a second level
        // only for Buy or Sell, and every other method falls to the QuickBuy path.
        switch (this.tradeMethod) {
            case EDIT_ORDER:
                trackingSource = new TrackingValueList.PageTrackingSource(TrackingValueList.SourcePage.OrderStatus)
                        .setSecondLevel(TrackingValueList.PageSecondLevel.OrderDetails)
                        .setThirdLevel(TrackingValueList.PageThirdLevel.ModifyOrder)
                        .setFourthLevel(TrackingValueList.PageFourthLevel.OrderVerification);
                eventName = StringDecoder.decode(12866);
                break;
            case CANCEL_ORDER:
                trackingSource = new TrackingValueList.PageTrackingSource(TrackingValueList.SourcePage.OrderStatus)
                        .setSecondLevel(TrackingValueList.PageSecondLevel.OrderDetails)
                        .setThirdLevel(TrackingValueList.PageThirdLevel.CancelOrderVerification);
                eventName = StringDecoder.decode(12865);
                break;
            case FULL_TRADE:
                trackingSource = new TrackingValueList.PageTrackingSource(TrackingValueList.SourcePage.FullTrade);
                if (this.tradeType == TradeType.Buy) {
                    trackingSource.setSecondLevel(TrackingValueList.PageSecondLevel.BuyJourney);
                } else if (this.tradeType == TradeType.Sell) {
                    trackingSource.setSecondLevel(TrackingValueList.PageSecondLevel.SellJourney);
                }
                trackingSource.setThirdLevel(TrackingValueList.PageThirdLevel.OrderVerification);
                eventName = StringDecoder.decode(12864);
                break;
            default:
                trackingSource = new TrackingValueList.PageTrackingSource(TrackingValueList.SourcePage.QuickBuy)
                        .setSecondLevel(TrackingValueList.PageSecondLevel.OrderVerification);
                eventName = StringDecoder.decode(12863);
                break;
        }
        // The click event is sent right after the request is started, whatever its later result.
        // It carries market, market currency, quantity, order type and the label prefixed to the
        // summary text.
        TrackingManager.TrackingEventBuilder.forPage(trackingSource).setEventType(TrackingValueList.EventType.Click).setMarket(TrackingValueList.MarketTrackingValue.forMarket(this.market)).enableTracking().setCurrency(this.market.getCurrency(getContext())).setQuantity(this.orderInfo.quantity).setOrderType(new TrackingValueList.EmptyTrackingValue(this.market, this.orderInfo.orderType).toString()).setLabel(StringDecoder.decode(12867) + pageName).setEvent(eventName).markComplete().send();
    }

    /**
     * Does nothing when stock is null. Otherwise submit is enabled in every verify type except
     * ORDER_STATUS.
     */
    @Override
    public void onCancelOrderClicked() {
        if (this.stock == null) {
            return;
        }
        getView().setSubmitEnabled(this.verifyType != OrderVerifyType.ORDER_STATUS);
    }

    /**
     * Progress is shown only for Shanghai and Shenzhen orders that are not cancellations; every
     * other case hides it.
     */
    @Override
    public void onCloseClicked() {
        switch (this.market) {
            case SHANGHAI:
            case SHENZHEN:
                if (this.tradeAction == TradeAction.Cancel) {
                    getView().setProgressVisible(false);
                    return;
                } else {
                    getView().setProgressVisible(true);
                    return;
                }
            default:
                getView().setProgressVisible(false);
                return;
        }
    }

    /**
     * isEnabled takes effect only for Shanghai and Shenzhen non-cancel orders; every other case
     * sets the view editable regardless of the argument.
     */
    @Override
    public void onToggleLoading(boolean isEnabled) {
        switch (this.market) {
            case SHANGHAI:
            case SHENZHEN:
                if (this.tradeAction == TradeAction.Cancel) {
                    getView().setEditable(true);
                    return;
                } else {
                    getView().setEditable(isEnabled);
                    return;
                }
            default:
                getView().setEditable(true);
                return;
        }
    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback callback) {
    }

    /**
     * Shows progress, then builds the request from the presenter's stored state. The view is
     * unlocked again by onEnd, onFailure or onResult, never by onStart or the success callback.
     */
    protected void submitConfirmation() {
        getView().setProgressVisible(true);
        this.confirmationDataSource.fetchOrderConfirmation(new OrderConfirmationRequest(getContext(), this.market, this.stock, this.quoteDetail, this.orderInfo, this.tradeAction, this.tradeType), new OrderConfirmationDataSource.OrderConfirmationCallback() {
            @Override
            public void onStart() {
                // onStart hides the progress indicator, so it stays up only from the call until
                // the repository reports the start.
                Logger.debug(StringDecoder.decode(12080), StringDecoder.decode(12081));
                OrderVerifyPresenter.this.getView().setProgressVisible(false);
            }

            @Override
            public void onOrderConfirmationLoaded(OrderConfirmationData orderConfirmationData) {
                Logger.debug(StringDecoder.decode(12084), StringDecoder.decode(12085));
                // On success, the confirm dialog gets the server's confirmation data together with
                // the stored order state.
                OrderVerifyPresenter.this.getView().showConfirmDialog(OrderVerifyPresenter.this.orderInfo, OrderVerifyPresenter.this.stock, OrderVerifyPresenter.this.quoteDetail, OrderVerifyPresenter.this.market, OrderVerifyPresenter.this.tradeAction, OrderVerifyPresenter.this.tradeType, OrderVerifyPresenter.this.tradeMethod, orderConfirmationData, OrderVerifyPresenter.this.verifyType, OrderVerifyPresenter.this.order);
            }

            @Override
            public void onEnd() {
                Logger.debug(StringDecoder.decode(12088), StringDecoder.decode(12089));
                // onEnd both restores editing and hides progress.
                OrderVerifyPresenter.this.getView().setEditable(true);
                OrderVerifyPresenter.this.getView().setProgressVisible(false);
            }

            @Override
            public void onFailure(String title, String message) {
                Logger.debug(StringDecoder.decode(12086), StringDecoder.decode(12087));
                // A failure unlocks the form and clears progress before showing the title and
                // message.
                OrderVerifyPresenter.this.getView().setEditable(true);
                OrderVerifyPresenter.this.getView().setProgressVisible(false);
                OrderVerifyPresenter.this.getView().showErrorMessage(title, message);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 error) {
                Logger.debug(StringDecoder.decode(12082), StringDecoder.decode(12083));
                // An error response unlocks the form and shows the error, but this callback leaves
                // the progress indicator as it is.
                OrderVerifyPresenter.this.getView().setEditable(true);
                OrderVerifyPresenter.this.getView().showErrorResponse(error);
            }
        });
    }

    // Looks up the order's settlement account first, when it has one, and then sends the modification.
    private void modifyOrder() {
        getView().setProgressVisible(true);
        // Reads order.settlementAccountId directly, so this path needs a non-null order.
        if (this.order.settlementAccountId != null) {
            this.accountListSource.setAccountListener(new AccountPresenter.AccountListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onAccountsLoaded(AccountList accountList) {
                    if (accountList != null && accountList.settlementAccountList != null) {
                        for (AccountList.Account settlementAccount : accountList.settlementAccountList) {
                            // The first settlement account whose id equals the order's is used. A
                            // null list, a null account array or no match falls through to a
                            // modification with a null account.
                            if (settlementAccount.settlementAccountId.equals(OrderVerifyPresenter.this.order.settlementAccountId)) {
                                OrderVerifyPresenter.this.modifyWithAccount(settlementAccount);
                                return;
                            }
                        }
                    }
                    OrderVerifyPresenter.this.modifyWithAccount((AccountList.Account) null);
                }

                @Override
                public void onFailure(String title, String message) {
                    // A failed lookup still sends the modification, with a null account.
                    OrderVerifyPresenter.this.modifyWithAccount((AccountList.Account) null);
                }

                @Override
                public void onResult(HSBCRespond.ErrorResponse2 error) {
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onEnd() {
                }
            });
        } else {
            modifyWithAccount((AccountList.Account) null);
        }
    }

    private void modifyWithAccount(AccountList.Account account) {
        // The request mixes fixed fields of the existing order (id, limit price currency code,
        // product id) with the edited values in orderInfo (account, type, quantity, expiry,
        // price), plus the settlement account, which may be null.
        this.modifyOrderEngine.modifyOrder(this.order.orderId, this.market, this.orderInfo.investmentAccount, account, this.order.currencyLimitPriceCode, this.orderInfo.orderType, this.order.productId, this.orderInfo.quantity, this.orderInfo.expiryDate, this.orderInfo.price, new OrderModifyPresenterContract.OrderModifyListener() {
            @Override
            public void onStart() {
                OrderVerifyPresenter.this.getView().setProgressVisible(false);
            }

            @Override
            public void onComplete() {
                // The confirmation shown after a change is built from the stored order, not from a
                // server response.
                OrderConfirmationData confirmationData = OrderConfirmationData.fromOrder(OrderVerifyPresenter.this.order);
                OrderVerifyPresenter.this.getView().showConfirmDialog(OrderVerifyPresenter.this.orderInfo, OrderVerifyPresenter.this.stock, OrderVerifyPresenter.this.quoteDetail, OrderVerifyPresenter.this.market, OrderVerifyPresenter.this.tradeAction, OrderVerifyPresenter.this.tradeType, OrderVerifyPresenter.this.tradeMethod, confirmationData, OrderVerifyPresenter.this.verifyType, OrderVerifyPresenter.this.order);
            }

            @Override
            public void onFailure(String title, String message) {
                // Error callbacks here only show messages; editability is not touched in this
                // flow.
                OrderVerifyPresenter.this.getView().showErrorMessage(title, message);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 error) {
                OrderVerifyPresenter.this.getView().showErrorResponse(error);
            }

            @Override
            public void onEnd() {
                // onStart and onEnd both hide the progress that modifyOrder showed.
                OrderVerifyPresenter.this.getView().setProgressVisible(false);
            }
        });
    }

    /**
     * Sends the cancellation by order id and investment account through the cancel action's
     * loadOrders and follows the same progress and dialog pattern as modifyWithAccount. It reads
     * order.orderId, so order must be non-null.
     */
    private void cancelOrder() {
        getView().setProgressVisible(true);
        this.cancelOrderEngine.loadOrders(this.order.orderId, this.orderInfo.investmentAccount, new OrderPresenterContract.OrderCompleteListener() {
            @Override
            public void onStart() {
                OrderVerifyPresenter.this.getView().setProgressVisible(false);
            }

            @Override
            public void onComplete() {
                // As with a change, the confirm dialog gets data derived from the stored order.
                OrderConfirmationData confirmationData = OrderConfirmationData.fromOrder(OrderVerifyPresenter.this.order);
                OrderVerifyPresenter.this.getView().showConfirmDialog(OrderVerifyPresenter.this.orderInfo, OrderVerifyPresenter.this.stock, OrderVerifyPresenter.this.quoteDetail, OrderVerifyPresenter.this.market, OrderVerifyPresenter.this.tradeAction, OrderVerifyPresenter.this.tradeType, OrderVerifyPresenter.this.tradeMethod, confirmationData, OrderVerifyPresenter.this.verifyType, OrderVerifyPresenter.this.order);
            }

            @Override
            public void onFailure(String title, String message) {
                OrderVerifyPresenter.this.getView().showErrorMessage(title, message);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 error) {
                OrderVerifyPresenter.this.getView().showErrorResponse(error);
            }

            @Override
            public void onEnd() {
                // Progress is hidden on both onStart and onEnd.
                OrderVerifyPresenter.this.getView().setProgressVisible(false);
            }
        });
    }
}
