/*
 * Drives the step-by-step order entry screen. It keeps the current input step in inputType and,
 * each time the user confirms an order type, works out the next step from the trade method,
 * whether the order is a limit order and whether it is a buy. Moving to a step goes through
 * hideOrderTypes: it queries the saved input type from settings, and the answer makes the view
 * redraw with a skip flag. When no further step applies, showPriceField fills a default expiry
 * date and hands the order info to the view. Buying power is fetched on demand in
 * showQuantityField and cached under a fixed tag, which hideQuantityField clears.
 */
package com.brivarex.mobile.stocktrading.trade.engine;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.data.source.settings.SettingsView;
import com.brivarex.mobile.stocktrading.data.source.settings.SettingsViewWrapper;
import com.brivarex.mobile.stocktrading.data.source.settings.local.SettingsPresenter;
import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.engine.network.ProductId;
import com.brivarex.mobile.stocktrading.general.engine.network.customer_finance.BuyingPowerEnquiryRequest;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.entity.customer_finance.BuyingPowerEnquiry;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.general.fragment.BaseFragment;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.trade.contract.OrderTypeContract;
import com.brivarex.mobile.stocktrading.trade.data.source.BuyingPowerDataSource;
import com.brivarex.mobile.stocktrading.trade.data.source.BuyingPowerRepository;
import com.brivarex.mobile.stocktrading.trade.data.source.remote.BuyingPowerRepository2;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputType;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;

import java.util.Calendar;

public class OrderInputPresenter extends BasePresenter<OrderTypeContract.OrderTypePresenter> implements OrderTypeContract.OrderTypeView {

    /**
     * Settings wrapper used to read the saved input type and to record tracking values. It and
     * buyingPowerRepository are set only in init and stay null when there is no Context.
     */
    private transient SettingsViewWrapper orderInputTracker;
    private transient BuyingPowerRepository buyingPowerRepository;
    /**
     * Input type last reported by the settings query. It feeds only the skip flag, not which step
     * is shown, and falls back to QUANTITY on any failure, error or end callback.
     */
    private OrderInputType currentInputType;

    private final MarketType marketType;
    /**
     * Current step of the entry flow. Its ordinal is compared against OrderInputType constants
     * throughout, so those comparisons rely on the declaration order of that enum.
     */
    private OrderInputType inputType;
    private final QuoteDetail quoteDetail;
    private BuyingPowerEnquiry buyingPowerEnquiry;
    private final TradeType tradeType;
    private OddLotCheckingHelper.TradeMethod tradeMethod;
    private final OrderInputData orderInputData;
    private OrderInfoData orderInfoData;
    private Stock stock;
    private TrackingValueList.SourcePage sourcePage;

    /**
     * Fixed key used both as the account number of buying power callbacks and in
     * clearAccountCache, so the fetch and the clear refer to the same cached entry.
     */
    private final static String orderInputTag = BuyingPowerRepository.BuyingPowerCallbackTag.ORDER_INPUT.toString();

    public OrderInputPresenter(Context context, OrderTypeContract.OrderTypePresenter view,
                               MarketType marketType, OrderInputType orderInputtype, QuoteDetail quoteDetail,
                               BuyingPowerEnquiry buyingPowerEnquiry, TradeType tradeType, OddLotCheckingHelper.TradeMethod tradeMethod,
                               OrderInputData orderInputData, OrderInfoData orderInfoData,
                               Stock stock, TrackingValueList.SourcePage sourcePage) {
        super(context, view);
        this.currentInputType = OrderInputType.QUANTITY; // default value before listener assign value;
        this.marketType = marketType;
        this.inputType = orderInputtype;
        this.quoteDetail = quoteDetail;
        this.buyingPowerEnquiry = buyingPowerEnquiry;
        this.tradeType = tradeType;
        this.tradeMethod = tradeMethod;
        this.orderInputData = orderInputData;
        this.orderInfoData = orderInfoData;
        this.stock = stock;
        this.sourcePage = sourcePage;

        // init builds the tracker and repository here, so they exist before any contract method is
        // called.
        init();
    }

