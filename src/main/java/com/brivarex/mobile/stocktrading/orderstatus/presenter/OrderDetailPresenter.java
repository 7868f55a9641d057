/*
 * Shows one order's details and a contextual bubble menu of actions on it. The constructor stores
 * market, order and account, calls init to look up the shared order detail and quote services, and
 * starts loading the quote at once so quoteDetail can be ready for the cancel action.
 * loadOrderDetail first shows the order it was given, then swaps in the fetched OrderDetail, and
 * the menu actions read whichever order is current. Every callback that touches the view or state
 * first returns if the view is null or inactive, so late replies neither update the screen nor,
 * for the quote, get stored.
 */
package com.brivarex.mobile.stocktrading.orderstatus.presenter;

import android.content.Context;
import android.view.View;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.BubbleLayout.BubbleItem;
import com.brivarex.mobile.stocktrading.general.ui.widget.BubbleLayout.BubbleLayoutBuilder;
import com.brivarex.mobile.stocktrading.general.ui.widget.BubbleLayout.OnItemClickListener;
import com.brivarex.mobile.stocktrading.orderstatus.contract.OrderDetailContract;
import com.brivarex.mobile.stocktrading.orderstatus.data.source.OrderDetailPresenterContract;
import com.brivarex.mobile.stocktrading.orderstatus.data.source.OrderDetailPresenterHolder;
import com.brivarex.mobile.stocktrading.orderstatus.actions.OrderDetailAction;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Order;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderDetail;
import com.brivarex.mobile.stocktrading.quote.api.QuoteDetailApi;
import com.brivarex.mobile.stocktrading.quote.api.QuoteDetailProxy;
import com.brivarex.mobile.stocktrading.quote.impl.QuoteDetailRepositoryImpl;
import com.brivarex.mobile.stocktrading.quote.engine.network.QuoteDetailRequest;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.TradeAction;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.FdyyJv9r;

public class OrderDetailPresenter extends BasePresenter<OrderDetailContract.View2> implements OrderDetailContract.Presenter {

    /**
     * Both services are set only in init when a context exists; because the constructor calls
     * loadQuoteDetail right after init, the presenter has to be built with a non-null context.
     */
    private transient OrderDetailPresenterHolder orderDetailService;
    private transient QuoteDetailProxy quoteService;
    /**
     * Starts as the order passed in and is replaced by the fetched OrderDetail once it arrives.
     */
    private Order order;
    private MarketType market;
    private AccountList.Account account;
    /**
     * Stays null until a quote loads while the view is active; the cancel action passes it on as
     * it is, null included.
     */
    private QuoteDetail quoteDetail;

    public OrderDetailPresenter(Context context, OrderDetailContract.View2 view, MarketType market, Order order, AccountList.Account account) {
        super(context, view);
        this.market = market;
        this.order = order;
        this.account = account;
        init();
        loadQuoteDetail();
    }

    @Override
    public void init() {
        if (getContext() != null) {
            orderDetailService = OrderDetailPresenterHolder.getInstance(OrderDetailAction.getInstance(getContext()));
            quoteService = QuoteDetailProxy.getInstance(QuoteDetailRepositoryImpl.getInstance(getContext()));
        }
    }

