/*
 * Models one instrument's quote as Gson reads it from JSON. QuoteDetail wraps a PriceQuote
 * snapshot and a list of BidAskQuote depth levels. Its getters tolerate nulls, so the UI and the
 * BidAskChart and HiLoBarChart views can read partial data. Bid and ask prices come from the
 * PriceQuote fields first, then from the first depth level. Lot size, market cap and turnover
 * scaling, spread text and banners change with MarketType. All three types are Parcelable, and
 * each writeToParcel must write fields in exactly the order its Parcel constructor reads them
 * back.
 */
package com.brivarex.mobile.stocktrading.quote.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.CurrencyHelper;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.general.helper.DecimalUtils;
import com.brivarex.mobile.stocktrading.general.helper.NumberFormatter;
import com.brivarex.mobile.stocktrading.quote.contract.CurrencyProvider;
import com.brivarex.mobile.stocktrading.quote.ui.chart.BidAskChart;
import com.brivarex.mobile.stocktrading.quote.ui.chart.HiLoBarChart;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import security.threat.StringDecoder;

/**
 * Implements Parcelable and Serializable, so the same object can go through Android Parcels and
 * Java serialization. It also supplies bid/ask data to BidAskChart through the BidAskData
 * contract.
 */
public class QuoteDetail extends QuoteCountError implements Parcelable, CurrencyProvider, BidAskChart.BidAskData, Serializable {

    /**
     * The Parcelable contract requires this CREATOR. It hands each Parcel to the protected Parcel
     * constructor, which reads the list first and then the price quote.
     */
    public static final Parcelable.Creator<QuoteDetail> CREATOR = new Parcelable.Creator<QuoteDetail>() {
        @Override
        public QuoteDetail createFromParcel(Parcel source) {
            return new QuoteDetail(source);
        }

        @Override
        public QuoteDetail[] newArray(int size) {
            return new QuoteDetail[size];
        }
    };

    /**
     * Depth levels, in the order they were received. Only index 0 is read by this class, as the
     * fallback for bid and ask prices. After unparceling, this can be null if a null list was
     * written, which is why the getters check for null.
     */
    @SerializedName("bidAskQuoteList")
    public List<BidAskQuote> bidAskQuoteList;
    /**
     * The price snapshot. It can be null after unparceling or deserialization, so every outer
     * getter checks it before reading any field.
     */
    @SerializedName("priceQuote")
    public PriceQuote priceQuote;

    /**
     * Starts from an empty PriceQuote rather than null. Getters then return field-level nulls
     * instead of the "no quote" fallbacks in getCurrency and getName.
     */
    public QuoteDetail() {
        this(new PriceQuote());
    }

    /**
     * Always starts with an empty, mutable list, so code that adds depth levels needs no null
     * check on a newly built instance.
     */
    public QuoteDetail(PriceQuote priceQuote) {
        this.bidAskQuoteList = new ArrayList();
        this.priceQuote = priceQuote;
    }

    /**
     * Mainland markets and US return fixed lot sizes and never read boardLot. Every other market
     * relies on the server's board lot. The switch throws NullPointerException if marketType is
     * null.
     */
    public BigDecimal getLotSize(MarketType marketType) {
        switch (marketType) {
            case CHINA:
            case SHENZHEN:
            case SHANGHAI:
                // Mainland markets trade in fixed lots of 100
                return new BigDecimal(100);
            case US:
                // US shares trade one at a time, so a lot is always one share here.
                return BigDecimal.ONE;
            default:
                // Returns null unless a board lot is present and strictly positive. For example,
                // boardLot 500 gives 500, while boardLot 0 or -5 gives null. Callers must handle a
                // null lot.
                return (this == null || this.priceQuote == null || this.priceQuote.boardLot == null
                        || !DecimalUtils.isGreaterThan(this.priceQuote.boardLot, BigDecimal.ZERO)) ? null : this.priceQuote.boardLot;
        }
    }

    /**
     * Returns null whenever priceQuote is null, even if depth levels exist. Otherwise the
     * top-level askPrice wins. For example, askPrice null with first level ask 10.2 gives 10.2,
     * and askPrice 10.1 gives 10.1 whatever the levels hold.
     */
    public BigDecimal getAskPrice() {
        if (this.priceQuote == null) {
            return null;
        }
        if (this.priceQuote.askPrice == null) {
            // Only the first level is consulted. Its ask may itself be null, so a non-empty list
            // can still produce null.
            return (this.bidAskQuoteList == null || this.bidAskQuoteList.size() == 0) ? null : this.bidAskQuoteList.get(0).getAskPrice();
        } else {
            return this.priceQuote.askPrice;
        }
    }