    @Override
    public void init() {

        if (getContext() != null) {
            orderInputTracker = SettingsViewWrapper.wrap(SettingsPresenter.create(getContext()));
            buyingPowerRepository = BuyingPowerRepository.getInstance(BuyingPowerRepository2.getInstance(getContext()));
        }

    }

    @Override
    public void hideOrderTypes() {
        registerInputTypeListener();
    }

    private void registerInputTypeListener() {
        // Every callback except onStart stores an input type and redraws. Only onOrderInputType
        // keeps the reported value; the other three substitute QUANTITY.
        orderInputTracker.queryOrderInputType(new SettingsView.OrderInputTypeCallback() {
            @Override
            public void onOrderInputType(OrderInputType orderInputType) {
                currentInputType = orderInputType;
                refreshOrderView(currentInputType);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                currentInputType = OrderInputType.QUANTITY;
                refreshOrderView(currentInputType);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorContent) {
                currentInputType = OrderInputType.QUANTITY;
                refreshOrderView(currentInputType);
            }

            @Override
            public void onEnd() {
                currentInputType = OrderInputType.QUANTITY;
                refreshOrderView(currentInputType);
            }

            @Override
            public void onStart() {

            }

        });

    }

    private void refreshOrderView(OrderInputType inputType) {
        // Nothing is drawn until an order type is chosen. The view receives the step field
        // this.inputType, while the argument only feeds the skip flag.
        if (inputType == null || orderInfoData.orderType == null) return;
        getView().initOrderType(marketType, this.inputType, quoteDetail, buyingPowerEnquiry, tradeType, tradeMethod, orderInputData, orderInfoData, sourcePage, isInputSkipped(inputType, orderInfoData.orderType));

    }

    /**
     * With QUICK_TRADE the result is false only when the step is ORDER_TYPE and the order is a
     * limit order. With FULL_TRADE it is true when a non-limit order's next step would be
     * EXPIRY_DATE, or when the next step lies past EXPIRY_DATE. For example, at QUANTITY the next
     * step is EXPIRY_DATE, so a market order gives true and a limit order false. Every other trade
     * method gives true. A true result matches the cases where the confirm callback in
     * fetchOrderInfo calls showPriceField instead of advancing.
     */
    private boolean isInputSkipped(OrderInputType inputType, PortfolioOrderTypeCode orderType) {
        boolean isSkip;
        int currentOrderType = this.inputType.ordinal();
        // Passing false keeps resolveNextInputType from recording the order type for tracking.
        int nextOrderType = resolveNextInputType(inputType, orderType, false);//no use to track that do not need show warning
        if (tradeMethod == OddLotCheckingHelper.TradeMethod.QUICK_TRADE) {
            isSkip = currentOrderType != OrderInputType.ORDER_TYPE.ordinal() || (this.inputType != null && !orderType.isLimitOrder());
        } else if (tradeMethod != OddLotCheckingHelper.TradeMethod.FULL_TRADE) {
            isSkip = true;
        } else {
            isSkip = (this.inputType != null && !orderType.isLimitOrder() && nextOrderType == OrderInputType.EXPIRY_DATE.ordinal()) || (nextOrderType > OrderInputType.EXPIRY_DATE.ordinal());
        }

        return isSkip;
    }

