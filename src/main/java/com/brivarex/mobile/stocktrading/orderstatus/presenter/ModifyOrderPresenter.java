/*
 * Handles modifying or cancelling an existing order on top of the shared trade presenter. The
 * constructor stores the account and order, puts the account on the inherited orderInfoData, and
 * runs init, which gets the order-detail and account engines when a Context is present.
 * refreshQuote reloads the order detail, and resolveSettlementAccount then matches the order's
 * settlement account against a refreshed account list. Alongside that, hideKeyboard fetches the
 * quote, which in turn starts the buying-power and input loading. cancelTrade verifies orderInfo,
 * which is built from the order as loaded, while showEmptyState verifies the editable
 * orderInfoData.
 */
package com.brivarex.mobile.stocktrading.orderstatus.presenter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.account.data.source.AccountPresenter;
import com.brivarex.mobile.stocktrading.account.data.source.AccountPresenterProxy;
import com.brivarex.mobile.stocktrading.account.presenter.MarketAccountPresenter;
import com.brivarex.mobile.stocktrading.general.engine.network.ProductId;
import com.brivarex.mobile.stocktrading.general.engine.network.customer_finance.BuyingPowerEnquiryRequest;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.entity.customer_finance.BuyingPowerEnquiry;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.orderstatus.contract.TradeOrderContract;
import com.brivarex.mobile.stocktrading.orderstatus.data.source.OrderDetailPresenterContract;
import com.brivarex.mobile.stocktrading.orderstatus.data.source.OrderDetailPresenterHolder;
import com.brivarex.mobile.stocktrading.orderstatus.actions.OrderDetailAction;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Order;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderDetail;
import com.brivarex.mobile.stocktrading.quote.api.QuoteDetailApi;
import com.brivarex.mobile.stocktrading.quote.engine.network.QuoteDetailRequest;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.trade.data.source.BuyingPowerDataSource;
import com.brivarex.mobile.stocktrading.trade.engine.BaseTradePresenter;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputType;
import com.brivarex.mobile.stocktrading.trade.entity.OrderVerifyType;
import com.brivarex.mobile.stocktrading.trade.entity.TradeAction;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

public class ModifyOrderPresenter extends BaseTradePresenter implements TradeOrderContract.Presenter {

    /**
     * Both engines are set only in init and only when a Context is available.
     * resolveSettlementAccount and refreshQuote use them without checking for null.
     */
    private transient OrderDetailPresenterHolder detailEngine;

    private transient AccountPresenterProxy accountEngine;

    private AccountList.Account account;

    /**
     * Order info built from the loaded order and kept apart from the inherited orderInfoData.
     * cancelTrade sends this one for verification.
     */
    private OrderInfoData orderInfo;

    @Override
    protected TradeOrderContract.View2 getView() {
        return getOrderView();
    }

    /**
     * order and orderInfoData are inherited fields. The account is set on orderInfoData before
     * init runs, so it is already there when super.init is called.
     */
    public ModifyOrderPresenter(Context context, TradeOrderContract.View2 view, AccountList.Account account, Order order, MarketType marketType, Stock stock, TradeAction tradeAction, TradeType tradeType) {
        super(context, view, stock, marketType, tradeAction, tradeType, OddLotCheckingHelper.TradeMethod.EDIT_ORDER);
        this.account = account;
        this.order = order;
        orderInfoData.setAccount(this.account);
        init();
    }

    @Override
    public void init() {
        // Without a Context both engines stay null.
        if (getContext() != null) {
            detailEngine = OrderDetailPresenterHolder.getInstance(OrderDetailAction.getInstance(getContext()));
            accountEngine = AccountPresenterProxy.getInstance(MarketAccountPresenter.getInstance(getContext()));
        }
        super.init();
    }