    /**
     * Mirrors getAskPrice for the bid side: null without priceQuote, then the top-level bidPrice,
     * then the bid of the first depth level.
     */
    public BigDecimal getBidPrice() {
        if (this.priceQuote == null) {
            return null;
        }
        if (this.priceQuote.bidPrice == null) {
            return (this.bidAskQuoteList == null || this.bidAskQuoteList.size() == 0) ? null : this.bidAskQuoteList.get(0).getBidPrice();
        } else {
            return this.priceQuote.bidPrice;
        }
    }

    /**
     * Reads the numeric current price, which is stored in the PriceQuote field that is also named
     * priceQuote. Returns null when either the snapshot or that value is absent.
     */
    public BigDecimal getCurrentPrice() {
        return (this.priceQuote == null || this.priceQuote.priceQuote == null) ? null : this.priceQuote.getCurrentPrice();
    }

    /**
     * Three outcomes. With no snapshot or no Context, it returns one decoded fallback string. When
     * CurrencyHelper maps the currency code to a resource id, it returns that localized string.
     * When the helper returns -1 for an unmapped code, it returns a second decoded fallback. The
     * Context is needed only for the resource lookup.
     */
    public String getCurrency(Context context) {
        return (this.priceQuote == null || context == null) ? StringDecoder.decode(11238) : this.priceQuote.getCurrencyRes() != -1 ? context.getString(this.priceQuote.getCurrencyRes()) : StringDecoder.decode(11237);
    }

    /**
     * Returns the decoded fallback only when the snapshot is missing. With a snapshot, it returns
     * companyName as is, which may still be null.
     */
    public String getName() {
        return this.priceQuote == null ? StringDecoder.decode(11239) : this.priceQuote.companyName;
    }

    /**
     * Never returns null: the result is false unless the delay flag is present and true.
     */
    public Boolean isDelay() {
        return Boolean.valueOf(this.priceQuote != null && this.priceQuote.delay != null && this.priceQuote.delay.booleanValue());
    }

    public boolean isFromQuoteDetail() {
        return true;
    }

    /**
     * Returns null when there is no snapshot or the server sent no count. Callers must unbox with
     * care.
     */
    public Integer getQuoteRemaining() {
        return this.priceQuote != null ? this.priceQuote.quoteRemaining : null;
    }

    /**
     * Same null rules as getQuoteRemaining. Both counters must be present for
     * PriceQuote.isShowQuoteRemainingBanner to return true.
     */
    public Integer getTotalFreeQuote() {
        return this.priceQuote != null ? this.priceQuote.totalFreeQuote : null;
    }

    /**
     * Returns 0 because no file descriptors are written to the Parcel.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the list first and then the snapshot. The Parcel constructor reads them in that same
     * order. Flags are passed on, so the nested PriceQuote write sees the same flags.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.bidAskQuoteList);
        dest.writeParcelable(this.priceQuote, flags);
    }

    /**
     * writeTypedList and createTypedArrayList pair with each other, and BidAskQuote.CREATOR
     * rebuilds each level. readParcelable uses PriceQuote's class loader to find that class's
     * CREATOR.
     */
    protected QuoteDetail(Parcel in) {
        this.bidAskQuoteList = in.createTypedArrayList(BidAskQuote.CREATOR);
        this.priceQuote = (PriceQuote) in.readParcelable(PriceQuote.class.getClassLoader());
    }

    /**
     * One order-book depth level with both sides side by side. It implements
     * BidAskChart.PriceLevel so the chart can draw it directly.
     */
    public static class BidAskQuote extends BaseEntity implements Parcelable, BidAskChart.PriceLevel, Serializable {
        public static final Parcelable.Creator<BidAskQuote> CREATOR = new Parcelable.Creator<BidAskQuote>() {
            @Override
            public BidAskQuote createFromParcel(Parcel source) {
                return new BidAskQuote(source);
            }

            @Override
            public BidAskQuote[] newArray(int size) {
                return new BidAskQuote[size];
            }
        };

        /**
         * All six values are nullable BigDecimals read by Gson. The order and size values are
         * exposed to the chart only through the getters below.
         */
        @SerializedName("askOrder")
        public BigDecimal askOrder;
        @SerializedName("askPrice")
        public BigDecimal askPrice;
        @SerializedName("askSize")
        public BigDecimal askSize;
        @SerializedName("bidOrder")
        public BigDecimal bidOrder;
        @SerializedName("bidPrice")
        public BigDecimal bidPrice;
        @SerializedName("bidSize")
        public BigDecimal bidSize;