    /*
    Resolves the ordinal of the input that follows the current one
     */
    private int resolveNextInputType(OrderInputType inputType, PortfolioOrderTypeCode orderType, boolean changeOrderType) {
        // ORDER_TYPE leads to PRICE for limit orders and to QUANTITY otherwise. PRICE leads to
        // AMOUNT only for an AMOUNT buy, and to QUANTITY otherwise. QUANTITY leads to EXPIRY_DATE,
        // and any other step leads to the next ordinal. Callers bound the result before indexing
        // values().
        int currentOrderType = this.inputType.ordinal();
        int nextOrderType;
        if (tradeMethod == OddLotCheckingHelper.TradeMethod.EDIT_ORDER) {
            nextOrderType = OrderInputType.ORDER_TYPE.ordinal(); // Edit order will not go to next
        } else {
            if (currentOrderType == OrderInputType.ORDER_TYPE.ordinal()) { // current Order Type
                /* checking in order type */
                if (changeOrderType && tradeMethod == OddLotCheckingHelper.TradeMethod.QUICK_TRADE) {
                    // Tracking records orderInfoData.orderType, not the argument. In
                    // fetchOrderInfo the two are the same, because the field is assigned just
                    // before this call.
                    if (orderType == PortfolioOrderTypeCode.L || orderType == PortfolioOrderTypeCode.M) {
                        orderInputTracker.setPortfolioOrderType(marketType, orderInfoData.orderType); // for track
                    }
                }
                nextOrderType = !orderType.isLimitOrder() ? OrderInputType.QUANTITY.ordinal() :
                        OrderInputType.PRICE.ordinal(); //not limit order skip price
            } else { // if select other order type
                if (currentOrderType == OrderInputType.PRICE.ordinal()) {
                    nextOrderType = inputType == OrderInputType.AMOUNT ? tradeType == TradeType.Buy ? OrderInputType.AMOUNT.ordinal() : OrderInputType.QUANTITY.ordinal() : OrderInputType.QUANTITY.ordinal(); // amount only when buying
                } else {
                    nextOrderType = currentOrderType == OrderInputType.QUANTITY.ordinal() ?
                            OrderInputType.EXPIRY_DATE.ordinal() : currentOrderType + 1;
                }
            }

        }

        return nextOrderType;
    }

    @Override
    public void setOrderType(PortfolioOrderTypeCode portfolioOrderTypeCode) {
        // Reports the skip flag for a newly picked order type without storing that type.
        // orderInfoData changes only when the view confirms through fetchOrderInfo.
        getView().onLoadingChanged(isInputSkipped(currentInputType, portfolioOrderTypeCode));
    }

    @Override
    public void setInputType(OrderInputType inputType) {
            /* tracking */
        orderInputTracker.setOrderInputType(inputType);
        // Setting the step and then calling hideOrderTypes redraws the view at the new step once
        // the settings query answers.
        this.inputType = inputType;
        hideOrderTypes();
    }

    @Override
    public void showOrderTypeError() {
        // Snapshot of currentInputType, so the confirm callback uses the value from the moment of
        // the request, even if the settings query changes the field later.
        final OrderInputType innserOrderInputType = currentInputType;
        fetchOrderInfo(innserOrderInputType);
    }

    private void fetchOrderInfo(final OrderInputType inputType) {
        // Callback handed to the view, which calls onOrderTypeConfirmed with the chosen order
        // info; a null result changes nothing.
        final OrderTypeContract.OrderInfoCallback orderInfoCallback = new OrderTypeContract.OrderInfoCallback() {
            @Override
            public void onOrderTypeConfirmed(OrderInfoData orderInfoData) {

                if (orderInfoData == null) {
                    return;
                }

                // Stored before the next step is resolved, because the tracking in
                // resolveNextInputType reads orderInfoData.orderType.
                OrderInputPresenter.this.orderInfoData = orderInfoData;

                /* check is have next order type */
                int currentOrderType = OrderInputPresenter.this.inputType.ordinal();
                int nextInputType = resolveNextInputType(inputType, OrderInputPresenter.this.orderInfoData.orderType, true);

                // Same decisions as isInputSkipped. Advancing sets the step and calls
                // hideOrderTypes for a fresh redraw; otherwise showPriceField ends the flow.
                if (tradeMethod == OddLotCheckingHelper.TradeMethod.QUICK_TRADE) {
                    if (currentOrderType == OrderInputType.ORDER_TYPE.ordinal()) {
                        /* can not skip, go to next input */
                        if (OrderInputPresenter.this.inputType == null || OrderInputPresenter.this.orderInfoData.isLimitOrder()) {
                            // From ORDER_TYPE the next step is PRICE or QUANTITY, so the index
                            // always names an existing constant.
                            OrderInputPresenter.this.inputType = OrderInputType.values()[nextInputType];
                            hideOrderTypes();
                        } else { // can skip
                            showPriceField();
                        }
                    } else {
                        showPriceField();
                    }
                } else if (tradeMethod == OddLotCheckingHelper.TradeMethod.FULL_TRADE) {

                    if (OrderInputPresenter.this.inputType != null && !OrderInputPresenter.this.orderInfoData.isLimitOrder() && nextInputType == OrderInputType.EXPIRY_DATE.ordinal()) {
                        showPriceField();
                    } else { // up to expiry date go next input
                        // The bound keeps the index at or below the ordinal of EXPIRY_DATE, so
                        // values()[nextInputType] always names an existing constant.
                        if (nextInputType <= OrderInputType.EXPIRY_DATE.ordinal()) {
                            OrderInputPresenter.this.inputType = OrderInputType.values()[nextInputType];
                            hideOrderTypes();
                        } else { // past the last input
                            showPriceField();
                        }
                    }
                } else {
                    showPriceField();
                }
            }
        };

        // Starts the confirm round with the order info held now; nothing changes until the view
        // calls back.
        getView().onOrderTypeSelected(orderInfoData, orderInfoCallback);
    }

