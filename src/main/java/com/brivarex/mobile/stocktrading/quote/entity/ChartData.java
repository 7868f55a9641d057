/*
 * Models the chart-data response: a status code and text plus a list of results. Each result holds
 * the raw field names and rows, optional sections for time zone, splits, trading week, unit format
 * and currency, and a list of parsed Data points. Data implements the chart renderer's DataPoint,
 * exposing open, high, low, close and volume and turning its date string into epoch milliseconds.
 * hasChartData decides using the first result alone.
 */
package com.brivarex.mobile.stocktrading.quote.entity;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.quote.ui.chart.renderer.IRenderer;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import security.threat.FdyyJv9r;

public class ChartData extends BaseEntity implements Serializable {

    @SerializedName("stsCode")
    public String stsCode;

    @SerializedName("stsTxt")
    public String stsTxt;

    @SerializedName("result")
    public List<Result> resultList;

    public boolean hasChartData() {
        // Only the first result is checked, and it is judged by fieldedDataList rather than the
        // raw dataList. A result with raw rows but an empty fieldedDataList therefore counts as
        // having no chart data.
        return resultList != null
                && resultList.size() > 0 && resultList.get(0) != null
                && resultList.get(0).hasFieldedData();
    }

    public static class Result extends BaseEntity implements Serializable {

        @SerializedName("viewId")
        public Integer viewId;

        @SerializedName("displayName")
        public String displayName;

        @SerializedName("field")
        public String[] field;

        @SerializedName("data")
        public List<String[]> dataList;

        public List<Data> fieldedDataList;

        /**
         * These sections are filled only when the matching flag was set in ChartDataRequest.
         */
        @SerializedName("timeZone")
        public TimeZone timeZone;

        @SerializedName("split")
        public List<Split> splitList;

        @SerializedName("tradingWeek")
        public List<TradingWeek> tradingWeekList;

        @SerializedName("unitFormat")
        public UnitFormat unitFormat;

        @SerializedName("currency")
        public Currency currency;

        public boolean hasFieldedData() {
            return fieldedDataList != null && fieldedDataList.size() > 0;
        }

        public class Currency extends BaseEntity implements Serializable {

            @SerializedName("shortName")
            public String shortName;

            @SerializedName("isPrimary")
            public Boolean isPrimary;

            @SerializedName("isQuotedAgainst")
            public Boolean isQuotedAgainst;

            @SerializedName("baseCurrency")
            public String baseCurrency;
        }

        public class UnitFormat extends BaseEntity implements Serializable {

            @SerializedName("precision")
            public Integer precision;
        }

        public class TradingWeek extends BaseEntity implements Serializable {

            @SerializedName("startDay")
            public String startDay;

            @SerializedName("endDay")
            public String endDay;

            @SerializedName("startTm")
            public String startTm;

            @SerializedName("endTm")
            public String endTm;
        }

        public class Split extends BaseEntity implements Serializable {

            @SerializedName("splitDate")
            public String splitDate;

            @SerializedName("splitFactor")
            public BigDecimal splitFactor;
        }

        public class TimeZone extends BaseEntity implements Serializable {

            @SerializedName("shortName")
            public String shortName;

            @SerializedName("gmtOffset")
            public Integer gmtOffset;

            @SerializedName("summerStart")
            public String summerStart;

            @SerializedName("summerEnd")
            public String summerEnd;

            @SerializedName("summerOffset")
            public String summerOffset;
        }

        public static class Data extends BaseEntity implements IRenderer.DataPoint, Serializable {

            public String date;
            public Double close;
            public Double open;
            public Double volume;
            public Double high;
            public Double low;

            @Override
            public Double getValue() {
                return close;
            }

            @Override
            public Long getDate() {
                // The date string is parsed with time pattern 10. If parsing fails the method
                // returns 0, the epoch, rather than null, so such a point sorts or plots at the
                // earliest possible time.
                Date date = DateTimeUtils.parseDate(this.date, DateTimeUtils.getTimePattern(10));
                if (date != null) {
                    return date.getTime();
                }
                else {
                    return 0l;
                }
            }

            @Override
            public Double getVolume() {
                return volume;
            }

            @Override
            public Double getOpen() {
                return open;
            }

            @Override
            public Double getClose() {
                return close;
            }

            @Override
            public Double getHigh() {
                return high;
            }

            @Override
            public Double getLow() {
                return low;
            }

            @Override
            public String toString() {
                // Builds a readable dump of the six values, quoting the date.
                return FdyyJv9r.CG8wOp4p(6688) + date + "'" +
                        FdyyJv9r.CG8wOp4p(6689) + open +
                        FdyyJv9r.CG8wOp4p(6690) + high +
                        FdyyJv9r.CG8wOp4p(6691) + low +
                        FdyyJv9r.CG8wOp4p(6692) + close +
                        FdyyJv9r.CG8wOp4p(6693) + volume +
                        "}";
            }
        }
    }
}