        /**
         * longValue drops any fraction, so 1500.7 becomes 1500. It also does not clamp values
         * beyond the long range. A missing size stays null rather than becoming 0.
         */
        public Long getBidSize() {
            return this.bidSize == null ? null : Long.valueOf(this.bidSize.longValue());
        }

        public BigDecimal getBidPrice() {
            return this.bidPrice == null ? null : this.bidPrice;
        }

        /**
         * Same conversion as getBidSize: the fraction is truncated and a missing value stays null.
         */
        public Long getAskSize() {
            return this.askSize == null ? null : Long.valueOf(this.askSize.longValue());
        }

        public BigDecimal getAskPrice() {
            return this.askPrice == null ? null : this.askPrice;
        }

        public int describeContents() {
            return 0;
        }

        /**
         * writeSerializable accepts null, so absent fields survive the round trip. The written
         * order is bid order, bid size, bid price, then the same three for ask. That order differs
         * from the declaration order and must stay in step with the Parcel constructor.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeSerializable(this.bidOrder);
            dest.writeSerializable(this.bidSize);
            dest.writeSerializable(this.bidPrice);
            dest.writeSerializable(this.askOrder);
            dest.writeSerializable(this.askSize);
            dest.writeSerializable(this.askPrice);
        }

        public BidAskQuote() {
        }

        /**
         * Reads the six values in exactly the order writeToParcel wrote them. A mismatch would
         * silently put values into the wrong fields instead of failing.
         */
        protected BidAskQuote(Parcel in) {
            this.bidOrder = (BigDecimal) in.readSerializable();
            this.bidSize = (BigDecimal) in.readSerializable();
            this.bidPrice = (BigDecimal) in.readSerializable();
            this.askOrder = (BigDecimal) in.readSerializable();
            this.askSize = (BigDecimal) in.readSerializable();
            this.askPrice = (BigDecimal) in.readSerializable();
        }
    }