    @Override
    public void showPriceField() {
        // Only a missing expiry date is filled in, so a date already set is kept.
        if (orderInfoData.expiryDate == null) {
            // The default expiry is the first entry of orderTradeDateList, parsed in the market's
            // time zone with the pattern from DateTimeUtils.getTimePattern(11). With no usable
            // first entry, it is the current time in that zone.
            if (orderInputData != null && orderInputData.orderTradeDateList.size() > 0 && orderInputData.orderTradeDateList.get(0) != null) {
                String orderTradeDate = orderInputData.orderTradeDateList.get(0).orderTradeDate;
                String patten = DateTimeUtils.getTimePattern(11);
                orderInfoData.expiryDate = DateTimeUtils.parseDate(orderTradeDate, patten, marketType.getTimeZone());
            } else {
                orderInfoData.expiryDate = Calendar.getInstance(marketType.getTimeZone()).getTime();
            }
        }
        // Final hand-off of the order info together with whatever buying power is held, which may
        // still be null.
        getView().onOrderInfo(orderInfoData, buyingPowerEnquiry);
    }

    @Override
    public void setParentFragment(BaseFragment orderTypeFragment) {
        // A null fragment is ignored and the view is not told anything.
        if (orderTypeFragment == null) {
            return;
        }
        getView().onOrderTypesLoaded(orderTypeFragment, orderInputData);

    }

    @Override
    public void showQuantityField() {
        // The request needs the order type and both accounts, so the call does nothing until all
        // of them are chosen.
        if (orderInfoData == null || orderInfoData.orderType == null || orderInfoData.investmentAccount == null || orderInfoData.settlementAccount == null)
            return;

        // The failure callbacks leave the field null, so a later call tries the fetch again.
        if (buyingPowerEnquiry == null) { // buying power may already be loaded
            // get buying power here for quantity fields
            buyingPowerRepository.fetchBuyingPower(new BuyingPowerEnquiryRequest(
                            new ProductId(stock, marketType),
                            orderInfoData.investmentAccount.checksum,
                            orderInfoData.settlementAccount.checksum,
                            orderInfoData.orderType),
                    new BuyingPowerDataSource.BuyingPowerCallback() {

                        @Override
                        public void onBuyingPowerLoaded(BuyingPowerEnquiry buyingPower) {

                            // A result arriving after the view is detached is dropped and not
                            // stored.
                            if (getView() == null) {
                                return;
                            }

                            OrderInputPresenter.this.buyingPowerEnquiry = buyingPower;
                            // The view gets the step field inputType, not currentInputType.
                            getView().onInputTypeSelected(inputType, buyingPowerEnquiry);// new buying power to quantity
                        }

                        @Override
                        public String getAccountNumber() {
                            // Returns the shared tag instead of an account number, which keys this
                            // request's cache entry.
                            return orderInputTag;
                        }

                        @Override
                        public void onStart() {
                            //do Notting
                        }

                        @Override
                        public void onResult(HSBCRespond.ErrorResponse2 errorContent) {
                            //do Notting
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMessage) {
                            //do Notting
                        }

                        @Override
                        public void onEnd() {
                            //do Notting
                        }
                    });
        }
    }

    @Override
    public void hideQuantityField() {
        // Clears the repository entry stored under the shared tag. The presenter's own
        // buyingPowerEnquiry stays set, so a later showQuantityField does not fetch again.
        buyingPowerRepository.clearAccountCache(orderInputTag);
    }


    /**
     * The listener is ignored; tracking values go through orderInputTracker.
     */
    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback trackingListener) {
    }
}
