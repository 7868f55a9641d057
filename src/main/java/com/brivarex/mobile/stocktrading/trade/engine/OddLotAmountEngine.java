/*
 * Turns a cash amount typed for an odd-lot order into whole-share quantities, lot classifications
 * and display text, and passes each result to the object returned by getView(). Quote, market,
 * trade type and trade method are fixed at construction, while buying power, order info, input
 * quantity, lot count and order input are mutable state that the callbacks read.
 * determineOddLotAction divides the amount by the effective price, classifies the share count
 * against the lot size through OddLotCheckingHelper, and picks an action by market and side;
 * showQuantityInfo and setQuantityState build on that step. fillInputData must run before any path
 * that reaches hasMarketOrderType, because that method walks orderInput's order type list. Several
 * methods also send click events through TrackingManager.
 */
package com.brivarex.mobile.stocktrading.trade.engine;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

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
import com.brivarex.mobile.stocktrading.trade.contract.QuantityContract;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputData;
import com.brivarex.mobile.stocktrading.trade.entity.PortfolioOrderType;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

import security.threat.StringDecoder;

/**
 * The presenter class that deals with amount as the input method of odd lot case
 */
public class OddLotAmountEngine extends BasePresenter<QuantityContract.QuantityPresenter> implements QuantityContract.QuantityView {
    /**
     * May be null; every lot-size lookup below falls back to a lot size of one when the quote or
     * its lot size for the market is missing.
     */
    protected final QuoteDetail quote;
    protected final MarketType marketType;
    protected BuyingPowerEnquiry buyingPowerEnquiry;
    /**
     * Whole-share count last derived by determineOddLotAction and read by showLoading; it stays
     * null until determineOddLotAction has run.
     */
    protected BigDecimal lotCount;
    protected final TradeType tradeType;
    protected final OddLotCheckingHelper.TradeMethod tradeMethod;
    /**
     * Preferred over orderInfo.quantity in showOddLotWarning, but only consulted when orderInfo is
     * non-null.
     */
    protected BigDecimal inputQuantity;
    /**
     * Shared order being built; adjustToRoundLot overwrites its price, quantity and order type in
     * place before handing it back to the view.
     */
    protected OrderInfoData orderInfo;
    protected TrackingValueList.SourcePage sourcePage;
    /**
     * Not set by the constructor; only fillInputData assigns it, and hasMarketOrderType
     * dereferences it.
     */
    protected OrderInputData orderInput;

    public OddLotAmountEngine(Context context, QuantityContract.QuantityPresenter view, QuoteDetail quoteDetail, MarketType market,
                              BuyingPowerEnquiry buyingPowerEnquiry, TradeType tradeType, OrderInfoData orderInfo, BigDecimal quantity,
                              OddLotCheckingHelper.TradeMethod tradeMethod, TrackingValueList.SourcePage sourcePage) {
        // orderInput and lotCount are left null here and are filled later by fillInputData and
        // determineOddLotAction.
        super(context, view);
        this.quote = quoteDetail;
        this.marketType = market;
        this.buyingPowerEnquiry = buyingPowerEnquiry;
        this.tradeMethod = tradeMethod;
        this.tradeType = tradeType;
        this.orderInfo = orderInfo;
        inputQuantity = quantity;
        this.sourcePage = sourcePage;
    }

    /**
     * Replacing the buying power is followed by showMinQuantity so the view recalculates with the
     * new figure straight away.
     */
    public void setBuyingPowerEnquiry(BuyingPowerEnquiry buyingPowerEnquiry) {
        this.buyingPowerEnquiry = buyingPowerEnquiry;
        showMinQuantity();
    }