    /**
     * A flat snapshot of one instrument's quote fields from the server. It implements
     * HiLoBarChart.QuoteData, so the high-low bar reads the current price and the day and year
     * ranges through the getters below.
     */
    public static class PriceQuote extends BaseEntity implements Parcelable, HiLoBarChart.QuoteData, Serializable {
        private static final String MARKET_SECURITY_TYPE_BONDS = null;
        private static final String MARKET_SECURITY_TYPE_CALLABLE_BULL_OR_BEAR = null;
        private static final String MARKET_SECURITY_TYPE_DERIVATIVE_WARRENTS = null;
        private static final String MARKET_SECURITY_TYPE_EQUITIES = null;
        private static final String MARKET_SECURITY_TYPE_PREF = null;
        private static final String MARKET_SECURITY_TYPE_RIGHTS = null;
        private static final String MARKET_SECURITY_TYPE_TRUSTS = null;
        private static final String MARKET_SECURITY_TYPE_WARRANTS = null;
        public static final int SPREAD_CODE_PART_A = 0;
        public static final int SPREAD_CODE_PART_B = 0;
        /**
         * Assigned in the static initializer at the end of this class, right after PriceQuote is
         * registered with StringDecoder.
         */
        public static final Parcelable.Creator<PriceQuote> CREATOR;
        @SerializedName("askPrice")
        public BigDecimal askPrice;
        @SerializedName("askSize")
        public BigDecimal askSize;
        @SerializedName("auctionIndicator")
        public String auctionIndicator;
        @SerializedName("bidPrice")
        public BigDecimal bidPrice;
        @SerializedName("bidSize")
        public BigDecimal bidSize;
        @SerializedName("boardLot")
        public BigDecimal boardLot;
        @SerializedName("brokerAskQueue")
        public BigDecimal brokerAskQueue;
        @SerializedName("brokerBidQueue")
        public BigDecimal brokerBidQueue;
        @SerializedName("callPrice")
        public BigDecimal callPrice;
        @SerializedName("callPutIndicator")
        public String callPutIndicator;
        @SerializedName("casEligibleFlag")
        public String casEligibleFlag;
        @SerializedName("casLowerLimit")
        public BigDecimal casLowerLimit;
        @SerializedName("casUpperLimit")
        public BigDecimal casUpperLimit;
        @SerializedName("changeAmount")
        public BigDecimal changeAmount;
        @SerializedName("changePercent")
        public BigDecimal changePercent;
        @SerializedName("companyName")
        public String companyName;
        @SerializedName("conversionRatio")
        public BigDecimal conversionRatio;
        /**
         * The currency code that getCurrencyRes passes to CurrencyHelper.getCurrencyShortRes.
         */
        @SerializedName("currency")
        public String currency;
        @SerializedName("dividend")
        public BigDecimal dividend;
        @SerializedName("dividendPayableDate")
        public String dividendPayableDate;
        @SerializedName("dividendYield")
        public BigDecimal dividendYield;
        @SerializedName("exDividendDate")
        public String exDividendDate;
        /**
         * Nullable on purpose. It is passed unchanged to DateTimeUtils.formatRefreshTitle, and the
         * outer isDelay treats null as false.
         */
        @SerializedName("delay")
        public Boolean delay;
        @SerializedName("dayRangeHigh")
        public BigDecimal dayRangeHigh;
        @SerializedName("dayRangeLow")
        public BigDecimal dayRangeLow;
        @SerializedName("eps")
        public BigDecimal eps;
        @SerializedName("exchange")
        public String exchange;
        @SerializedName("exchangeTimezone")
        public String exchangeTimezone;
        /**
         * Kept as raw text. One getUpdateTimeStampText overload passes it through as is; the other
         * parses it with a DateTimeUtils pattern first.
         */
        @SerializedName("exchangeUpdatedTime")
        public String exchangeUpdatedTime;
        @SerializedName("historyCloseDate")
        public String historyCloseDate;
        @SerializedName("iep")
        public BigDecimal iep;
        @SerializedName("iev")
        public BigDecimal iev;
        @SerializedName("inDaylightTime")
        public String inDaylightTime;
        /**
         * Holds the raw nullable flag. The isSuspended() method of the same name turns null into
         * false.
         */
        @SerializedName("isSuspended")
        public Boolean isSuspended;
        @SerializedName("lastTradeDate")
        public String lastTradeDate;
        /**
         * This field and upperTradingLimit are kept as strings and are not used by any numeric
         * check in this class.
         */
        @SerializedName("lowerTradingLimit")
        public String lowerTradingLimit;
        @SerializedName("marketCap")
        public BigDecimal marketCap;
        /**
         * isCBBC and isWarrant compare this to decoded type codes. A null value makes both return
         * false.
         */
        @SerializedName("marketSecurityType")
        public String marketSecurityType;
        @SerializedName("marketStatus")
        public String marketStatus;
        @SerializedName("maturityDate")
        public String maturityDate;
        @SerializedName("nominalPrice")
        public BigDecimal nominalPrice;
        @SerializedName("nominalPriceType")
        public String nominalPriceType;
        @SerializedName("openPrice")
        public BigDecimal openPrice;
        @SerializedName("orderImbalanceDirection")
        public String orderImbalanceDirection;
        @SerializedName("orderImbalanceQuantity")
        public BigDecimal orderImbalanceQuantity;
        @SerializedName("peRatio")
        public BigDecimal peRatio;
        @SerializedName("premium")
        public BigDecimal premium;
        @SerializedName("previousClosePrice")
        public BigDecimal previousClosePrice;
        /**
         * Despite sharing its name with QuoteDetail.priceQuote, this is the numeric current price
         * returned by getCurrentPrice.
         */
        @SerializedName("priceQuote")
        public BigDecimal priceQuote;
        @SerializedName("quoteExchange")
        public String quoteExchange;
        /**
         * Together with totalFreeQuote, this decides isShowQuoteRemainingBanner. Both are parceled
         * with writeValue so that null survives.
         */
        @SerializedName("quoteRemaining")
        public Integer quoteRemaining;
        @SerializedName("riskAlert")
        public Boolean riskAlert;
        @SerializedName("spreadAsk")
        public BigDecimal spreadAsk;
        @SerializedName("spreadBid")
        public BigDecimal spreadBid;
        /**
         * Raw code that getSpreadCode maps to an int.
         */
        @SerializedName("spreadCode")
        public String spreadCode;
        @SerializedName("strikePrice")
        public BigDecimal strikePrice;
        @SerializedName("symbol")
        public String symbol;
        @SerializedName("tradableCurrency")
        public String tradableCurrency;
        @SerializedName("tradingVolume")
        public BigDecimal tradingVolume;
        @SerializedName("totalFreeQuote")
        public Integer totalFreeQuote;
        @SerializedName("turnoverAmount")
        public BigDecimal turnoverAmount;
        /**
         * A delimited string. getUnderlyingStockCode extracts its fourth part.
         */
        @SerializedName("underlyingStock")
        public String underlyingStock;
        @SerializedName("upperTradingLimit")
        public String upperTradingLimit;
        @SerializedName("vcmStartTime")
        public String vcmStartTime;
        @SerializedName("vcmEligibleFlag")
        public String vcmEligibleFlag;
        @SerializedName("vcmEndTime")
        public String vcmEndTime;
        @SerializedName("vcmHighPrice")
        public BigDecimal vcmHighPrice;
        /**
         * isCoolingOff compares this to a decoded status, and only for the Hong Kong market.
         */
        @SerializedName("vcmStatus")
        public String vcmStatus;
        @SerializedName("vcmLowPrice")
        public BigDecimal vcmLowPrice;
        @SerializedName("warrantType")
        public String warrantType;
        @SerializedName("yearHighPrice")
        public BigDecimal yearHighPrice;
        @SerializedName("yearLowPrice")
        public BigDecimal yearLowPrice;

