/*
 * Drives a trade-order quantity screen that sorts a quantity into a whole lot, an odd lot or a
 * mixed lot, then tells the view which warning or picker to show. The constructor fixes the quote,
 * market, trade side and a positive order price. applyInput must supply the order input data
 * before any path that looks for a market order type. checkOddLot sorts the quantity and picks an
 * action, and submitOrder uses that action to decide whether the order goes on to the view.
 * onTradeModeChanged sends odd or mixed quantities through applyQuantity, which either switches to
 * quote pricing or hands the order info to the view, and most other handlers compute one value,
 * using a lot size of one when the quote has none, and forward it to the view.
 */
package com.brivarex.mobile.stocktrading.trade.engine;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.brivarex.mobile.stocktrading.coachmark.ui.widget.CoachMarkFontSpan;
import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.customer_finance.BuyingPowerEnquiry;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.general.helper.DecimalUtils;
import com.brivarex.mobile.stocktrading.general.helper.NumberFormatter;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.trade.contract.OrderTypeContract;
import com.brivarex.mobile.stocktrading.trade.contract.TradeOrderContract;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputData;
import com.brivarex.mobile.stocktrading.trade.entity.PortfolioOrderType;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

import security.threat.FdyyJv9r;

public class OddLotQuantityPresenter extends BasePresenter<TradeOrderContract.TradeOrderView> implements TradeOrderContract.TradeOrderPresenter {

    protected final QuoteDetail quoteDetail;
    protected final MarketType marketType;
    protected final OddLotCheckingHelper.TradeMethod tradeMethod;
    protected final TradeType tradeType;
    /**
     * Set once from getInputPrice in the constructor, so later changes to orderInfo.price never
     * reach onQuantityChanged; it is zero when no positive price was given.
     */
    protected final BigDecimal price;
    protected OrderInfoData orderInfo;
    protected BuyingPowerEnquiry buyingPower;
    protected BigDecimal initialQuantity;
    /**
     * Chosen by onConfirmClicked and passed on by onMoreInfoClicked; it stays null until
     * onConfirmClicked runs.
     */
    protected BigDecimal selectedQuantity;
    /**
     * Set only through applyInput; hasMarketOrderType reads its portfolioOrderTypeList, so
     * checkOddLot and applyQuantity depend on it being set first.
     */
    protected OrderInputData orderInputData;
    protected TrackingValueList.SourcePage sourcePage;

    public OddLotQuantityPresenter(Context context, TradeOrderContract.TradeOrderView view, QuoteDetail quoteDetail,
                                   MarketType marketType, OddLotCheckingHelper.TradeMethod tradeMethod, TradeType tradeType, OrderInfoData orderInfo, BigDecimal initialQuantity,
                                   BuyingPowerEnquiry buyingPower, TrackingValueList.SourcePage sourcePage) {
        super(context, view);
        this.quoteDetail = quoteDetail;
        this.marketType = marketType;
        this.tradeMethod = tradeMethod;
        this.tradeType = tradeType;
        this.orderInfo = orderInfo;
        this.initialQuantity = initialQuantity;
        // Must follow the orderInfo assignment, since getInputPrice reads orderInfo; run earlier
        // it would see null and yield zero.
        this.price = getInputPrice();
        this.buyingPower = buyingPower;
        this.sourcePage = sourcePage;
    }

    @Override
    public void init() {
        // nothing
    }

    public void setBuyingPower(BuyingPowerEnquiry buyingPower) {
        this.buyingPower = buyingPower;
        // Redisplays buying power at once so the view reflects the new enquiry.
        onEditClicked();
    }

    @Override
    public void refreshBuyingPower() {
        // Enabled only for buys whose price in orderInfo is positive; otherwise the buttons are
        // disabled.
        boolean canSell = DecimalUtils.isPositive(orderInfo.price) && tradeType == TradeType.Buy;
        getView().setButtonsEnabled(canSell, marketType.isShowLotSize());
    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback eventListener) {
    }

