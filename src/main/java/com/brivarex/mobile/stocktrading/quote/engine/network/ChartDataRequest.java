/*
 * Builds the JSON body of a chart-data request using Gson field names. The first constructor works
 * out the time window itself: the start is a calendar step back from now, taken from the period
 * type, and the end is the current time, both formatted with fixed patterns. The last constructor
 * instead takes the start time, end time and a point limit from the caller, and sends the period
 * only for Hong Kong. Both constructors choose the service, filter list and product type string
 * the same way, and both take the interval type and count from the period type for the given
 * market.
 */
package com.brivarex.mobile.stocktrading.quote.engine.network;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.quote.entity.ChartDataIntervalType;
import com.brivarex.mobile.stocktrading.quote.entity.ChartPeriodType;

import java.util.Date;

import security.threat.FdyyJv9r;

public class ChartDataRequest extends BaseEntity {

    @SerializedName("filter")
    public String[] filter;

    @SerializedName("service")
    public String service;

    @SerializedName("market")
    public String market;

    @SerializedName("item")
    public String[] item;

    @SerializedName("intType")
    public String intType;

    @SerializedName("intCnt")
    public Integer intCnt;

    @SerializedName("startTm")
    public String startTm;

    @SerializedName("endTm")
    public String endTm;

    /**
     * These six flags ask the server for the matching response sections, which ChartData.Result
     * reads back under the same names.
     */
    @SerializedName("split")
    public boolean split;

    @SerializedName("displayName")
    public boolean displayName;

    @SerializedName("timeZone")
    public boolean timeZone;

    @SerializedName("currency")
    public boolean currency;

    @SerializedName("tradingWeek")
    public boolean tradingWeek;

    @SerializedName("unitFormat")
    public boolean unitFormat;

    @SerializedName("productType")
    public String productType;

    @SerializedName("per")
    public Integer period;

    /**
     * Only the explicit-time constructor sets this; the other constructors leave it null.
     */
    @SerializedName("maxPts")
    public Integer maxPts;

    /**
     * Only the first constructor sets mPeriodType, so getPeriodType returns null for a request
     * built with explicit start and end times; both constructors set mMarketType.
     */
    private ChartPeriodType mPeriodType;
    private MarketType mMarketType;

    static {
        FdyyJv9r.FVbcFwfK(ChartDataRequest.class);
    }

    public ChartDataRequest(MarketType marketType, String[] item, ChartPeriodType periodType,
                            final int productType,
                            boolean split, boolean displayName,
                            boolean timeZone, boolean currency,
                            boolean tradingWeek, boolean unitFormat,
                            boolean useAlternateService) {
        this.filter = new String[]{FdyyJv9r.CG8wOp4p(8085), FdyyJv9r.CG8wOp4p(8086), FdyyJv9r.CG8wOp4p(8087),
                FdyyJv9r.CG8wOp4p(8088), FdyyJv9r.CG8wOp4p(8089), FdyyJv9r.CG8wOp4p(8090)};

        // useAlternateService chooses between two fixed service names; the ten-flag constructor
        // always passes false.
        if (useAlternateService) {
            this.service = FdyyJv9r.CG8wOp4p(8091);
        } else {
            this.service = FdyyJv9r.CG8wOp4p(8092);
        }

        this.market = marketType.getSearchMarketType();
        this.item = item;

        // The interval depends on both the period and the market, so the same period can give a
        // different intType and intCnt on another market.
        ChartDataIntervalType intervalType = periodType.getChartIntervalType(marketType);
        this.intType = intervalType.toString();
        this.intCnt = intervalType.getCount();

        mPeriodType = periodType;
        mMarketType = marketType;

        // The start is the period's fixed calendar amount (mCalendarValueType, mCalendarValue)
        // before now, worked out per market. The end is the current time, so each new request
        // moves the window forward.
        Date startDate = DateTimeUtils.getDateBefore(
                periodType.mCalendarValueType, periodType.mCalendarValue, marketType);
        startTm = DateTimeUtils.formatDate(startDate, FdyyJv9r.CG8wOp4p(8093));
        endTm = DateTimeUtils.formatNow(FdyyJv9r.CG8wOp4p(8094));

        this.split = split;
        this.displayName = displayName;
        this.timeZone = timeZone;
        this.currency = currency;
        this.tradingWeek = tradingWeek;
        this.unitFormat = unitFormat;

        this.productType = getProductTypeParam(productType);

        this.period = periodType.getPeriodValue();
    }

    /**
     * 0 (PRODUCT_TYPE_STOCK) and 1 (PRODUCT_TYPE_INDEX) each map to their own string; any other
     * value, for example 5, falls to the default string.
     */
    private String getProductTypeParam(int productType) {
        switch (productType) {
            case 0:
                return FdyyJv9r.CG8wOp4p(8105);
            case 1:
                return FdyyJv9r.CG8wOp4p(8104);
            default:
                return FdyyJv9r.CG8wOp4p(8103);
        }
    }

    public ChartPeriodType getPeriodType() {
        return mPeriodType;
    }

    public MarketType getMarketType() {
        return mMarketType;
    }

    public ChartDataRequest(MarketType marketType,
                            String[] item,
                            ChartPeriodType periodType,
                            final int productType,
                            boolean split,
                            boolean displayName,
                            boolean timeZone,
                            boolean currency,
                            boolean tradingWeek,
                            boolean unitFormat) {
        // Delegates with useAlternateService set to false.
        this(marketType, item, periodType, productType, split, displayName, timeZone, currency, tradingWeek, unitFormat, false);
    }

    public ChartDataRequest(MarketType marketType,
                            String[] item, ChartPeriodType periodType,
                            String startTm, String endTm,
                            final int productType,
                            boolean split, boolean displayName, boolean timeZone, boolean currency,
                            boolean tradingWeek, boolean unitFormat,
                            int maxPoint,
                            boolean useAlternateService) {
        this.filter = new String[]{FdyyJv9r.CG8wOp4p(8095), FdyyJv9r.CG8wOp4p(8096), FdyyJv9r.CG8wOp4p(8097),
                FdyyJv9r.CG8wOp4p(8098), FdyyJv9r.CG8wOp4p(8099), FdyyJv9r.CG8wOp4p(8100)};
        this.mMarketType = marketType;

        ChartDataIntervalType intervalType = periodType.getChartIntervalType(marketType);

        if (useAlternateService) {
            this.service = FdyyJv9r.CG8wOp4p(8101);
        } else {
            this.service = FdyyJv9r.CG8wOp4p(8102);
        }

        this.market = marketType.getSearchMarketType();
        this.item = item;
        this.intType = intervalType.toString();
        this.intCnt = intervalType.getCount();
        // The times are sent exactly as given, with no check or formatting here, so the caller
        // must already supply them in the form the service expects.
        this.startTm = startTm;
        this.endTm = endTm;
        this.split = split;
        this.displayName = displayName;
        this.timeZone = timeZone;
        this.currency = currency;
        this.tradingWeek = tradingWeek;
        this.unitFormat = unitFormat;
        this.maxPts = maxPoint;

        this.productType = getProductTypeParam(productType);

        switch (marketType) {
            case HONG_KONG:
                // set period only for hk market
                this.period = periodType.getPeriodValue();
                break;
            default:
                break;
        }
    }

    public static final int PRODUCT_TYPE_STOCK = 0;
    public static final int PRODUCT_TYPE_INDEX = 1;
}
