/*
 * Drives four input presenters for a quick buy and collects the ranges they report into a single
 * OrderPriceData draft. createCallbacks builds four listener objects once. Each start creates
 * fresh presenters around them, receives their input views through setPresenter, and then pushes
 * the order's price, quantity, amount and expiry into those views. Four flags shared by the
 * callbacks record which range has arrived, and notifyIfReady hands the draft to the result
 * listener once all four are true. Most listener methods are empty; only setPresenter and one
 * range callback on each listener change state.
 */
package com.brivarex.mobile.stocktrading.trade.engine;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.activity.BaseActivity;
import com.brivarex.mobile.stocktrading.general.dialog.AlertDialogFragment;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.customer_finance.BuyingPowerEnquiry;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.trade.contract.ExpiryDateContract;
import com.brivarex.mobile.stocktrading.trade.contract.OrderTypeContract;
import com.brivarex.mobile.stocktrading.trade.contract.PriceContract;
import com.brivarex.mobile.stocktrading.trade.contract.QuantityContract;
import com.brivarex.mobile.stocktrading.trade.contract.TradeOrderContract;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderPriceData;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class QuickTradeEngine {
    private Context context;
    private QuoteDetail quoteDetail;
    /**
     * Besides being passed to the presenters, this supplies the time zone for expiry calendars.
     */
    private MarketType marketType;
    private OrderInputData orderInput;
    /**
     * Passed only to the price presenter; the quantity and amount presenters are given
     * TradeType.Buy.
     */
    private TradeType tradeType;

    /**
     * Listener names do not follow their contracts: quantityListener is a trade order view, and
     * amountListener is a quantity presenter.
     */
    private PriceContract.PricePresenter priceListener;
    private QuantityContract.QuantityPresenter amountListener;
    private TradeOrderContract.TradeOrderView quantityListener;
    private ExpiryDateContract.ExpiryDatePresenter dateListener;

    /**
     * Input views received through setPresenter. They are null until startEngines has run, which
     * is why applyOrderInfo must come after it.
     */
    private PriceContract.PriceView priceInput;
    private TradeOrderContract.TradeOrderPresenter quantityInput;
    private QuantityContract.QuantityView amountInput;
    private ExpiryDateContract.ExpiryDateView dateInput;

    /**
     * Replaced on every start; the range callbacks write into whichever draft is current.
     */
    private OrderPriceData orderDraft;
    private OrderResultListener resultListener;

    /**
     * One flag per range callback. All four must be true before the draft is reported, and
     * resetState clears them.
     */
    private boolean priceSet;
    private boolean quantitySet;
    private boolean amountSet;
    private boolean dateSet;

    /**
     * The context, quote, market, order input and trade type stay fixed for the engine's life;
     * only the order and the result listener change with each start.
     */
    public QuickTradeEngine(Context context, QuoteDetail quoteDetail, MarketType marketType,
                            OrderInputData orderInput, TradeType tradeType) {
        this.context = context;
        this.quoteDetail = quoteDetail;
        this.marketType = marketType;
        this.orderInput = orderInput;
        this.tradeType = tradeType;
        // Called once here, so every start reuses the same four listener objects.
        createCallbacks();
    }

    private Context getContext() {
        return context;
    }

    /**
     * Each call replaces the result listener and begins a fresh draft. The draft and flags are
     * reset before the presenters are built, so any early callback lands on the new draft.
     * applyOrderInfo runs last because the four input views are assigned only when the presenters
     * call setPresenter on each of them.
     */
    public void start(OrderInfoData order, OrderResultListener listener) {
        this.resultListener = listener;
        resetState(order);
        startEngines(quoteDetail, marketType, order, orderInput);
        applyOrderInfo(order);
    }

    private void resetState(OrderInfoData orderInfo) {
        // A new object rather than cleared fields, so a draft already handed to an earlier
        // listener is not changed by later callbacks.
        orderDraft = new OrderPriceData(orderInfo);
        priceSet = false;
        quantitySet = false;
        amountSet = false;
        dateSet = false;
    }

    private void applyOrderInfo(OrderInfoData orderInfo) {
        // The price is passed through as is, null included.
        priceInput.setPrice(orderInfo.price);
        // The quantity goes to the trade order presenter through its onAmountChanged method.
        quantityInput.onAmountChanged(orderInfo.quantity);
        // The amount is price times quantity: a price of 12.50 and a quantity of 400 give 5000.00.
        // If either one is missing, null is shown instead.
        if (orderInfo.price != null && orderInfo.quantity != null) {
            amountInput.showMaxQuantity(orderInfo.price.multiply(orderInfo.quantity));
        } else {
            amountInput.showMaxQuantity(null);
        }
        // Defaults to the current time in the device's default time zone when the order has no
        // expiry date.
        Calendar expiredAt = Calendar.getInstance();
        if (orderInfo.expiryDate != null) {
            expiredAt.setTime(orderInfo.expiryDate);
            // setTime comes before the zone change, so the instant stays the same and only the
            // zone used to read its fields changes.
            expiredAt.setTimeZone(marketType.getTimeZone());
        }
        // Always called, so the date view gets a Calendar even for orders without an expiry date.
        dateInput.setExpiry(expiredAt);
    }

    // Reports the draft only once price, amount, quantity and expiry have all answered.
    private void notifyIfReady() {
        if (priceSet && quantitySet && amountSet && dateSet) {
            // This can fire more than once. Once all four flags are true, any later range callback
            // reports the draft again until the next start resets them.
            if (resultListener != null) resultListener.onOrderReady(orderDraft);
        }
    }

    /**
     * Package-private, so only code in this package can implement or pass in a result listener.
     */
    interface OrderResultListener {
        void onOrderReady(OrderPriceData order);
    }

    private void createCallbacks() {
        // Price presenter listener; isActive reports true, and only setPresenter and
        // onPriceRangeChanged change state.
        priceListener = new PriceContract.PricePresenter() {

            @Override
            public void showMarketError(MarketType marketType) {

            }

            @Override
            public void onPriceFormat(String formattedPrice) {

            }

            @Override
            public void onPriceInput(String priceText) {

            }

            @Override
            public void setPresenter(PriceContract.PriceView priceInput) {
                QuickTradeEngine.this.priceInput = priceInput;
            }

            @Override
            public void onPriceInit(QuoteDetail quoteDetail, MarketType marketType, BuyingPowerEnquiry buyingPower, OrderInfoData order, TradeType tradeType) {

            }

            @Override
            public void onPriceText(String priceText) {

            }

            @Override
            public void onPriceOrderLoaded(OrderInfoData order, OrderTypeContract.OrderInfoCallback callback) {

            }

            @Override
            public void onPriceUpdated(BigDecimal price, boolean isMarket, boolean isOrderValid) {

            }

            @Override
            public void onPriceReset() {

            }

            @Override
            public BaseActivity getSelf() {
                return null;
            }

            @Override
            public void handleBack() {

            }

            @Override
            public boolean isActive() {
                return true;
            }

            @Override
            public boolean isLoading() {
                return false;
            }

            @Override
            public void onPriceRangeChanged(BigDecimal minPrice, BigDecimal maxPrice) {
                // The flag is set before the fields are written, but notifyIfReady runs only after
                // both prices are in the draft.
                priceSet = true;
                // The minimum and maximum of the price range become the draft's bid and ask
                // prices.
                orderDraft.bidPrice = minPrice;
                orderDraft.askPrice = maxPrice;
                notifyIfReady();
            }

            @Override
            public void setProgressVisible(boolean visible) {

            }

            @Override
            public void onPriceCleared() {

            }

            @Override
            public void showErrorResponse(HSBCRespond.ErrorResponse2 error) {

            }

            @Override
            public void showMessageDialog(String title, String desc) {

            }

            @Override
            public void showMessageDialogWithCallback(String title, String desc, AlertDialogFragment.ButtonClickListener buttonListener) {

            }

            @Override
            public void showMessageDialogWithButton(String title, String desc, String button) {

            }

            @Override
            public void showErrorMessage(String error) {

            }
        };


        // Quantity presenter listener; unlike the other three, its isActive reports false.
        amountListener = new QuantityContract.QuantityPresenter() {
            @Override
            public void showMarketError(MarketType marketType) {

            }

            @Override
            public BaseActivity getSelf() {
                return null;
            }

            @Override
            public void handleBack() {

            }

            @Override
            public boolean isActive() {
                return false;
            }

            @Override
            public boolean isLoading() {
                return false;
            }

            @Override
            public void onAmountChanged(BigDecimal amount) {

            }

            @Override
            public void onQuantityChanged(BigDecimal quantity) {

            }

            @Override
            public void calculateQuantity(BigDecimal amount, QuoteDetail quoteDetail, MarketType marketType, BuyingPowerEnquiry buyingPower, TradeType tradeType, OrderInfoData order, boolean valid) {

            }

            @Override
            public void onSwitchChanged(boolean isOn) {

            }

            @Override
            public void initQuantity(MarketType marketType, QuoteDetail quoteDetail, OddLotCheckingHelper.TradeMethod trade, OrderInfoData order, TradeType tradeType, BuyingPowerEnquiry buyingPower, BigDecimal price, BigDecimal bidPrice, BigDecimal askPrice, TrackingValueList.SourcePage page) {

            }

            @Override
            public void onQuantityCalculated(OrderInfoData order, BigDecimal high, BigDecimal low) {
                // Marks the amount part done; the high and low values go to the draft's highPrice
                // and lowPrice.
                amountSet = true;
                orderDraft.highPrice = high;
                orderDraft.lowPrice = low;
                notifyIfReady();
            }

            @Override
            public void onOddLotToggled(boolean agreed, OrderInfoData order) {

            }

            @Override
            public void setPresenter(QuantityContract.QuantityView quantityInput) {
                // The view handed in is kept as amountInput, which later receives showMaxQuantity.
                amountInput = quantityInput;
            }

            @Override
            public void onOrderInfoLoaded(OrderInfoData order, OrderTypeContract.OrderInfoCallback callback) {

            }

            @Override
            public void onOddLotAction(OddLotCheckingHelper.TradeMethod trade, OddLotCheckingHelper.OddLotActionType action, String flag, BigDecimal id) {

            }

            @Override
            public void setSummary(SpannableStringBuilder summary) {

            }

            @Override
            public void onStatusChanged(boolean enabled, String priceStatus) {

            }

            @Override
            public void setProgressVisible(boolean visible) {

            }

            @Override
            public void showErrorResponse(HSBCRespond.ErrorResponse2 error) {

            }

            @Override
            public void showMessageDialog(String title, String desc) {

            }

            @Override
            public void showMessageDialogWithCallback(String title, String desc, AlertDialogFragment.ButtonClickListener buttonListener) {

            }

            @Override
            public void showMessageDialogWithButton(String title, String desc, String button) {

            }

            @Override
            public void onReset() {

            }

            @Override
            public void showErrorMessage(String error) {

            }

            @Override
            public void onViewReady() {

            }
        };


        // Trade order view listener; the presenter it receives becomes quantityInput, and its
        // price range completes the quantity part.
        quantityListener = new TradeOrderContract.TradeOrderView() {

            @Override
            public void showMarketError(MarketType marketType) {

            }

            @Override
            public void showMarket(MarketType marketType) {

            }

            @Override
            public void showOrderInfo(OrderInfoData order) {

            }

            @Override
            public void showQuantity(BigDecimal quantity) {

            }

            @Override
            public void showAmount(String priceText, BigDecimal amount) {

            }

            @Override
            public void showPrice(BigDecimal price) {

            }

            @Override
            public void showSummary(SpannableStringBuilder summary) {

            }

            @Override
            public void showBuyingPower(MarketType marketType, QuoteDetail quoteDetail, BuyingPowerEnquiry buyingPower, boolean isCb) {

            }

            @Override
            public void setButtonsEnabled(boolean buyEnabled, boolean sellEnabled) {

            }

            @Override
            public void showPriceRange(BigDecimal minPrice, BigDecimal maxPrice) {
                // The minimum and maximum reported here become the draft's open and close prices.
                quantitySet = true;
                orderDraft.openPrice = minPrice;
                orderDraft.closePrice = maxPrice;
                notifyIfReady();
            }

            @Override
            public void showOrderEnabled(boolean enabled, OrderInfoData order) {

            }

            @Override
            public void setProgressVisible(boolean visible) {

            }

            @Override
            public void showErrorResponse(HSBCRespond.ErrorResponse2 error) {

            }

            @Override
            public void showMessageDialog(String title, String desc) {

            }

            @Override
            public void showMessageDialogWithCallback(String title, String desc, AlertDialogFragment.ButtonClickListener buttonListener) {

            }

            @Override
            public void showMessageDialogWithButton(String title, String desc, String button) {

            }

            @Override
            public BaseActivity getSelf() {
                return null;
            }

            @Override
            public boolean isActive() {
                return true;
            }

            @Override
            public boolean isLoading() {
                return false;
            }

            @Override
            public void handleBack() {

            }

            @Override
            public void showErrorMessage(String error) {

            }

            @Override
            public void showOddLotWarning(OddLotCheckingHelper.TradeMethod trade, OddLotCheckingHelper.OddLotActionType action, String flag, BigDecimal id) {

            }

            @Override
            public void showProgress() {

            }

            @Override
            public void showOrderDetails(MarketType marketType, QuoteDetail quoteDetail, OddLotCheckingHelper.TradeMethod tradeMethod, OrderInfoData order, TradeType tradeType, BuyingPowerEnquiry buyingPower, BigDecimal price, BigDecimal bidPrice, BigDecimal askPrice, TrackingValueList.SourcePage sourcePage) {

            }

            @Override
            public void showOrderAction(OrderInfoData order, OrderTypeContract.OrderInfoCallback callback) {

            }

            @Override
            public void setPresenter(TradeOrderContract.TradeOrderPresenter presenter) {
                // Kept so that applyOrderInfo can pass the order quantity to this presenter.
                quantityInput = presenter;
            }
        };


        // Expiry date presenter listener; it turns the reported date range into the draft's start
        // and end dates.
        dateListener = new ExpiryDateContract.ExpiryDatePresenter() {

            @Override
            public void showMarketError(MarketType marketType) {

            }

            @Override
            public BaseActivity getSelf() {
                return null;
            }

            @Override
            public void handleBack() {

            }

            @Override
            public boolean isActive() {
                return true;
            }

            @Override
            public boolean isLoading() {
                return false;
            }

            @Override
            public void onRangeChanged(Calendar start, Calendar end) {
                // A null start or end is stored as null but still counts as set.
                dateSet = true;
                // setTimeZone changes each Calendar in place, so the objects the presenter passed
                // in are changed as well.
                if (start != null) start.setTimeZone(marketType.getTimeZone());
                if (end != null) end.setTimeZone(marketType.getTimeZone());
                orderDraft.startDate = start;
                orderDraft.endDate = end;
                notifyIfReady();
            }

            @Override
            public void setPresenter(ExpiryDateContract.ExpiryDateView dateInput) {
                QuickTradeEngine.this.dateInput = dateInput;
            }

            @Override
            public void setProgressVisible(boolean visible) {

            }

            @Override
            public void onOrderLoaded(OrderInfoData order, OrderTypeContract.OrderInfoCallback callback) {

            }

            @Override
            public void showErrorResponse(HSBCRespond.ErrorResponse2 error) {

            }

            @Override
            public void showMessageDialog(String title, String desc) {

            }

            @Override
            public void showMessageDialogWithCallback(String title, String desc, AlertDialogFragment.ButtonClickListener buttonListener) {

            }

            @Override
            public void showMessageDialogWithButton(String title, String desc, String button) {

            }

            @Override
            public void showErrorMessage(String error) {

            }

            @Override
            public void onDateSelected(Date dateSelected, List<Calendar> validDates, MarketType marketType) {

            }
        };
    }

    private void startEngines(QuoteDetail quoteDetail, MarketType marketType, OrderInfoData order, OrderInputData orderInput) {
        // The new presenters are not stored in fields; this class reaches them only through the
        // listener callbacks and the views handed back to it.
        new PriceInputPresenter(getContext(), priceListener, quoteDetail, marketType, null, order, tradeType, OddLotCheckingHelper.TradeMethod.QUICK_TRADE, TrackingValueList.SourcePage.QuickBuy);
        // All three are built with QUICK_TRADE and the QuickBuy source page, as is the expiry
        // presenter below.
        new OddLotQuantityPresenter(getContext(), quantityListener, quoteDetail, marketType, OddLotCheckingHelper.TradeMethod.QUICK_TRADE, TradeType.Buy, order, null, null, TrackingValueList.SourcePage.QuickBuy);
        new OddLotAmountEngine(getContext(), amountListener, quoteDetail, marketType, null, TradeType.Buy, order, null, OddLotCheckingHelper.TradeMethod.QUICK_TRADE, TrackingValueList.SourcePage.QuickBuy);
        // orderInput must not be null, because its trade date list is read here.
        new OrderExpiryDatePresenter(getContext(), dateListener, order, marketType, orderInput.orderTradeDateList, TrackingValueList.SourcePage.QuickBuy);
    }
}