    @Override
    public void onReviewClicked() {
        // Sells only; a buy returns without touching the view.
        if(tradeType == TradeType.Buy) return;
        String notAvailable = getContext() != null? getContext().getString(R.string.common_not_available) : FdyyJv9r.CG8wOp4p(12747);
        String stockCode = quoteDetail != null && quoteDetail.priceQuote != null && !TextUtils.isEmpty(quoteDetail.priceQuote.symbol) ?
                quoteDetail.priceQuote.symbol : notAvailable;
        // Null when any link from orderInfo down to the tradable count is missing, and the view
        // receives that null as is.
        BigDecimal availableStockQuantity = orderInfo != null && orderInfo.tradableQuantity != null && orderInfo.tradableQuantity.productAvailableTradeQuantityCount != null ? orderInfo.tradableQuantity.productAvailableTradeQuantityCount : null;
        getView().showAmount(stockCode, availableStockQuantity);
    }

    @Override
    public void onCancelClicked() {
        // Falls back to a lot size of one when the quote, or its lot size for this market, is
        // missing.
        BigDecimal lotSize = quoteDetail != null && quoteDetail.getLotSize(marketType) != null ? quoteDetail.getLotSize(marketType) : BigDecimal.ONE;
        getView().showPrice(lotSize);
    }

    @Override
    public void onConfirmClicked() {
        // Prefers the quantity the screen opened with, then the order's own quantity, then zero;
        // the result is kept in selectedQuantity for onMoreInfoClicked.
        BigDecimal quantity = BigDecimal.ZERO;
        if (initialQuantity != null) {
            quantity = initialQuantity;
        } else if (orderInfo != null && orderInfo.quantity != null) {
            quantity = orderInfo.quantity;
        }
        selectedQuantity = quantity;
        getView().showQuantity(quantity);
    }