    @Override
    public void clearQuantity() {
        // Uses the string resource when a context exists and a decoded fallback otherwise; the
        // same pattern repeats wherever text is built below.
        String notAvailable = getContext() != null ? getContext().getString(R.string.common_not_available) : StringDecoder.decode(13095);
        // Order codes M and A count as market-style orders here; a null orderInfo counts as not
        // market-style.
        boolean isMarketOrder = (orderInfo != null) && (orderInfo.orderType == PortfolioOrderTypeCode.M || orderInfo.orderType == PortfolioOrderTypeCode.A);
        // Each missing quote side is shown as the not-available text instead of a formatted price.
        String bidPrice = (quote != null && quote.getBidPrice() != null) ?
                NumberFormatter.formatTwoDecimals(getContext(), quote.getBidPrice(), marketType) : notAvailable;
        String askPrice = (quote != null && quote.getAskPrice() != null) ?
                NumberFormatter.formatTwoDecimals(getContext(), quote.getAskPrice(), marketType) : notAvailable;
        // Fills both formatted prices into the bid/ask template, e.g. bid 3.30 and ask 3.31.
        String bidAskPrices = (getContext() != null) ? String.format(getContext().getString(R.string.trade_input_amount_bid_ask_price),
                bidPrice, askPrice) : StringDecoder.decode(13096);
        getView().onStatusChanged(isMarketOrder, bidAskPrices);
    }

    @Override
    public void showInvalidQuantity() {
        // Forwards only the market's show-lot-size flag; nothing about the quantity itself is
        // checked here.
        getView().onSwitchChanged(marketType.isShowLotSize());
    }

    @Override
    public void showMinQuantity() {
        // The final argument is true only for a Buy trade.
        BigDecimal lotSize = (quote != null && quote.getLotSize(marketType) != null) ? quote.getLotSize(marketType) : BigDecimal.ONE;
        getView().calculateQuantity(lotSize, quote, marketType, buyingPowerEnquiry, tradeType, orderInfo, tradeType == TradeType.Buy);
    }

    @Override
    public void showOddLotWarning() {
        // Expected amount is price times quantity, starting from quantity zero and price one so
        // that a missing orderInfo yields zero. For example inputQuantity 300 at price 2.5 gives
        // 750; with no price, 300 shares give 300.
        BigDecimal quantity = BigDecimal.ZERO;
        BigDecimal buyPrice = BigDecimal.ONE;
        if (orderInfo != null) {
            if (inputQuantity != null) {
                quantity = inputQuantity;
            } else if (orderInfo.quantity != null) {
                quantity = orderInfo.quantity;
            }

            if (orderInfo.price != null) {
                buyPrice = orderInfo.price;
            }
        }
        BigDecimal expectedAmount = buyPrice.multiply(quantity);
        getView().onQuantityChanged(expectedAmount);
    }

    @Override
    public void showPriceError() {
        // Sends the lot size, or one when unknown, to the view's amount callback.
        BigDecimal lotSize = (quote != null && quote.getLotSize(marketType) != null) ? quote.getLotSize(marketType) : BigDecimal.ONE;
        getView().onAmountChanged(lotSize);
    }