    private void loadQuoteDetail() {
        // The product is identified by the order's product type code and alternative number plus
        // the market's exchange market code; the other arguments are fixed values.
        QuoteDetailRequest request = new QuoteDetailRequest(market, order.productId.productTypeCode, FdyyJv9r.CG8wOp4p(7897), order.productId.productAlternativeNumber, market.getExchangeMarketCode(), true);
        quoteService.fetchQuoteDetail(request, new QuoteDetailApi.QuoteDetailCallback() {
            @Override
            public void onQuoteDetailLoaded(QuoteDetail quoteDetail) {
                // A quote that returns after the view has gone inactive is dropped, not kept.
                if (getView() ==null || !getView().isActive()){
                    return;
                }
                OrderDetailPresenter.this.quoteDetail = quoteDetail;
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {
                if (getView() ==null || !getView().isActive()){
                    return;
                }
                getView().setProgressVisible(false);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse) {
                if (getView() ==null || !getView().isActive()){
                    return;
                }
                getView().showErrorResponse(errorResponse);
            }

            @Override
            public void onFailure(String code, String message) {
                if (getView() ==null || !getView().isActive()){
                    return;
                }
                getView().showMessageDialog(code, message);
            }
        });
    }

    @Override
    public void loadOrderDetail() {
        // The order already held is shown first; onResult calls showOrder again with the fetched
        // detail, which is requested by the order's id under the given account.
        getView().showOrder(order);
        getView().setProgressVisible(true);
        getView().showOrderForAccount(market, order, account);
        orderDetailService.loadOrderDetail(account, order.orderId, new OrderDetailPresenterContract.OrderDetailListener() {
            @Override
            public void onStart() {
                if (getView() ==null || !getView().isActive()){
                    return;
                }
                getView().setProgressVisible(false);
            }

            @Override
            public void onEnd() {
                if (getView() ==null || !getView().isActive()){
                    return;
                }
                getView().setProgressVisible(false);
            }

            @Override
            public void onResult(OrderDetail orderDetail) {
                if (getView() ==null || !getView().isActive()){
                    return;
                }
                // From here on, menu clicks and buildOrderInfo read this detail instead of the
                // order passed in.
                order = orderDetail;
                getView().showOrder(order);
            }

            @Override
            public void onFailure(String code, String message) {
                if (getView() ==null || !getView().isActive()){
                    return;
                }
                getView().showMessageDialog(code, message);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse) {
                if (getView() == null || !getView().isActive()){
                    return;
                }
                getView().showErrorResponse(errorResponse);
            }
        });
    }

    /**
     * Turns the current order into the form data for the cancel screen: type, limit price and
     * quantity are copied, and the expiry date is parsed with a pattern string in the market's
     * time zone.
     */
    private OrderInfoData buildOrderInfo() {
        OrderInfoData orderInfo = new OrderInfoData();
        orderInfo.orderType = order.portfolioOrderTypeCode;
        orderInfo.price = order.orderLimitPriceAmount;
        orderInfo.quantity = order.orderQuantityCount;
        orderInfo.expiryDate = DateTimeUtils.parseDate(order.orderExpiryDate, FdyyJv9r.CG8wOp4p(7898), market.getTimeZone());
        // investmentAccount is the presenter's own account object, not a copy, so writing the
        // order's investment account id into it also changes the account later passed to
        // showTrade.
        orderInfo.investmentAccount = account;
        orderInfo.investmentAccount.investmentAccountId = order.investmentAccountId;
        // The settlement account starts from AccountList.Account.getDefaultAccount() and takes the
        // order's settlement account id.
        orderInfo.settlementAccount = AccountList.Account.getDefaultAccount();
        orderInfo.settlementAccount.settlementAccountId = order.settlementAccountId;
        return orderInfo;
    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback mEventListener) {

    }

    @Override
    public BubbleLayoutBuilder getAdapter() {
        // Clicks are routed by each item's title resource, so the case labels must match the title
        // ids passed to addItem below.
        BubbleLayoutBuilder adapter = new BubbleLayoutBuilder(getContext());
        adapter.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.hsbc_light_slate)).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view2, BubbleItem item) {
                switch (item.getTitleRes()) {
                    case R.string.common_news: {
                        // The common_news item opens showStockActions and the
                        // menu_add_to_watchlist item opens showStockDetail; each builds its Stock
                        // from the current order.
                        Stock stock = Stock.createStockFromOrder(market, order);
                        getView().showStockActions(market, stock);
                        trackMenuClick(FdyyJv9r.CG8wOp4p(6877));
                        break;
                    }
                    case R.string.menu_add_to_watchlist:
                        Stock stock2 = Stock.createStockFromOrder(market, order);
                        getView().showStockDetail(market, stock2);
                        trackMenuClick(FdyyJv9r.CG8wOp4p(6875));
                        break;
                    case R.string.menu_quote:
                        // The quote item opens the quote screen and, unlike the other items, sends
                        // no tracking event.
                        openQuote();
                        break;
                    case R.string.common_trade_modify:
                        Stock stock3 = Stock.createStockFromOrder(market, order);
                        // The trade type follows the order's side: isBuy() gives Buy, otherwise
                        // Sell.
                        getView().showTrade(market, account, stock3, order, TradeAction.Modify, order.isBuy() ? TradeType.Buy : TradeType.Sell);
                        trackMenuClick(FdyyJv9r.CG8wOp4p(6876));
                        break;
                    case R.string.common_cancel:
                        // Order info is rebuilt from the current order on each click, and
                        // quoteDetail may still be null if the quote has not loaded.
                        getView().showOrderInfo(market, Stock.createStockFromOrder(market, order), quoteDetail, buildOrderInfo(), order, TradeAction.Cancel, order.getTradeType());
                        trackMenuClick(FdyyJv9r.CG8wOp4p(6878));
                        break;

                    default:
                        break;
                }
            }
        }).setAnimate(true);
        // Items appear in the order added: modify and cancel only when the order's flags allow
        // them, then quote, watchlist and news always. For example an order that can be cancelled
        // but not amended gives four items: cancel, quote, watchlist, news.
        if (order.allowOrderAmendmentIndicator) {
            adapter.addItem(R.drawable.ico_more_modify, R.string.common_trade_modify);
        }
        if (order.allowOrderCancellationIndicator) {
            adapter.addItem(R.drawable.ico_more_delete, R.string.common_cancel);
        }
        adapter.addItem(R.drawable.ico_more_details, R.string.menu_quote);
        adapter.addItem(R.drawable.ico_more_watchlist, R.string.menu_add_to_watchlist);
        adapter.addItem(R.drawable.ico_more_news, R.string.common_news);
        adapter.setShowPointer(false);
        return adapter;
    }

    private void openQuote() {
        // No third value is passed to showQuote here.
        getView().showQuote(market, Stock.createStockFromOrder(market, order), null);
    }

    private void trackMenuClick(String menu) {
        // Each contextual menu event is tagged OrderStatus, OrderDetails and ContextualMenu as a
        // click, with the market and the given action string.
        TrackingManager.TrackingEventBuilder.create(new TrackingValueList.TrackingPageBuilder(TrackingValueList.SourcePage.OrderStatus)
                .setSecondLevel(TrackingValueList.PageSecondLevel.OrderDetails).setThirdLevel(TrackingValueList.PageThirdLevel.ContextualMenu))
                .setEventType(TrackingValueList.EventType.Click).setMarket(TrackingValueList.TrackingMarketValue.of(market)).asEvent()
                .setAction(menu).build()
                .send();
    }
}