        /**
         * Outside China markets, it returns the stored value unchanged. For China markets, it
         * multiplies by a decoded numeric factor, which new BigDecimal(String) must be able to
         * parse. A null marketCap returns null before marketType is touched.
         */
        public BigDecimal getMarketCap(MarketType marketType) {
            if (this.marketCap == null || !marketType.isChinaMarket()) {
                return this.marketCap;
            }
            return this.marketCap.multiply(new BigDecimal(StringDecoder.decode(7943)));
        }

        /**
         * For China markets, it always returns one decoded string and ignores the spread fields.
         * Otherwise both sides must be present. The result is the formatted ask, a decoded
         * separator, then the formatted bid, each formatted for the market.
         */
        public String getSpreadString(Context context, MarketType marketType) {
            if (marketType.isChinaMarket()) {
                return StringDecoder.decode(7946);
            }
            if (this.spreadAsk == null || this.spreadBid == null) {
                return null;
            }
            return NumberFormatter.formatDecimalForMarket(context, this.spreadAsk, marketType) + StringDecoder.decode(7947) + NumberFormatter.formatDecimalForMarket(context, this.spreadBid, marketType);
        }

        /**
         * Same scaling rule as getMarketCap: unchanged outside China markets, multiplied by a
         * decoded factor inside them, and null stays null.
         */
        public BigDecimal getTurnover(MarketType marketType) {
            if (this.turnoverAmount == null || !marketType.isChinaMarket()) {
                return this.turnoverAmount;
            }
            return this.turnoverAmount.multiply(new BigDecimal(StringDecoder.decode(7948)));
        }

        public boolean isCBBC() {
            // Calling equals on the decoded constant keeps a null marketSecurityType safe; it
            // returns false.
            return StringDecoder.decode(7952).equals(this.marketSecurityType);
        }

        public boolean isWarrant() {
            // True when the security type matches any one of three decoded codes. A null type
            // matches none of them.
            return StringDecoder.decode(7955).equals(this.marketSecurityType) || StringDecoder.decode(7956).equals(this.marketSecurityType) || StringDecoder.decode(7957).equals(this.marketSecurityType);
        }

        public int getCurrencyRes() {
            // Returns -1 for a currency with no mapping; the outer getCurrency relies on that
            // value.
            return CurrencyHelper.getCurrencyShortRes(this.currency);
        }

        public BigDecimal getCurrentPrice() {
            return this.priceQuote;
        }

        public BigDecimal getYearLow() {
            return this.yearLowPrice;
        }

        public BigDecimal getYearHigh() {
            return this.yearHighPrice;
        }

        public BigDecimal getDayLow() {
            return this.dayRangeLow;
        }

        public BigDecimal getDayHigh() {
            return this.dayRangeHigh;
        }

        /**
         * All five values must be present. Then the day range must be ordered, the year range must
         * be ordered, and the day range must lie inside the year range. For example, day 10–12
         * with year 8–15 passes, but day low 7 with year low 8 fails. The current price is checked
         * for presence only, not against the ranges.
         */
        public boolean isValid() {
            boolean hasAllPrices = (getCurrentPrice() == null || this.dayRangeLow == null || this.dayRangeHigh == null || this.yearLowPrice == null || this.yearHighPrice == null) ? false : true;
            if (!hasAllPrices) {
                return false;
            }
            return DecimalUtils.isLessOrEqual(this.dayRangeLow, this.dayRangeHigh) && DecimalUtils.isLessOrEqual(this.yearLowPrice, this.yearHighPrice) && DecimalUtils.isGreaterOrEqual(this.dayRangeLow, this.yearLowPrice) && DecimalUtils.isLessOrEqual(this.dayRangeHigh, this.yearHighPrice);
        }

        /**
         * Needs only the day pair, with low ≤ high. Equal values such as 10 and 10 pass. This lets
         * the day bar be drawn even when year data is missing.
         */
        public boolean isDayValid() {
            if (this.dayRangeLow == null || this.dayRangeHigh == null || !DecimalUtils.isLessOrEqual(this.dayRangeLow, this.dayRangeHigh)) {
                return false;
            }
            return true;
        }

