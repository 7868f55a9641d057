package com.brivarex.mobile.stocktrading.trade.engine;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.customer_finance.BuyingPowerEnquiry;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.general.helper.DecimalUtils;
import com.brivarex.mobile.stocktrading.general.helper.NumberFormatter;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.trade.contract.OrderTypeContract;
import com.brivarex.mobile.stocktrading.trade.contract.PriceContract;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.math.BigDecimal;

import security.threat.FdyyJv9r;

/**
 * Every result leaves through getView() callbacks; no method here returns a value to its caller.
 */
public class PriceInputPresenter
        extends BasePresenter<PriceContract.PricePresenter>
        implements PriceContract.PriceView {

    private final QuoteDetail quoteDetail;
    private final MarketType marketType;
    /**
     * Replaced by updateBuyingPower. It is only passed on to the view through onPriceInit and is
     * not used in any price calculation here.
     */
    private BuyingPowerEnquiry buyingPower;
    /**
     * The order being edited. Its price is read once in the constructor, and its type decides
     * which checks apply in setPrice, showPriceChange and showPriceHint.
     */
    private OrderInfoData orderInfo;
    private final TradeType tradeType;
    /**
     * The order's starting price, not reassigned after construction. showPriceLoading re-sends it,
     * and showPriceChange compares against it to skip the first echo of it.
     */
    private BigDecimal price;
    private final TrackingValueList.SourcePage sourcePage;

    private OddLotCheckingHelper.TradeMethod tradeMethod;

    /**
     * Set once a price warning is shown. It blocks further warnings until hidePriceHint.
     */
    private boolean warningShown = false;

    /**
     * Stays true until showPriceChange first receives a price equal to the starting price. That
     * one call is ignored, so the preloaded price raises no warning.
     */
    private boolean firstPriceCheck = true;

    public PriceInputPresenter(Context context, PriceContract.PricePresenter pricePresenter,
                               QuoteDetail quoteDetail, MarketType marketType, BuyingPowerEnquiry buyingPower,
                               OrderInfoData orderInfo, TradeType tradeType, OddLotCheckingHelper.TradeMethod tradeMethod, TrackingValueList.SourcePage sourcePage) {
        super(context, pricePresenter);
        this.quoteDetail = quoteDetail;
        this.marketType = marketType;
        this.buyingPower = buyingPower;
        this.orderInfo = orderInfo;
        // Keeps the order's starting price for showPriceLoading and the first-check skip. orderInfo
        // must not be null here.
        this.price = orderInfo.price;
        this.tradeType = tradeType;
        this.tradeMethod = tradeMethod;
        this.sourcePage = sourcePage;
    }

    /**
     * Stores the new value and then re-sends the full initial state, so the view redraws with it.
     */
    public void updateBuyingPower(BuyingPowerEnquiry buyingPower) {
        this.buyingPower = buyingPower;
        hidePriceInfo();
    }

    @Override
    public void hidePriceInfo() {
        // Pushes every piece of held state at once, which lets callers use it as a full refresh.
        getView().onPriceInit(quoteDetail, marketType, buyingPower, orderInfo, tradeType);
    }

    @Override
    public void showPriceLoading() {
        // With no starting price there is nothing to restore, so the view is left unchanged.
        if (price == null) {
            return;
        }
        // Re-sends the starting price with both flags false, unlike the quote fills below, which
        // pass true, true.
        getView().onPriceUpdated(price, false, false);
    }

    @Override
    public void hidePriceLoading() {
        // Fills the price with the current bid. With no quote or no bid, nothing is logged and the
        // view is not called. The tracking value is the bid joined with two fixed strings.
        if (quoteDetail != null && quoteDetail.getBidPrice() != null) {
            TrackingManager.TrackingEventBuilder.from(new TrackingValueList.PageTrackingBuilder(sourcePage)
                    .setSecondLevel(TrackingValueList.PageSecondLevel.OrderInputPrice))
                    .setEventType(TrackingValueList.EventType.Click)
                    .setMarket(com.brivarex.mobile.stocktrading.tracking.TrackingValueList.MarketTrackingValue.fromMarket(marketType))
                    .details().setAction(FdyyJv9r.CG8wOp4p(12703))
                    .setValue(quoteDetail.getBidPrice() + FdyyJv9r.CG8wOp4p(12704) + FdyyJv9r.CG8wOp4p(12705)).build().send();
            getView().onPriceUpdated(quoteDetail.getBidPrice(), true, true);
        }
    }

    @Override
    public void showPriceError() {
        // Same as hidePriceLoading, using the ask.
        if (quoteDetail != null && quoteDetail.getAskPrice() != null) {
            TrackingManager.TrackingEventBuilder.from(new TrackingValueList.PageTrackingBuilder(sourcePage)
                    .setSecondLevel(TrackingValueList.PageSecondLevel.OrderInputPrice))
                    .setEventType(TrackingValueList.EventType.Click)
                    .setMarket(com.brivarex.mobile.stocktrading.tracking.TrackingValueList.MarketTrackingValue.fromMarket(marketType))
                    .details().setAction(FdyyJv9r.CG8wOp4p(12706))
                    .setValue(quoteDetail.getAskPrice() + FdyyJv9r.CG8wOp4p(12707) + FdyyJv9r.CG8wOp4p(12708)).build().send();
            getView().onPriceUpdated(quoteDetail.getAskPrice(), true, true);
        }
    }

    // Works out the next valid price step above and below the entered price
    @Override
    public void setPrice(BigDecimal conversionPrice) {
        // Up starts at zero and down at null. These reach the view unchanged when no branch below
        // assigns them, for example when marketType is null and no price was entered.
        BigDecimal convertPriceUp = BigDecimal.ZERO;
        BigDecimal convertPriceDown = null;
        if (conversionPrice != null) {
            BigDecimal priceInputInterval;
            // In Hong Kong, a quote whose spread code is 1 uses a fixed interval instead of the
            // price-dependent table. A missing quote or price quote counts as code 0 and uses the
            // table.
            if (marketType == MarketType.HONG_KONG) {
                int priceQuoteSpreadTable;
                if (quoteDetail != null && quoteDetail.priceQuote != null) {
                    priceQuoteSpreadTable = quoteDetail.priceQuote.getSpreadCode();
                } else {
                    priceQuoteSpreadTable = 0;
                }
                if (priceQuoteSpreadTable != 1) {
                    priceInputInterval = marketType.getPriceIntervalValue(conversionPrice);
                } else {
                    priceInputInterval = new BigDecimal(FdyyJv9r.CG8wOp4p(12694));
                }
            } else {
                priceInputInterval = marketType.getPriceIntervalValue(conversionPrice);
            }
            // A zero or negative interval gives no step, so up becomes null and down stays null.
            if (DecimalUtils.isGreaterThan(priceInputInterval, BigDecimal.ZERO)) {
                // divide with rounding mode 1 (ROUND_DOWN) keeps the price's scale and truncates;
                // setScale then drops the fraction to leave a whole step count. For example, price
                // 10.05 with interval 0.02 gives 502.50, so the count is 502 and up is 503 × 0.02
                // = 10.06.
                BigDecimal convertedFinalPrice = conversionPrice.divide(priceInputInterval, 1);
                BigDecimal priceCount = convertedFinalPrice.setScale(0, BigDecimal.ROUND_DOWN);
                convertPriceUp = priceCount.add(BigDecimal.ONE).multiply(priceInputInterval);
                // On an exact multiple the price is itself a step, so down moves one full step
                // below it: 10.04 gives count 502, up 10.06 and down 501 × 0.02 = 10.02. Otherwise
                // down is the step just under the price, so 10.05 gives 10.04.
                if (DecimalUtils.isEqual(conversionPrice.remainder(priceInputInterval), BigDecimal.ZERO)) {
                    convertPriceDown = priceCount.subtract(BigDecimal.ONE).multiply(priceInputInterval);
                } else {
                    convertPriceDown = priceCount.multiply(priceInputInterval);
                }
            } else {
                convertPriceUp = null;
            }

        } else {
            // With no price entered, only up is filled, as a suggested starting price, and down
            // stays null.
            if (marketType != null) {
                if (orderInfo != null && (orderInfo.orderType == PortfolioOrderTypeCode.L
                        || orderInfo.orderType == PortfolioOrderTypeCode.I)) {
                    if (quoteDetail != null) {
                        if (tradeType == TradeType.Buy) {
                            if (DecimalUtils.isPositive(quoteDetail.getAskPrice())) {
                                convertPriceUp = quoteDetail.getAskPrice();
                            } else if (DecimalUtils.isPositive(quoteDetail.getCurrentPrice())) {
                                convertPriceUp = quoteDetail.getCurrentPrice();
                            } else {
                                convertPriceUp = new BigDecimal(FdyyJv9r.CG8wOp4p(12695));
                            }
                        } else if (tradeType == TradeType.Sell) {
                            if (DecimalUtils.isPositive(quoteDetail.getBidPrice())) {
                                convertPriceUp = quoteDetail.getBidPrice();
                            } else if (DecimalUtils.isPositive(quoteDetail.getCurrentPrice())) {
                                convertPriceUp = quoteDetail.getCurrentPrice();
                            } else {
                                convertPriceUp = new BigDecimal(FdyyJv9r.CG8wOp4p(12696));
                            }
                        }
                    } else {
                        convertPriceUp = new BigDecimal(FdyyJv9r.CG8wOp4p(12697));
                    }
                } else {
                    convertPriceUp = new BigDecimal(FdyyJv9r.CG8wOp4p(12698));
                }
            }
        }
        // Either value may be null here, and the view receives them exactly as computed.
        getView().onPriceRangeChanged(convertPriceUp, convertPriceDown);
    }

    @Override
    public void showPriceChange(BigDecimal price) {
        // The flag clears only on this match, so while it stays true, any call carrying the
        // starting price returns early.
        if (firstPriceCheck && DecimalUtils.isEqual(price, this.price)) {
            firstPriceCheck = false;
            return;
        }
        // Only one warning is shown until hidePriceHint resets this flag, even if later prices
        // are also out of range.
        if (warningShown) {
            return;
        }
        if (orderInfo == null || orderInfo.orderType == null) {
            return;
        }
        if (orderInfo.orderType == PortfolioOrderTypeCode.I
                && quoteDetail != null
                && quoteDetail.priceQuote != null) {
            QuoteDetail.PriceQuote priceQuote = quoteDetail.priceQuote;
            // The CAS range applies only when both limits are positive, the quote is in its
            // auction period and it is CAS eligible. If any of these fails, the previous-close
            // check below runs instead. A price inside a valid CAS range gets no second check.
            if (priceQuote.casUpperLimit != null
                    && priceQuote.casLowerLimit != null
                    && DecimalUtils.isGreaterThan(priceQuote.casUpperLimit, BigDecimal.ZERO)
                    && DecimalUtils.isGreaterThan(priceQuote.casLowerLimit, BigDecimal.ZERO)
                    && priceQuote.isAtAuctionPeriod()
                    && priceQuote.isCasEligible()) {
                // The limits themselves are accepted; only prices strictly above the upper limit
                // or below the lower limit warn.
                if (DecimalUtils.isGreaterThan(price, priceQuote.casUpperLimit)
                        || DecimalUtils.isLessThan(price, priceQuote.casLowerLimit)) {

                    // Set before the message is built, so repeated input cannot stack warnings
                    // until hidePriceHint runs.
                    warningShown = true;

                    String errorMsg;
                    // Without a context, the message falls back to a fixed string instead of a
                    // resource.
                    if (getContext() != null) {
                        errorMsg = getContext().getString(R.string.trade_input_warning_price_errormsg_casoutofrange);
                    } else {
                        errorMsg = FdyyJv9r.CG8wOp4p(12699);
                    }
                    getView().onPriceText(errorMsg);
                }
            } else if (priceQuote.previousClosePrice != null && DecimalUtils.isGreaterThan(priceQuote.previousClosePrice, BigDecimal.ZERO)) {
                // The bounds are the previous close scaled by two fixed factors. As with the CAS
                // check, a price exactly on a bound does not warn.
                BigDecimal upperBound = priceQuote.previousClosePrice.multiply(new BigDecimal(FdyyJv9r.CG8wOp4p(12700)));
                BigDecimal lowerBound = priceQuote.previousClosePrice.multiply(new BigDecimal(FdyyJv9r.CG8wOp4p(12701)));
                if (DecimalUtils.isGreaterThan(price, upperBound)
                        || DecimalUtils.isLessThan(price, lowerBound)) {

                    warningShown = true;

                    String errorMsg;
                    if (getContext() != null) {
                        errorMsg = getContext().getString(
                                R.string.trade_input_warning_price_errormsg_casoutof10precentofpreclosing);
                    } else {
                        errorMsg = FdyyJv9r.CG8wOp4p(12702);
                    }
                    getView().onPriceText(errorMsg);
                }
            }
        }
    }

    @Override
    public void clearPriceError() {
        // Builds a cooling-off notice and sends it through onPriceInput; no state is cleared.
        // Nothing is sent unless the quote reports cooling-off for this market.
        if (quoteDetail != null
                && quoteDetail.priceQuote != null) {
            QuoteDetail.PriceQuote priceQuote = quoteDetail.priceQuote;

            if (priceQuote.isCoolingOff(marketType)) {

                String unavailableString;
                if (getContext() != null) {
                    unavailableString = getContext().getString(R.string.common_not_available);
                } else {
                    unavailableString = FdyyJv9r.CG8wOp4p(12709);
                }

                // Start and end times are parsed and reformatted with the same pattern, so the
                // output keeps that pattern's layout. Each missing field shows the not-available
                // text instead.
                String dateTimeFormat = DateTimeUtils.getDatePattern(getContext(), 8);
                String startTime = priceQuote.vcmStartTime != null
                        ? DateTimeUtils.formatDate(DateTimeUtils.parseDate(
                        priceQuote.vcmStartTime, dateTimeFormat), dateTimeFormat)
                        : unavailableString;
                String endTime = priceQuote.vcmEndTime != null ?
                        DateTimeUtils.formatDate(DateTimeUtils.parseDate(
                                priceQuote.vcmEndTime, dateTimeFormat), dateTimeFormat)
                        : unavailableString;
                String lowerPrice = priceQuote.vcmLowPrice != null ?
                        NumberFormatter.formatDecimalForMarket(getContext(), priceQuote.vcmLowPrice, marketType)
                        : unavailableString;
                String upperPrice = priceQuote.vcmHighPrice != null ?
                        NumberFormatter.formatDecimalForMarket(getContext(), priceQuote.vcmHighPrice, marketType)
                        : unavailableString;
                String currencyString;
                // A currency resource id of -1 means there is no currency, which shows the
                // not-available text.
                int currencyResId = priceQuote.getCurrencyRes();
                if (currencyResId != -1) {
                    if (getContext() != null) {
                        currencyString = getContext().getString(priceQuote.getCurrencyRes());
                    } else {
                        currencyString = FdyyJv9r.CG8wOp4p(12710);
                    }
                } else {
                    currencyString = unavailableString;
                }

                String coolingOffPeriodString;
                if (getContext() != null) {
                    coolingOffPeriodString = getContext().getString(R.string.cooling_off_period);
                } else {
                    coolingOffPeriodString = FdyyJv9r.CG8wOp4p(12712);
                }

                String coolingOffPeriodValue;
                if (getContext() != null) {
                    coolingOffPeriodValue = String.format(getContext().getString(R.string.cooling_off_period_value_format),
                            startTime, endTime, currencyString, lowerPrice, upperPrice);
                } else {
                    coolingOffPeriodValue = FdyyJv9r.CG8wOp4p(12713);
                }

                // The label and the formatted value are joined by a fixed two-argument pattern.
                String message = String.format(FdyyJv9r.CG8wOp4p(12711),
                        coolingOffPeriodString, coolingOffPeriodValue);
                getView().onPriceInput(message);
            }
        }
    }

    @Override
    public void showPriceHint() {
        // Shown only for orders of type I; nothing is sent for other orders.
        if (quoteDetail != null
                && quoteDetail.priceQuote != null
                && orderInfo != null
                && orderInfo.orderType != null
                && orderInfo.orderType == PortfolioOrderTypeCode.I) {
            QuoteDetail.PriceQuote priceQuote = quoteDetail.priceQuote;

            // Uses the same CAS conditions as showPriceChange, so this hint appears exactly when
            // that method would use the CAS range check.
            if (priceQuote.casUpperLimit != null
                    && priceQuote.casLowerLimit != null
                    && DecimalUtils.isGreaterThan(priceQuote.casUpperLimit, BigDecimal.ZERO)
                    && DecimalUtils.isGreaterThan(priceQuote.casLowerLimit, BigDecimal.ZERO)
                    && priceQuote.isAtAuctionPeriod()
                    && priceQuote.isCasEligible()) {

                String unavailableString;
                if (getContext() != null) {
                    unavailableString = getContext().getString(R.string.common_not_available);
                } else {
                    unavailableString = FdyyJv9r.CG8wOp4p(12714);
                }

                String currencyString;
                int currencyResId = priceQuote.getCurrencyRes();
                if (currencyResId != -1) {
                    if (getContext() != null) {
                        currencyString = getContext().getString(priceQuote.getCurrencyRes());
                    } else {
                        currencyString = FdyyJv9r.CG8wOp4p(12715);
                    }
                } else {
                    currencyString = unavailableString;
                }

                // Both limits are known to be positive here, so they are formatted without a
                // not-available fallback.
                String casLowPrice = NumberFormatter.formatDecimalForMarket(getContext(),
                        priceQuote.casLowerLimit, marketType);

                String casUpPrice = NumberFormatter.formatDecimalForMarket(getContext(),
                        priceQuote.casUpperLimit, marketType);

                String auctionPeriodString;
                if (getContext() != null) {
                    auctionPeriodString = getContext().getString(R.string.auction_period);
                } else {
                    auctionPeriodString = FdyyJv9r.CG8wOp4p(12717);
                }

                String auctionPeriodValue;
                if (getContext() != null) {
                    auctionPeriodValue = String.format(getContext().getString(R.string.acceptable_price_range_value_format),
                            currencyString, casLowPrice, casUpPrice);
                } else {
                    auctionPeriodValue = FdyyJv9r.CG8wOp4p(12718);
                }

                getView().onPriceFormat(String.format(FdyyJv9r.CG8wOp4p(12716), auctionPeriodString, auctionPeriodValue));
            }
        }
    }

    @Override
    public void hidePriceHint() {
        // Clearing the flag lets the next out-of-range price warn again.
        warningShown = false;
        getView().onPriceReset();
    }

    @Override
    public void showPriceInfo(OrderInfoData orderInfo, OrderTypeContract.OrderInfoCallback mListener,
                             BigDecimal priceBigDecimal) {
        // A missing, zero or negative price clears the view and skips the range check, the
        // tracking and the order update.
        if (priceBigDecimal == null || DecimalUtils.isLessOrEqual(priceBigDecimal, BigDecimal.ZERO)) {
            getView().onPriceCleared();
            return;
        }
        // The warning check runs first, so it may send onPriceText before onPriceOrderLoaded.
        showPriceChange(priceBigDecimal);
        if (DecimalUtils.isGreaterOrEqual(priceBigDecimal, BigDecimal.ZERO)) {
            BigDecimal valueBigDecimal = priceBigDecimal;
            // The tracked page path depends on the source. From order status it is the
            // modify-order price page; otherwise it is the order input price page.
            TrackingManager.TrackingEventBuilder.from((sourcePage == TrackingValueList.SourcePage.OrderStatus ?
                    new TrackingValueList.PageTrackingBuilder(sourcePage)
                            .setSecondLevel(TrackingValueList.PageSecondLevel.OrderDetails)
                            .setThirdLevel(TrackingValueList.PageThirdLevel.ModifyOrder)
                            .setFourthLevel(TrackingValueList.PageFourthLevel.Price) :
                    new TrackingValueList.PageTrackingBuilder(sourcePage)
                            .setSecondLevel(TrackingValueList.PageSecondLevel.OrderInputPrice)))
                    .setEventType(TrackingValueList.EventType.Click)
                    .setMarket(com.brivarex.mobile.stocktrading.tracking.TrackingValueList.MarketTrackingValue.fromMarket(marketType))
                    .details()
                    .setAction(FdyyJv9r.CG8wOp4p(12691))
                    .setValue(valueBigDecimal
                            + FdyyJv9r.CG8wOp4p(12692)
                            + FdyyJv9r.CG8wOp4p(12693))
                    .build()
                    .send();
            // Writes to the order passed in, not to the field, and hands that order to the view
            // together with the listener.
            orderInfo.price = priceBigDecimal;
            getView().onPriceOrderLoaded(orderInfo, mListener);
        }

    }

    /**
     * Nothing to set up here; all state arrives through the constructor.
     */
    @Override
    public void init() {
    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback trackingCallback) {
    }
}