    // Builds the order info from the order and attaches the settlement account it was placed with
    public void resolveSettlementAccount(final Order selectedOrder) {
        // The listener is registered before refresh() is called at the end, so the load result
        // reaches it. Only onAccountsLoaded does anything; the other callbacks are empty.
        accountEngine.setAccountListener(new AccountPresenter.AccountListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 error) {

            }

            @Override
            public void onFailure(String errorTitle, String errorMessage) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onAccountsLoaded(AccountList accountList) {
                // orderInfo is rebuilt from the selected order each time accounts load, replacing
                // any earlier value.
                orderInfo = OrderInfoData.extractInfoDataFromOrderDetail(getContext(), marketType, selectedOrder, account);

                // If there are no settlement accounts, a default account is created with the
                // order's settlementAccountId and set on both orderInfo and orderInfoData.
                if (accountList == null || accountList.settlementAccountList == null || accountList.settlementAccountList.size() <= 0) {
                    //no settlement account assigned
                    AccountList.Account account = AccountList.Account.getDefaultAccount();
                    account.settlementAccountId = selectedOrder.settlementAccountId;
                    orderInfo.settlementAccount = account;
                    orderInfoData.settlementAccount = account;
                } else if (accountList != null && selectedOrder != null && selectedOrder.settlementAccountId != null) {
                    // Takes the first account whose settlementAccountId equals the order's. For
                    // example, with accounts A and B and an order on B, both info objects get B.
                    // If nothing matches, they keep the settlement accounts they already had.
                    for (AccountList.Account a : accountList.settlementAccountList) {
                        if (a.settlementAccountId != null && a.settlementAccountId.equals(selectedOrder.settlementAccountId)) {
                            orderInfo.settlementAccount = a;
                            orderInfoData.settlementAccount = a;
                            break;
                        }
                    }
                }
                // Passes the inherited buyingPowerEnquiry, which holds whatever refreshBuyingPower
                // stored last.
                showOrderInfo(orderInfo, buyingPowerEnquiry);
            }
        });
        accountEngine.refresh();
    }

    @Override
    public void submitOrder() {
        // This only asks the view to show the stock trade screen; it does not send the order
        // itself.
        getOrderView().showStockTrade(marketType, stock);
    }

    @Override
    public void cancelTrade() {
        // Verifies orderInfo, the order as loaded, with the Cancel action and the CANCEL_ORDER
        // method. It then tracks a non-interactive click under OrderStatus, OrderDetails and
        // ModifyOrder.
        getOrderView().verifyOrder(orderInfo, stock, quoteDetail, marketType, TradeAction.Cancel, tradeType, OddLotCheckingHelper.TradeMethod.CANCEL_ORDER, OrderVerifyType.ORDER_STATUS, order);

        TrackingManager.TrackingEventBuilder.fromPage(new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.OrderStatus)
                .setSecondLevel(TrackingValueList.PageSecondLevel.OrderDetails)
                .setThirdLevel(TrackingValueList.PageThirdLevel.ModifyOrder))
                .setEventType(TrackingValueList.EventType.Click)
                .setMarketValue(TrackingValueList.MarketTrackingValue.forMarket(marketType))
                .nonInteractive()
                .setCategory(StringDecoder.decode(7783))
                .setAction(StringDecoder.decode(7784))
                .markDone()
                .track();
    }

    @Override
    public void showLoading() {
        // The label follows tradeType first. tradeAction Cancel is checked only when tradeType is
        // neither Buy nor Sell, and if no case matches, actionLabel stays 0.
        int actionLabel = 0;
        if (tradeType == TradeType.Buy)
            actionLabel = R.string.common_buy_long;
        else if (tradeType == TradeType.Sell)
            actionLabel = R.string.common_sell_long;
        else if (tradeAction == TradeAction.Cancel)
            actionLabel = R.string.order_status_edit_cancel_order;

        String action = getContext() != null ? getContext().getString(actionLabel) : StringDecoder.decode(7785);
        String stockStr = getContext() != null ? String.format(marketType.getTitleFormat(getContext()), stock.getSymbol()) : StringDecoder.decode(7786);
        // The title joins the modify-order label, the action label and the formatted symbol with
        // StringDecoder strings between them. Without a Context, each part falls back to its own
        // StringDecoder string.
        String actionTitle = getContext() != null ? getContext().getString(R.string.order_detail_modify_order) + StringDecoder.decode(7787) + action + StringDecoder.decode(7788) + stockStr : StringDecoder.decode(7789);
        // Uses the company name from the quote's priceQuote when it has loaded, and the stock name
        // otherwise.
        String stockTitle = quoteDetail != null && quoteDetail.priceQuote != null ? quoteDetail.priceQuote.companyName : stock.getName();

        HsbcActionBar.NormalBuilder actionBarBuilder = new HsbcActionBar.NormalBuilder()
                .setLeftIcon(R.drawable.btn_close, getContext() != null ? getContext().getString(R.string.label_common_btn_close) : StringDecoder.decode(7790))
                .setClickListener(new HsbcActionBar.DefaultClickListener() {
                    @Override
                    public void onLeftClick(View v) {
                        // Close asks the view to reload its data instead of closing the screen.
                        getOrderView().reloadData();
                    }
                }).setTitle(actionTitle).setSubtitle(stockTitle);
        if (getContext() != null) {
            actionBarBuilder.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.hsbc_black));
        }
        getOrderView().setActionBar(actionBarBuilder);
    }

    @Override
    public void setQuoteDetail(QuoteDetail quoteDetail) {
        super.setQuoteDetail(quoteDetail);
    }

    @Override
    public void showOrderInfo(OrderInfoData orderInfoData, BuyingPowerEnquiry buyingPower) {
        // orderInfo is filled from a clone of the argument only when resolveSettlementAccount has
        // not set it yet. The buyingPower argument is not used; this.buyingPowerEnquiry is passed
        // up instead.
        if (orderInfo == null) {
            orderInfo = orderInfoData.clone();
        }
        super.showOrderInfo(orderInfoData, this.buyingPowerEnquiry);
    }

    @Override
    public void refreshQuote() {
        // Shows progress, then reloads the detail for this account and order.orderId. onEnd hides
        // the progress again.
        getOrderView().setProgressVisible(true);
        detailEngine.loadOrderDetail(account, order.orderId, new OrderDetailPresenterContract.OrderDetailListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd() {
                getOrderView().setProgressVisible(false);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 error) {
                // Errors are shown only while the view's content is visible; otherwise they are
                // dropped.
                if (getOrderView() != null && getOrderView().isContentVisible()) {
                    getOrderView().showErrorResponse(error);
                } else {
                    return;
                }
            }

            @Override
            public void onResult(OrderDetail orderDetail) {
                // A default settlement account holding the detail's settlementAccountId is set
                // first. This gives refreshBuyingPower, which stops when settlementAccount is
                // null, an account to use before resolveSettlementAccount finds the matching one.
                // hideKeyboard is called next to start the quote load.
                orderInfoData.settlementAccount = AccountList.Account.getDefaultAccount();
                orderInfoData.settlementAccount.settlementAccountId = orderDetail.settlementAccountId;
                resolveSettlementAccount(orderDetail);
                hideKeyboard();
            }

            @Override
            public void onFailure(String errorTitle, String errorMessage) {
                // On failure the message is shown, and settlement resolution still runs with the
                // order already held, so orderInfo is built even without a fresh detail.
                getOrderView().setProgressVisible(false);
                getOrderView().showMessageDialog(errorTitle, errorMessage);
                resolveSettlementAccount(order);
            }
        });
    }

    @Override
    public void showEmptyState() {
        // Unlike cancelTrade, this verifies the editable orderInfoData with the presenter's own
        // tradeAction and the EDIT_ORDER method, then tracks the same kind of click event.
        getOrderView().verifyOrder(orderInfoData, stock, quoteDetail, marketType, tradeAction, tradeType, OddLotCheckingHelper.TradeMethod.EDIT_ORDER, OrderVerifyType.ORDER_STATUS, order);
        TrackingManager.TrackingEventBuilder.fromPage(new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.OrderStatus)
                .setSecondLevel(TrackingValueList.PageSecondLevel.OrderDetails)
                .setThirdLevel(TrackingValueList.PageThirdLevel.ModifyOrder))
                .setEventType(TrackingValueList.EventType.Click)
                .setMarketValue(TrackingValueList.MarketTrackingValue.forMarket(marketType))
                .nonInteractive()
                .setCategory(StringDecoder.decode(7791))
                .setAction(StringDecoder.decode(7792))
                .markDone()
                .track();
    }

    @Override
    public void hideKeyboard() {

        // Requests quote detail for the order's stock and market, passing a StringDecoder argument
        // and the flag set to true.
        QuoteDetailRequest quoteDetailRequest =
                new QuoteDetailRequest(marketType, StringDecoder.decode(7793), stock, true);
        quoteDetailRepository.fetchQuoteDetail(quoteDetailRequest, new QuoteDetailApi.QuoteDetailCallback() {
            @Override
            public void onStart() {
                getOrderView().setProgressVisible(false);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 error) {
                getOrderView().showErrorResponse(error);
            }

            @Override
            public void onEnd() {
                getOrderView().setProgressVisible(false);
            }

            @Override
            public void onQuoteDetailLoaded(QuoteDetail quoteDetail) {
                // Starts refreshBuyingPower before the quote is stored and the input data is
                // loaded. It acts only for Buy orders that have an order type and both accounts.
                refreshBuyingPower();
                setQuoteDetail(quoteDetail);
                loadOrderInputData();
            }

            @Override
            public void onFailure(String errorTitle, String errorMessage) {
                getOrderView().showMessageDialog(errorTitle, errorMessage);
            }
        });
    }

    protected TradeOrderContract.View2 getOrderView() {
        // Relies on the view given to the constructor being a TradeOrderContract.View2.
        return (TradeOrderContract.View2) super.getView();
    }

    @Override
    public void showInputPanel(View inputView, OrderInputType type) {
        // order type and accounts cannot be changed for an existing order
        if (type != OrderInputType.ORDER_TYPE && type != OrderInputType.SETTLEMENT_ACCOUNT && type != OrderInputType.INVESTMENT_ACCOUNT) {
            super.showInputPanel(inputView, type);
        }
    }

    public void refreshBuyingPower() {
        if (tradeType == TradeType.Buy) {
            // Sends no request unless the order type and both accounts are present, because the
            // request is built from the two account checksums and the order type.
            if (orderInfoData == null || orderInfoData.orderType == null || orderInfoData.investmentAccount == null || orderInfoData.settlementAccount == null)
                return;

            getOrderView().setProgressVisible(true);
            buyingPowerRepository.fetchBuyingPower(new BuyingPowerEnquiryRequest(new ProductId(stock, marketType),
                    orderInfoData.investmentAccount.checksum,
                    orderInfoData.settlementAccount.checksum, orderInfoData.orderType), new BuyingPowerDataSource.BuyingPowerCallback() {
                @Override
                public void onStart() {
                    getOrderView().setProgressVisible(false);
                }

                @Override
                public void onEnd() {
                    getOrderView().setProgressVisible(false);
                }

                @Override
                public void onResult(HSBCRespond.ErrorResponse2 error) {
                    getOrderView().showErrorResponse(error);
                }

                @Override
                public void onFailure(String errorTitle, String errorMessage) {

                }

                @Override
                public String getAccountNumber() {
                    // Answers with the inherited buyingPowerTag.
                    return buyingPowerTag;
                }

                @Override
                public void onBuyingPowerLoaded(BuyingPowerEnquiry enquiry) {
                    // The result is stored only while the view's content is visible. Nothing is
                    // displayed here; showOrderInfo reads the stored value later.
                    if (getOrderView() != null && getOrderView().isContentVisible()) {
                        buyingPowerEnquiry = enquiry;
                    }
                }
            });
        }
    }


    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback callback) {

    }
}