        /**
         * Year-only counterpart of isDayValid: both ends are present and low ≤ high.
         */
        public boolean isYearValid() {
            if (this.yearLowPrice == null || this.yearHighPrice == null || !DecimalUtils.isLessOrEqual(this.yearLowPrice, this.yearHighPrice)) {
                return false;
            }
            return true;
        }

        public BigDecimal getNominalPrice() {
            return this.nominalPrice == null ? null : this.nominalPrice;
        }

        public BigDecimal getChangeAmount() {
            return this.changeAmount == null ? null : this.changeAmount;
        }

        public BigDecimal getChangePercent() {
            return this.changePercent == null ? null : this.changePercent;
        }

        /**
         * Shown only when both quote counters arrived and the market is not a China market. For
         * example, totalFreeQuote 20 with quoteRemaining 5 in Hong Kong gives true, and the same
         * counts in Shanghai give false. marketType is read only after both counters pass.
         */
        public boolean isShowQuoteRemainingBanner(MarketType marketType) {
            return (this.totalFreeQuote == null || this.quoteRemaining == null || marketType.isChinaMarket()) ? false : true;
        }

        public boolean isSuspended() {
            // A null flag counts as not suspended.
            return this.isSuspended != null ? this.isSuspended.booleanValue() : false;
        }

        public boolean isRisk() {
            // A null flag counts as no risk alert.
            return this.riskAlert != null ? this.riskAlert.booleanValue() : false;
        }

        public boolean isCoolingOff(MarketType marketType) {
            // True only when the market is HONG_KONG and vcmStatus equals a decoded status. A null
            // or empty status short-circuits to false before equals is called.
            return (TextUtils.isEmpty(this.vcmStatus) || !this.vcmStatus.equals(StringDecoder.decode(7954)) || marketType != MarketType.HONG_KONG) ? false : true;
        }

        public boolean isAtAuctionPeriod() {
            // True only when auctionIndicator exactly equals a decoded value. A null or empty
            // indicator gives false.
            return (TextUtils.isEmpty(this.auctionIndicator) || !this.auctionIndicator.equals(StringDecoder.decode(7951))) ? false : true;
        }

        public boolean shouldShowPriceLimitBanner(MarketType marketType) {
            // Depends only on the market, not on any quote data. MarketType.CHINA, which
            // getLotSize groups with these two, is not included here.
            return marketType == MarketType.SHANGHAI || marketType == MarketType.SHENZHEN;
        }

        public boolean isCasEligible() {
            // Same pattern as isAtAuctionPeriod: the flag must exactly equal a decoded value, and
            // empty or null gives false.
            return (TextUtils.isEmpty(this.casEligibleFlag) || !this.casEligibleFlag.equals(StringDecoder.decode(7953))) ? false : true;
        }

        public boolean hasLowerLimit() {
            // Checks presence only. The limit value itself is not checked against any price.
            return this.casLowerLimit != null;
        }

        public boolean hasUpperLimit() {
            return this.casUpperLimit != null;
        }

        /**
         * Passes exchangeUpdatedTime to the formatter as raw text.
         */
        public String getUpdateTimeStampText(Context context, boolean isRefreshing, MarketType marketType) {
            return DateTimeUtils.formatRefreshTitle(context, isRefreshing, marketType, this.delay, this.exchangeUpdatedTime);
        }

        /**
         * Parses exchangeUpdatedTime with the DateTimeUtils pattern at index 9 before formatting.
         * This lets the formatter hide seconds when hideSeconds is true. If parsing fails, the
         * formatter receives whatever parseDate returns for that input.
         */
        public String getUpdateTimeStampText(Context context, boolean isRefreshing, MarketType marketType, boolean hideSeconds) {
            String TYPE_DATETIME = DateTimeUtils.getTimePattern(9);
            return DateTimeUtils.formatRefreshTitle(context, isRefreshing, marketType, this.delay, DateTimeUtils.parseDate(this.exchangeUpdatedTime, TYPE_DATETIME), hideSeconds);
        }

        public String getUnderlyingStockCode() {
            if (this.underlyingStock == null) {
                return null;
            }
            // String.split treats the decoded delimiter as a regular expression and drops trailing
            // empty parts. An input whose fourth part is empty therefore yields fewer than four
            // parts.
            String[] stockStringSet = this.underlyingStock.split(StringDecoder.decode(7949));
            // Fewer than four parts means there is no code position, so the method returns null.
            // For example, parts A, B, C, D give D, and parts A, B, C give null.
            if (stockStringSet.length < 4) {
                return null;
            }
            String code = stockStringSet[3];
            // A fourth part equal to the decoded placeholder is treated as "no underlying code"
            // and returns null.
            if (StringDecoder.decode(7950).equals(code)) {
                return null;
            }
            return code;
        }