    @Override
    public void setQuantity(BigDecimal priceAmount) {
        // Starts from a summary showing the not-available text with a Body1 span over the whole
        // string; it is replaced only when a whole share count of at least one can be derived.
        String notAvailable = getContext() != null ? getContext().getString(R.string.common_not_available) : StringDecoder.decode(13085);

        String quantity = (getContext() != null) ?
                String.format(getContext().getString(R.string.trade_input_amount_quantity), notAvailable) : StringDecoder.decode(13086);
        SpannableStringBuilder quantityStr = new SpannableStringBuilder(quantity);
        quantityStr.setSpan(new CoachMarkFontSpan(getContext(), StringDecoder.decode(13087), R.style.TextViewStyle_Body1),
                0, quantity.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // orderInfo must be non-null here, since its price is read without a check; a null, zero
        // or non-positive price, or a null or zero amount, keeps the default summary.
        if (DecimalUtils.isPositive(orderInfo.price) && priceAmount != null && DecimalUtils.isNotEqual(priceAmount, BigDecimal.ZERO)) {
            // divide with RoundingMode.DOWN keeps the amount's scale, and setScale then floors to
            // whole shares, e.g. 1000.00 / 3.3 gives 303.03 and then 303.
            BigDecimal quantityInt = priceAmount.divide(orderInfo.price, RoundingMode.DOWN).setScale(0, BigDecimal.ROUND_DOWN);
            // Amounts too small to buy one share, e.g. 2 at price 3.3, keep the not-available
            // summary.
            if (DecimalUtils.isGreaterOrEqual(quantityInt, BigDecimal.ONE)) {
                String quantityIntStr = NumberFormatter.formatDecimalWithScale(getContext(), quantityInt, 0);
                String quantityStrWithInput = (getContext() != null) ?
                        String.format(getContext().getString(R.string.trade_input_amount_quantity), quantityIntStr) : StringDecoder.decode(13088);

                // Locates the first occurrence of the formatted count in the text so that a Body2
                // span can mark the number on top of the Body1 span covering the whole line.
                int startIndex = quantityStrWithInput.indexOf(quantityIntStr);
                quantityStr = new SpannableStringBuilder(quantityStrWithInput);
                quantityStr.setSpan(new CoachMarkFontSpan(getContext(), StringDecoder.decode(13089), R.style.TextViewStyle_Body1),
                        0, quantityStrWithInput.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                quantityStr.setSpan(new CoachMarkFontSpan(getContext(), StringDecoder.decode(13090), R.style.TextViewStyle_Body2),
                        startIndex, startIndex + quantityIntStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }

        getView().setSummary(quantityStr);
    }

    /**
     * Determine which kind of odd lot action should be adopted by the odd lot result
     *
     * @param priceAmount The trade amount inputted by user
     * @return Action
     */
    public OddLotCheckingHelper.OddLotActionType determineOddLotAction(BigDecimal priceAmount) {
        // getEffectivePrice returns zero when no positive price is set, which forces the quantity
        // below to zero.
        BigDecimal orderPrice = getEffectivePrice();
        BigDecimal lotSize = (quote != null && quote.getLotSize(marketType) != null) ? quote.getLotSize(marketType) : BigDecimal.ONE;
        // A null amount, or no positive price, yields zero. Any other amount is floored to whole
        // shares and raised to at least one. For example, amount 1000 at price 3.3 gives 303.
        BigDecimal quantity = priceAmount != null && DecimalUtils.isPositive(orderPrice) ? priceAmount.divide(orderPrice, RoundingMode.DOWN).setScale(0,
                BigDecimal.ROUND_DOWN).max(BigDecimal.ONE) : BigDecimal.ZERO;
        // Saved so that a later showLoading passes the same share count to the view.
        lotCount = quantity;
        OddLotCheckingHelper.OddLotActionType oddLotAction = OddLotCheckingHelper.OddLotActionType.NONE;
        // Charges for at least one share, so a zero quantity is still priced as one share.
        BigDecimal chargingByQuantity = DecimalUtils.isGreaterThan(quantity, BigDecimal.ONE) ? quantity : BigDecimal.ONE;
        // Despite its name this is an amount: for example 303 shares at 3.3 give 999.9, which is
        // compared with the typed 1000.
        BigDecimal quantityInt = chargingByQuantity.multiply(orderPrice);
        // An amount that does not match a whole number of shares exactly is invalid, and the view
        // is reset before the action is chosen.
        boolean isInvalidAmount = isInvalidAmount(priceAmount, quantityInt);
        if (isInvalidAmount) {
            getView().onReset();
        }
        // The classification uses the charged quantity, so a zero quantity is classified as one
        // share.
        OddLotCheckingHelper.LotType lotType = OddLotCheckingHelper.getLotType(chargingByQuantity, lotSize);
        switch (lotType) {
            // Odd lots go straight through for China-market sells, open the picker for
            // China-market buys, and elsewhere offer proceed-or-adjust only when the helper allows
            // odd lots for this market, side and order type, or when a market order type exists in
            // orderInput.
            case OddLot:
                if (isSellInChinaMarket()) {
                    oddLotAction = OddLotCheckingHelper.OddLotActionType.PROCEED;
                } else if (isBuyInChinaMarket()) {
                    oddLotAction = OddLotCheckingHelper.OddLotActionType.SHOW_PICKER;
                } else {
                    oddLotAction = (OddLotCheckingHelper.isOddLotAllowed(marketType, tradeType, orderInfo.orderType) || hasMarketOrderType()) ?
                            OddLotCheckingHelper.OddLotActionType.ERROR_PROCEED_ADJUST : OddLotCheckingHelper.OddLotActionType.ERROR_ADJUST;
                }
                break;
            // Mixed lots open the picker everywhere except China-market sells, which proceed.
            case MixedLot:
                if (isSellInChinaMarket()) {
                    oddLotAction = OddLotCheckingHelper.OddLotActionType.PROCEED;
                } else {
                    oddLotAction = OddLotCheckingHelper.OddLotActionType.SHOW_PICKER;
                }
                break;
            // A round lot proceeds only when the typed amount matched an exact share multiple;
            // otherwise no action is taken.
            case RoundLot:
                if (isInvalidAmount) {
                    oddLotAction = OddLotCheckingHelper.OddLotActionType.NONE;
                } else {
                    oddLotAction = OddLotCheckingHelper.OddLotActionType.PROCEED;
                }
                break;

        }

        // When editing an order whose type is not M, the proceed option is removed and only
        // adjustment is offered.
        if (tradeMethod == OddLotCheckingHelper.TradeMethod.EDIT_ORDER && orderInfo.orderType != PortfolioOrderTypeCode.M &&
                oddLotAction == OddLotCheckingHelper.OddLotActionType.ERROR_PROCEED_ADJUST) {
            oddLotAction = OddLotCheckingHelper.OddLotActionType.ERROR_ADJUST;
        }

        // Resource id 0 from the helper means there is no message for this action, so the decoded
        // fallback is kept.
        String msg = StringDecoder.decode(13093);
        int msgResId = OddLotCheckingHelper.getMessageResId(marketType, oddLotAction, tradeType);
        if (msgResId != 0) {
            msg = getContext() != null ? getContext().getString(msgResId) : StringDecoder.decode(13094);
        }
        // The view always receives the action, message and computed amount, including for NONE.
        getView().onOddLotAction(tradeMethod, oddLotAction, msg, quantityInt);
        return oddLotAction;
    }

    /**
     * Does nothing unless a market order type is available or this is a China-market sell.
     */
    private void adjustToRoundLot(BigDecimal priceAmount, BigDecimal buyPrice) {
        boolean changePortfolioOrderType = false;
        if (hasMarketOrderType() || isSellInChinaMarket()) {
            // Cleared first so that, without a quote, the order is left with no price.
            orderInfo.price = null;
            if (quote != null) {
                // Buy orders take the ask price and sell orders the bid price.
                orderInfo.price = tradeType == TradeType.Buy ? quote.getAskPrice() : quote.getBidPrice();
            }
            // The quantity uses the price passed in, not the quote price just assigned, e.g.
            // amount 1000 at 3.3 gives 303 shares.
            orderInfo.quantity = priceAmount.divide(buyPrice, RoundingMode.DOWN).setScale(0, BigDecimal.ROUND_DOWN);
            if (hasMarketOrderType()) {
                // The flag is true only when the order type actually switches to M, so the view
                // can tell a real type change from a repeat.
                changePortfolioOrderType = orderInfo.orderType != PortfolioOrderTypeCode.M;
                orderInfo.orderType = PortfolioOrderTypeCode.M;
            }
            getView().onOddLotToggled(changePortfolioOrderType, orderInfo);
        }

    }

    /**
     * Shanghai and Shenzhen count as China markets alongside CHINA.
     */
    private boolean isSellInChinaMarket() {
        return (marketType == MarketType.CHINA || marketType == MarketType.SHANGHAI || marketType == MarketType.SHENZHEN)
                && tradeType == TradeType.Sell;
    }

    private boolean isBuyInChinaMarket() {
        return (marketType == MarketType.CHINA || marketType == MarketType.SHANGHAI || marketType == MarketType.SHENZHEN)
                && tradeType == TradeType.Buy;
    }

    /**
     * Determine the amount given by user should be valid or not
     *
     * @param priceAmount     The inputted amount
     * @param previousAmount  The calculated expected amount
     * @return The result
     */
    private boolean isInvalidAmount(BigDecimal priceAmount, BigDecimal previousAmount) {
        // Also compares against the market-formatted amount, with a decoded substring removed
        // before parsing, so that a typed value matching either the raw or the displayed amount is
        // accepted.
        String lastAmount = NumberFormatter.formatDecimalForMarket(getContext(), previousAmount, marketType);
        BigDecimal previousAmountBD = new BigDecimal(lastAmount.replace(StringDecoder.decode(13080), StringDecoder.decode(13081)));

        // Invalid only when the amount equals neither form; e.g. typed 1000 against 999.9 is
        // invalid.
        return !DecimalUtils.isEqual(priceAmount, previousAmount) && !DecimalUtils.isEqual(priceAmount, previousAmountBD);
    }

    /**
     * Returns true on the first entry with code M; orderInput must already be set by
     * fillInputData.
     */
    private boolean hasMarketOrderType() {
        boolean isHasMarketOrderType = false;
        for (PortfolioOrderType orderType : orderInput.portfolioOrderTypeList) {
            if (orderType.portfolioOrderTypeCode == PortfolioOrderTypeCode.M) {
                isHasMarketOrderType = true;
                break;
            }
        }
        return isHasMarketOrderType;
    }

    @Override
    public void setQuantityState(boolean shouldAdjustToRoundLot, BigDecimal priceAmount) {
        // Tracks the round-lot choice under the odd-lot handling page, or under the modify-order
        // path when the source page is order status.
        TrackingValueList.PageTrackingBuilder pageTracking =
                new TrackingValueList.PageTrackingBuilder(sourcePage)
                        .setSecondLevel(TrackingValueList.PageSecondLevel.OddLotSizeHandling);
        if (sourcePage == TrackingValueList.SourcePage.OrderStatus) {
            pageTracking = new TrackingValueList.PageTrackingBuilder(sourcePage)
                    .setSecondLevel(TrackingValueList.PageSecondLevel.OrderDetails)
                    .setThirdLevel(TrackingValueList.PageThirdLevel.ModifyOrder)
                    .setFourthLevel(TrackingValueList.PageFourthLevel.OddLotSizeHandling);

        }
        TrackingManager.eventBuilder.setPage(pageTracking).withInteraction()
                .setEventType(TrackingValueList.EventType.Click)
                .setMarket(TrackingValueList.MarketTrackingValue.fromMarket(marketType)).content().setName(String.valueOf(priceAmount))
                .setValue(shouldAdjustToRoundLot ? StringDecoder.decode(13091) : StringDecoder.decode(13092))
                .build().send();

        // Null amounts become zero so that the division and the view callback never receive null.
        if (priceAmount == null) {
            priceAmount = BigDecimal.ZERO;
        }
        if (shouldAdjustToRoundLot) {
            BigDecimal orderPrice = getEffectivePrice();
            BigDecimal lotSize = (quote != null && quote.getLotSize(marketType) != null) ? quote.getLotSize(marketType) : BigDecimal.ONE;
            // Unlike determineOddLotAction, there is no floor of one here, so small amounts give
            // zero shares.
            BigDecimal quantity = DecimalUtils.isPositive(orderPrice) ? priceAmount.divide(orderPrice, RoundingMode.DOWN).setScale(0,
                    BigDecimal.ROUND_DOWN) : BigDecimal.ZERO;
            OddLotCheckingHelper.LotType lotType = OddLotCheckingHelper.getLotType(quantity, lotSize);
            // Only odd and mixed lots are adjusted; a round lot leaves the order unchanged.
            switch (lotType) {
                case OddLot:
                case MixedLot:
                    adjustToRoundLot(priceAmount, orderPrice);
                    break;
            }

        } else {
            // Declining the adjustment reopens the picker with the typed amount and no message.
            getView().onOddLotAction(tradeMethod, OddLotCheckingHelper.OddLotActionType.SHOW_PICKER, null, priceAmount);
        }
    }

    /**
     * Returns the order price only when it is strictly positive, and zero otherwise; callers treat
     * zero as having no usable price.
     */
    protected BigDecimal getEffectivePrice() {
        BigDecimal price = BigDecimal.ZERO;
        if (orderInfo != null && orderInfo.price != null && orderInfo.price.compareTo(BigDecimal.ZERO) > 0) {
            price = orderInfo.price;
        }
        return price;
    }

    @Override
    public void showLoading() {
        // Passes lotCount as last derived, which is null if determineOddLotAction has not run yet.
        BigDecimal effectivePrice = getEffectivePrice();
        BigDecimal normalLotSize = (quote != null && quote.getLotSize(marketType) != null) ? quote.getLotSize(marketType) : BigDecimal.ONE;
        getView().initQuantity(marketType, quote, tradeMethod,
                orderInfo, tradeType,
                buyingPowerEnquiry,
                lotCount, effectivePrice,
                normalLotSize,
                sourcePage);
    }

    @Override
    public void showMaxQuantity(BigDecimal quantity) {
        // The parameter is treated as an amount; one lot's amount is price times lot size, e.g.
        // 2.5 × 100 = 250.
        BigDecimal normalLotSize = (quote != null && quote.getLotSize(marketType) != null) ? quote.getLotSize(marketType) : BigDecimal.ONE;
        BigDecimal orderPrice = getEffectivePrice();
        BigDecimal oneLotSizeOfAmount = orderPrice.multiply(normalLotSize);
        BigDecimal nearestAmountByLotSize = null;
        BigDecimal maxAmount;
        if (quantity == null) {
            // With no amount, the maximum is simply one lot's amount.
            maxAmount = oneLotSizeOfAmount;
        } else {
            BigDecimal nearestAmountByPrice = BigDecimal.ZERO;
            if (oneLotSizeOfAmount != null && DecimalUtils.isNotEqual(oneLotSizeOfAmount, BigDecimal.ZERO)) {
                // Rounding mode 1 is ROUND_DOWN and the dividend's scale is kept, so a whole
                // amount of 600 over 250 gives 2 full lots.
                nearestAmountByPrice = quantity.divide(oneLotSizeOfAmount, 1);
            }
            // Maximum is one lot above the lots already covered, e.g. (2 + 1) × 2.5 × 100 = 750;
            // it is null when orderInfo has no price.
            maxAmount = orderInfo.price != null ? nearestAmountByPrice.add(BigDecimal.ONE).multiply(orderPrice).multiply(normalLotSize) : null;
            if (DecimalUtils.isGreaterOrEqual(nearestAmountByPrice, BigDecimal.ONE)) {
                // Nearest lower amount: 600 leaves a remainder and gives 2 × 250 = 500, while an
                // exact 500 gives (2 − 1) × 250 = 250.
                nearestAmountByLotSize = DecimalUtils.isEqual(quantity.remainder(oneLotSizeOfAmount), BigDecimal.ZERO) ?
                        nearestAmountByPrice.subtract(BigDecimal.ONE).multiply(normalLotSize).multiply(orderPrice)
                        : nearestAmountByPrice.multiply(orderPrice).multiply(normalLotSize);
            }
        }
        getView().onQuantityCalculated(orderInfo, maxAmount, nearestAmountByLotSize);
    }

    @Override
    public void showAmount(BigDecimal quantity) {
        // Sends a fixed click event for the amount input page, then tells the view it is ready.
        TrackingManager.eventBuilder.setPage(new TrackingValueList.PageTrackingBuilder(sourcePage)
                .setSecondLevel(TrackingValueList.PageSecondLevel.OrderInputAmount))
                .setEventType(TrackingValueList.EventType.Click)
                .setMarket(TrackingValueList.MarketTrackingValue.fromMarket(marketType)).content().setName(StringDecoder.decode(13097))
                .setValue(StringDecoder.decode(13098)).build().send();
        getView().onViewReady();
    }

    @Override
    public void showQuantityInfo(OrderInfoData orderInfoData, OrderTypeContract.OrderInfoCallback orderInfoCallback, BigDecimal enterQuantity) {
        // Runs before the empty-input check so that the view receives the action and lotCount is
        // updated even for a null or zero amount.
        OddLotCheckingHelper.OddLotActionType oddLotAction = determineOddLotAction(enterQuantity);

        if (enterQuantity == null || DecimalUtils.isEqual(enterQuantity, BigDecimal.ZERO)) {
            return;
        }
        // Only actions outside this list, such as PROCEED, go on to set a quantity on the order.
        if (oddLotAction == OddLotCheckingHelper.OddLotActionType.NONE ||
                oddLotAction == OddLotCheckingHelper.OddLotActionType.ERROR_MESSAGE_ONLY
                || oddLotAction == OddLotCheckingHelper.OddLotActionType.ERROR_PROCEED_ADJUST
                || oddLotAction == OddLotCheckingHelper.OddLotActionType.ERROR_ADJUST
                || oddLotAction == OddLotCheckingHelper.OddLotActionType.SHOW_PICKER) {
            return;
        }
        BigDecimal lotSize = (quote != null && quote.getLotSize(marketType) != null) ? quote.getLotSize(marketType) : BigDecimal.ONE;
        // Without a usable price the quantity is one lot.
        if (orderInfoData.price == null || DecimalUtils.isEqual(orderInfoData.price, BigDecimal.ZERO)) {
            orderInfoData.quantity = lotSize;
        } else {
            orderInfoData.quantity = lotSize;
            if (DecimalUtils.isGreaterThan(orderInfoData.price, BigDecimal.ZERO)) {
                // Otherwise the quantity is the larger of one lot and the floored share count,
                // e.g. amount 1000 at price 3.3 with lot 100 gives 303.
                BigDecimal nearestAmountQuantity = enterQuantity.divide(orderInfoData.price, RoundingMode.DOWN).setScale(0, BigDecimal.ROUND_DOWN);
                if (lotSize != null && nearestAmountQuantity != null) {
                    orderInfoData.quantity = DecimalUtils.isGreaterThan(lotSize, nearestAmountQuantity) ? lotSize : nearestAmountQuantity;
                }
            }
        }

        // Same page choice as setQuantityState: the order status source uses the deeper
        // modify-order path.
        TrackingValueList.PageTrackingBuilder pageTrackingBuilder =
                new TrackingValueList.PageTrackingBuilder(sourcePage)
                        .setSecondLevel(TrackingValueList.PageSecondLevel.OrderInputAmount);
        if (sourcePage == TrackingValueList.SourcePage.OrderStatus) {
            pageTrackingBuilder = new TrackingValueList.PageTrackingBuilder(sourcePage)
                    .setSecondLevel(TrackingValueList.PageSecondLevel.OrderDetails)
                    .setThirdLevel(TrackingValueList.PageThirdLevel.ModifyOrder)
                    .setFourthLevel(TrackingValueList.PageFourthLevel.Amount);
        }

        TrackingManager.eventBuilder.setPage(pageTrackingBuilder)
                .setEventType(TrackingValueList.EventType.Click)
                .setMarket(TrackingValueList.MarketTrackingValue.fromMarket(marketType)).content()
                .setName(StringDecoder.decode(13082)).setValue(enterQuantity + StringDecoder.decode(13083) + StringDecoder.decode(13084)).build().send();

        // Returns the updated order info together with the caller's callback.
        getView().onOrderInfoLoaded(orderInfoData, orderInfoCallback);
    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback callback) {

    }

    @Override
    public void fillInputData(OrderInputData orderInput) {
        // Must be called before any path reaching hasMarketOrderType, including
        // determineOddLotAction for odd lots outside China markets and setQuantityState.
        this.orderInput = orderInput;
    }

    @Override
    public void init() {

    }
}