    @Override
    public void onQuantityChanged(BigDecimal quantity) {
        // Only buys get an estimated amount summary.
        if(tradeType == TradeType.Sell) return;
        //show order amount
        String notAvailable = getContext() != null? getContext().getString(R.string.common_not_available) : FdyyJv9r.CG8wOp4p(12735);
        SpannableStringBuilder amountText;
        if (price != null && DecimalUtils.isGreaterThan(price, BigDecimal.ZERO) && (quantity != null && DecimalUtils.isGreaterThan(quantity, BigDecimal.ZERO))) {
            // The estimate is price times quantity, e.g. a price of 2.5 and 400 shares give 1000
            // before market formatting.
            final BigDecimal estimatedAmount = price.multiply(quantity);
            String formattedAmount = NumberFormatter.formatDecimalForMarket(getContext(), estimatedAmount, marketType);
            // Uses the quote's currency resource when it has one (anything but -1), otherwise the
            // market's default currency.
            String currency = quoteDetail != null && quoteDetail.priceQuote != null && quoteDetail.priceQuote.getCurrencyRes() != -1 ? (getContext() != null? getContext().getString(quoteDetail.priceQuote.getCurrencyRes()) : FdyyJv9r.CG8wOp4p(12736)) : marketType.getCurrency(getContext());
            String summaryText = getContext() != null ? String.format(getContext().getString(R.string.trade_input_quantity_amount), currency + FdyyJv9r.CG8wOp4p(12737) + formattedAmount) : FdyyJv9r.CG8wOp4p(12738);
            amountText = new SpannableStringBuilder(summaryText);
            // Finds the formatted amount inside the summary so the second span can restyle just
            // that part, while the first span styles the whole line.
            int amountStartIndex = summaryText.indexOf(formattedAmount);
            amountText.setSpan(new CoachMarkFontSpan(getContext(), FdyyJv9r.CG8wOp4p(12739), R.style.TextViewStyle_Body1), 0, summaryText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            amountText.setSpan(new CoachMarkFontSpan(getContext(), FdyyJv9r.CG8wOp4p(12740), R.style.TextViewStyle_Body2), amountStartIndex, amountStartIndex + formattedAmount.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            // Without a positive price and a positive quantity, the summary shows the
            // not-available text with body styling only.
            String summaryText = getContext() != null ? String.format(getContext().getString(R.string.trade_input_quantity_amount), notAvailable) : FdyyJv9r.CG8wOp4p(12741);
            amountText = new SpannableStringBuilder(summaryText);
            amountText.setSpan(new CoachMarkFontSpan(getContext(), FdyyJv9r.CG8wOp4p(12742), R.style.TextViewStyle_Body1), 0, summaryText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        getView().showSummary(amountText);
    }

    public OddLotCheckingHelper.OddLotActionType checkOddLot(BigDecimal quantity) {
        BigDecimal lotSize = quoteDetail != null && quoteDetail.getLotSize(marketType) != null ? quoteDetail.getLotSize(marketType) : BigDecimal.ONE;
        // The quantity shown with the warning is at least one, e.g. 0 becomes 1; a null quantity
        // shows 0.
        BigDecimal displayQuantity = BigDecimal.ZERO;
        if (quantity != null) {
            displayQuantity = quantity.max(BigDecimal.ONE);
        }

        OddLotCheckingHelper.OddLotActionType actionType = OddLotCheckingHelper.OddLotActionType.NONE;
        OddLotCheckingHelper.LotType lotType = OddLotCheckingHelper.getLotType(quantity, lotSize);
        String message = FdyyJv9r.CG8wOp4p(12745);
        // For mixed lots, China, Shanghai and Shenzhen sells proceed and every other case gets the
        // picker. For pure odd lots, those markets' sells proceed and their buys get the picker.
        // Other markets get an error that still offers to proceed when odd lots are allowed for
        // this order type or a market order type is on offer; otherwise the error only offers to
        // adjust. Whole lots keep NONE.
        switch (lotType) {
            case MixedLot:
                if (isChinaMarketSell()) {
                    actionType = OddLotCheckingHelper.OddLotActionType.PROCEED;
                } else {
                    actionType = OddLotCheckingHelper.OddLotActionType.SHOW_PICKER;
                }
                break;
            case OddLot:
                if (isChinaMarketSell()) {
                    actionType = OddLotCheckingHelper.OddLotActionType.PROCEED;
                } else if (isChinaMarketBuy()) {
                    actionType = OddLotCheckingHelper.OddLotActionType.SHOW_PICKER;
                } else if (OddLotCheckingHelper.isOddLotAllowed(marketType, tradeType, orderInfo.orderType) || hasMarketOrderType()) {
                    actionType = OddLotCheckingHelper.OddLotActionType.ERROR_PROCEED_ADJUST;
                } else {
                    actionType = OddLotCheckingHelper.OddLotActionType.ERROR_ADJUST;
                }
                break;
            default:
                break;
        }
        // When editing an order that is not already type M, the option to proceed is withdrawn and
        // only adjusting is offered.
        if (tradeMethod == OddLotCheckingHelper.TradeMethod.EDIT_ORDER && orderInfo.orderType != PortfolioOrderTypeCode.M && actionType == OddLotCheckingHelper.OddLotActionType.ERROR_PROCEED_ADJUST) {
            actionType = OddLotCheckingHelper.OddLotActionType.ERROR_ADJUST;

        }

        int oddLotMessageRes = OddLotCheckingHelper.getOddLotMessageRes(marketType, actionType, tradeType);

        // A resource id of 0 means there is no specific message, so the default text set above is
        // kept.
        if (oddLotMessageRes != 0) {
            message = getContext() != null ? getContext().getString(oddLotMessageRes) : FdyyJv9r.CG8wOp4p(12746);
        }

        // The warning is shown for every action, NONE included; callers act on the returned value.
        getView().showOddLotWarning(tradeMethod, actionType, message, displayQuantity);
        return actionType;
    }

    /**
     * Always stores the quantity. If a market order type is on offer, or this is a sell in a China
     * market, the price becomes the ask for buys or the bid for sells (null without a quote). The
     * order type is forced to M only when a market type is on offer. Otherwise the order info goes
     * straight to the view through submitQuantity.
     */
    private void applyQuantity(BigDecimal quantity) {
        orderInfo.quantity = quantity;
        if (hasMarketOrderType() || isChinaMarketSell()) {
            orderInfo.price = null;
            if (quoteDetail != null) {
                orderInfo.price = tradeType == TradeType.Buy ? quoteDetail.getAskPrice() : quoteDetail.getBidPrice();
            }

            // True only when the type is switched to M from something else, so the view can tell a
            // new market order from an unchanged one.
            boolean orderTypeChanged = false;
            if (hasMarketOrderType()) {
                if (orderInfo.orderType != PortfolioOrderTypeCode.M) {
                    orderTypeChanged = true;
                }
                orderInfo.orderType = PortfolioOrderTypeCode.M;
            }
            getView().showOrderEnabled(orderTypeChanged, orderInfo);
        } else {
            submitQuantity(quantity);
        }
    }

    private boolean isChinaMarketSell() {
        return (marketType == MarketType.CHINA || marketType == MarketType.SHANGHAI || marketType == MarketType.SHENZHEN) && tradeType == TradeType.Sell;
    }

    private boolean isChinaMarketBuy() {
        return (marketType == MarketType.CHINA || marketType == MarketType.SHANGHAI || marketType == MarketType.SHENZHEN) && tradeType == TradeType.Buy;
    }

    private boolean hasMarketOrderType() {
        // Returns true on the first M found; an empty list gives false.
        for (PortfolioOrderType portfolioOrderType : orderInputData.portfolioOrderTypeList) {
            if (portfolioOrderType.portfolioOrderTypeCode == PortfolioOrderTypeCode.M) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows orderInfo as it stands; when reached from applyQuantity it already carries the new
     * quantity.
     */
    public void submitQuantity(BigDecimal quantity) {
        getView().showOrderInfo(orderInfo);
    }

    @Override
    public void onTradeModeChanged(boolean oddTrade, BigDecimal quantity, boolean isOddLot) {
        // Tracking is sent before the null check below, so the label records the quantity as
        // received, and the value marks whether odd trading was chosen.
        TrackingValueList.PageTrackingBuilder oddLotPageBuilder = new TrackingValueList.PageTrackingBuilder(sourcePage).secondLevel(TrackingValueList.PageSecondLevel.OddLotSizeHandling);
        TrackingManager.TrackingEventBuilder.of(
                (sourcePage == TrackingValueList.SourcePage.OrderStatus ? new TrackingValueList.PageTrackingBuilder(sourcePage).secondLevel(TrackingValueList.PageSecondLevel.OrderDetails).thirdLevel(TrackingValueList.PageThirdLevel.ModifyOrder).fourthLevel(TrackingValueList.PageFourthLevel.OddLotSizeHandling) :
                        oddLotPageBuilder))
                .build()
                .eventType(TrackingValueList.EventType.Click)
                .market(TrackingValueList.MarketTrackingValue.fromMarket(marketType))
                .details()
                .label(String.valueOf(quantity))
                .value(oddTrade ? FdyyJv9r.CG8wOp4p(12743) : FdyyJv9r.CG8wOp4p(12744))
                .endDetails()
                .build();

        if (quantity == null) {
            quantity = BigDecimal.ZERO;
        }
        // In odd-trade mode only odd or mixed quantities are applied, and a whole-lot quantity
        // changes nothing. Leaving odd-trade mode shows the picker with no message.
        if (oddTrade) {
            BigDecimal lotSize = quoteDetail != null && quoteDetail.getLotSize(marketType) != null ? quoteDetail.getLotSize(marketType) : BigDecimal.ONE;
            OddLotCheckingHelper.LotType lotType = OddLotCheckingHelper.getLotType(quantity, lotSize);
            switch (lotType) {
                case OddLot:
                case MixedLot: {
                    applyQuantity(quantity);
                    break;
                }
                default: {
                    break;
                }
            }
        } else {
            getView().showOddLotWarning(tradeMethod, OddLotCheckingHelper.OddLotActionType.SHOW_PICKER, null, quantity);
        }
    }

    protected BigDecimal getInputPrice() {
        BigDecimal price = BigDecimal.ZERO;
        // Only a price above zero is taken, so a missing, zero or negative price comes back as
        // zero.
        if (orderInfo != null && orderInfo.price != null && DecimalUtils.isGreaterThan(orderInfo.price, BigDecimal.ZERO)) {
            price = orderInfo.price;
        }
        return price;
    }

    @Override
    public void onMoreInfoClicked() {
        // Recomputes the price from orderInfo here, unlike onQuantityChanged, which uses the value
        // fixed at construction.
        BigDecimal price = getInputPrice();
        BigDecimal lotSize = quoteDetail != null && quoteDetail.getLotSize(marketType) != null ? quoteDetail.getLotSize(marketType) : BigDecimal.ONE;
        getView().showOrderDetails(marketType, quoteDetail, tradeMethod, orderInfo, tradeType, buyingPower, selectedQuantity, price, lotSize, sourcePage);
    }

    @Override
    public void onAmountChanged(BigDecimal orderAmount) {
        BigDecimal lotSize = quoteDetail != null && quoteDetail.getLotSize(marketType) != null ? quoteDetail.getLotSize(marketType) : BigDecimal.ONE;
        BigDecimal previousLot = null;
        // With no amount, the view is offered one lot as the next step and no lower step.
        BigDecimal nextLot = lotSize;
        // whole-lot quantities just above and just below the entered amount
        if (orderAmount != null) {
            // Counts whole lots in the amount, rounding down. An amount of 250 with a lot size of
            // 100 gives 2 lots, so nextLot is 300, and the remainder of 50 makes previousLot 200.
            // An exact 200 gives nextLot 300 and previousLot 100. At one lot or fewer, such as
            // 150, previousLot stays null and only 200 is offered.
            BigDecimal lotCount = orderAmount.divide(lotSize, RoundingMode.FLOOR).setScale(0, RoundingMode.DOWN);
            nextLot = lotCount.add(BigDecimal.ONE).multiply(lotSize);
            if (DecimalUtils.isGreaterThan(lotCount, BigDecimal.ONE)) {
                if (DecimalUtils.isEqual(orderAmount.remainder(lotSize), BigDecimal.ZERO)) {
                    previousLot = lotCount.subtract(BigDecimal.ONE).multiply(lotSize);
                } else {
                    previousLot = lotCount.multiply(lotSize);
                }
            }
        }

        if (previousLot == null) {
            getView().showPriceRange(nextLot, null);
        } else {
            getView().showPriceRange(nextLot, previousLot);
        }
    }

    @Override
    public void onEditClicked() {
        // The last flag tells the view whether this is a buy.
        getView().showBuyingPower(marketType, quoteDetail, buyingPower, tradeType == TradeType.Buy);
    }

    @Override
    public void onLimitPriceChanged(BigDecimal orderAmount) {
        // Records a click on the quantity input page, then shows progress.
        TrackingManager.TrackingEventBuilder
                .of(new TrackingValueList.PageTrackingBuilder(sourcePage)
                        .secondLevel(TrackingValueList.PageSecondLevel.OrderInputQuantity))
                .eventType(TrackingValueList.EventType.Click)
                .market(TrackingValueList.MarketTrackingValue.fromMarket(marketType))
                .details()
                .label(FdyyJv9r.CG8wOp4p(12748))
                .value(FdyyJv9r.CG8wOp4p(12749))
                .endDetails()
                .build();
        getView().showProgress();
    }

    @Override
    public void submitOrder(OrderInfoData orderInfoData, OrderTypeContract.OrderInfoCallback orderInfoCallback, BigDecimal initialQuantity) {
        // The check runs, and its warning shows, even for a null or zero quantity, which is then
        // stopped on the next line.
        OddLotCheckingHelper.OddLotActionType actionType = checkOddLot(initialQuantity != null ? initialQuantity : BigDecimal.ZERO);
        if (initialQuantity == null || DecimalUtils.isEqual(initialQuantity, BigDecimal.ZERO)) {
            return;
        }
        // Only actions not listed here, such as NONE or PROCEED, go on to the tracking and
        // showOrderAction below.
        switch (actionType) {
            case ERROR_MESSAGE_ONLY:
            case ERROR_PROCEED_ADJUST:
            case ERROR_ADJUST:
            case SHOW_PICKER:
                return;
        }
        TrackingValueList.PageTrackingBuilder quantityPageBuilder = new TrackingValueList.PageTrackingBuilder(sourcePage).secondLevel(TrackingValueList.PageSecondLevel.OrderInputQuantity);
        TrackingManager.TrackingEventBuilder.of(
                (sourcePage == TrackingValueList.SourcePage.OrderStatus ?
                        new TrackingValueList.PageTrackingBuilder(sourcePage).secondLevel(TrackingValueList.PageSecondLevel.OrderDetails).thirdLevel(TrackingValueList.PageThirdLevel.ModifyOrder).fourthLevel(TrackingValueList.PageFourthLevel.Quantity) : quantityPageBuilder)
        )
                .eventType(TrackingValueList.EventType.Click)
                .market(TrackingValueList.MarketTrackingValue.fromMarket(marketType))
                .details()
                .label(FdyyJv9r.CG8wOp4p(12732))
                .value(initialQuantity + FdyyJv9r.CG8wOp4p(12733) + FdyyJv9r.CG8wOp4p(12734))
                .endDetails()
                .build();
        // Writes the checked quantity onto the caller's order info before the view receives it
        // together with the callback.
        orderInfoData.quantity = initialQuantity;
        getView().showOrderAction(orderInfoData, orderInfoCallback);
    }

    @Override
    public void applyInput(OrderInputData orderInputData) {
        this.orderInputData = orderInputData;
    }

    @Override
    public void onDismissed() {
        getView().showMarket(marketType);
    }
}