        public String getWatchListDisplayName() {
            return this.companyName;
        }

        public int getSpreadCode() {
            // One decoded code maps to 1. The other decoded code, any unknown value, and null all
            // map to 0.
            if (StringDecoder.decode(7944).equals(this.spreadCode)) {
                return 1;
            }
            if (StringDecoder.decode(7945).equals(this.spreadCode)) {
                return 0;
            }
            return 0;
        }

        public int describeContents() {
            return 0;
        }

        /**
         * Every instance field declared above is written once. BigDecimals use writeSerializable,
         * Strings use writeString, and Boolean or Integer use writeValue, so null survives in each
         * case. To add a field, write it and read it at the same position in both methods.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.currency);
            dest.writeSerializable(this.priceQuote);
            dest.writeSerializable(this.previousClosePrice);
            dest.writeSerializable(this.openPrice);
            dest.writeSerializable(this.dayRangeHigh);
            dest.writeSerializable(this.dayRangeLow);
            dest.writeSerializable(this.changeAmount);
            dest.writeSerializable(this.changePercent);
            dest.writeSerializable(this.tradingVolume);
            dest.writeSerializable(this.turnoverAmount);
            dest.writeSerializable(this.bidPrice);
            dest.writeSerializable(this.bidSize);
            dest.writeSerializable(this.askPrice);
            dest.writeSerializable(this.askSize);
            dest.writeSerializable(this.yearHighPrice);
            dest.writeSerializable(this.yearLowPrice);
            dest.writeSerializable(this.peRatio);
            dest.writeSerializable(this.dividend);
            dest.writeSerializable(this.dividendYield);
            dest.writeString(this.exDividendDate);
            dest.writeSerializable(this.eps);
            dest.writeSerializable(this.boardLot);
            dest.writeString(this.nominalPriceType);
            dest.writeSerializable(this.spreadBid);
            dest.writeSerializable(this.spreadAsk);
            dest.writeSerializable(this.iev);
            dest.writeSerializable(this.iep);
            dest.writeString(this.quoteExchange);
            dest.writeString(this.companyName);
            dest.writeString(this.exchangeUpdatedTime);
            dest.writeString(this.upperTradingLimit);
            dest.writeString(this.lowerTradingLimit);
            dest.writeValue(this.riskAlert);
            dest.writeString(this.dividendPayableDate);
            dest.writeString(this.historyCloseDate);
            dest.writeValue(this.delay);
            dest.writeString(this.marketStatus);
            dest.writeString(this.marketSecurityType);
            dest.writeString(this.maturityDate);
            dest.writeSerializable(this.callPrice);
            dest.writeSerializable(this.strikePrice);
            dest.writeString(this.auctionIndicator);
            dest.writeString(this.warrantType);
            dest.writeString(this.underlyingStock);
            dest.writeString(this.lastTradeDate);
            dest.writeString(this.callPutIndicator);
            dest.writeSerializable(this.conversionRatio);
            dest.writeSerializable(this.premium);
            dest.writeString(this.vcmEligibleFlag);
            dest.writeString(this.casEligibleFlag);
            dest.writeString(this.vcmStatus);
            dest.writeString(this.orderImbalanceDirection);
            dest.writeSerializable(this.orderImbalanceQuantity);
            dest.writeSerializable(this.casLowerLimit);
            dest.writeSerializable(this.casUpperLimit);
            dest.writeString(this.vcmStartTime);
            dest.writeString(this.vcmEndTime);
            dest.writeSerializable(this.vcmLowPrice);
            dest.writeSerializable(this.vcmHighPrice);
            dest.writeValue(this.quoteRemaining);
            dest.writeValue(this.totalFreeQuote);
            dest.writeSerializable(this.brokerAskQueue);
            dest.writeSerializable(this.brokerBidQueue);
            dest.writeString(this.inDaylightTime);
            dest.writeString(this.tradableCurrency);
            dest.writeString(this.symbol);
            dest.writeSerializable(this.nominalPrice);
            dest.writeSerializable(this.marketCap);
            dest.writeString(this.exchangeTimezone);
            dest.writeString(this.exchange);
            dest.writeValue(this.isSuspended);
            dest.writeString(this.spreadCode);
        }

        public PriceQuote() {
        }

        /**
         * Reads in exactly the order writeToParcel wrote. readValue needs a class loader for the
         * boxed Boolean and Integer values, and the casts assume the written types are unchanged.
         */
        protected PriceQuote(Parcel in) {
            this.currency = in.readString();
            this.priceQuote = (BigDecimal) in.readSerializable();
            this.previousClosePrice = (BigDecimal) in.readSerializable();
            this.openPrice = (BigDecimal) in.readSerializable();
            this.dayRangeHigh = (BigDecimal) in.readSerializable();
            this.dayRangeLow = (BigDecimal) in.readSerializable();
            this.changeAmount = (BigDecimal) in.readSerializable();
            this.changePercent = (BigDecimal) in.readSerializable();
            this.tradingVolume = (BigDecimal) in.readSerializable();
            this.turnoverAmount = (BigDecimal) in.readSerializable();
            this.bidPrice = (BigDecimal) in.readSerializable();
            this.bidSize = (BigDecimal) in.readSerializable();
            this.askPrice = (BigDecimal) in.readSerializable();
            this.askSize = (BigDecimal) in.readSerializable();
            this.yearHighPrice = (BigDecimal) in.readSerializable();
            this.yearLowPrice = (BigDecimal) in.readSerializable();
            this.peRatio = (BigDecimal) in.readSerializable();
            this.dividend = (BigDecimal) in.readSerializable();
            this.dividendYield = (BigDecimal) in.readSerializable();
            this.exDividendDate = in.readString();
            this.eps = (BigDecimal) in.readSerializable();
            this.boardLot = (BigDecimal) in.readSerializable();
            this.nominalPriceType = in.readString();
            this.spreadBid = (BigDecimal) in.readSerializable();
            this.spreadAsk = (BigDecimal) in.readSerializable();
            this.iev = (BigDecimal) in.readSerializable();
            this.iep = (BigDecimal) in.readSerializable();
            this.quoteExchange = in.readString();
            this.companyName = in.readString();
            this.exchangeUpdatedTime = in.readString();
            this.upperTradingLimit = in.readString();
            this.lowerTradingLimit = in.readString();
            this.riskAlert = (Boolean) in.readValue(Boolean.class.getClassLoader());
            this.dividendPayableDate = in.readString();
            this.historyCloseDate = in.readString();
            this.delay = (Boolean) in.readValue(Boolean.class.getClassLoader());
            this.marketStatus = in.readString();
            this.marketSecurityType = in.readString();
            this.maturityDate = in.readString();
            this.callPrice = (BigDecimal) in.readSerializable();
            this.strikePrice = (BigDecimal) in.readSerializable();
            this.auctionIndicator = in.readString();
            this.warrantType = in.readString();
            this.underlyingStock = in.readString();
            this.lastTradeDate = in.readString();
            this.callPutIndicator = in.readString();
            this.conversionRatio = (BigDecimal) in.readSerializable();
            this.premium = (BigDecimal) in.readSerializable();
            this.vcmEligibleFlag = in.readString();
            this.casEligibleFlag = in.readString();
            this.vcmStatus = in.readString();
            this.orderImbalanceDirection = in.readString();
            this.orderImbalanceQuantity = (BigDecimal) in.readSerializable();
            this.casLowerLimit = (BigDecimal) in.readSerializable();
            this.casUpperLimit = (BigDecimal) in.readSerializable();
            this.vcmStartTime = in.readString();
            this.vcmEndTime = in.readString();
            this.vcmLowPrice = (BigDecimal) in.readSerializable();
            this.vcmHighPrice = (BigDecimal) in.readSerializable();
            this.quoteRemaining = (Integer) in.readValue(Integer.class.getClassLoader());
            this.totalFreeQuote = (Integer) in.readValue(Integer.class.getClassLoader());
            this.brokerAskQueue = (BigDecimal) in.readSerializable();
            this.brokerBidQueue = (BigDecimal) in.readSerializable();
            this.inDaylightTime = in.readString();
            this.tradableCurrency = in.readString();
            this.symbol = in.readString();
            this.nominalPrice = (BigDecimal) in.readSerializable();
            this.marketCap = (BigDecimal) in.readSerializable();
            this.exchangeTimezone = in.readString();
            this.exchange = in.readString();
            this.isSuspended = (Boolean) in.readValue(Boolean.class.getClassLoader());
            this.spreadCode = in.readString();
        }

        static {
            // Runs once, when PriceQuote is initialized. The class is registered with
            // StringDecoder before CREATOR is assigned, and any first access to CREATOR triggers
            // this whole block.
            StringDecoder.registerClass(PriceQuote.class);
            CREATOR = new Parcelable.Creator<PriceQuote>() {
                @Override
                public PriceQuote createFromParcel(Parcel source) {
                    return new PriceQuote(source);
                }

                @Override
                public PriceQuote[] newArray(int size) {
                    return new PriceQuote[size];
                }
            };
        }
    }
}
