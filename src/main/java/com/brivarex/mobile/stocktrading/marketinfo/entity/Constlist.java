/*
 * Models one page of sector constituents read from JSON through Gson, plus the stock rows it
 * lists. addAll merges a later page into this one, so a full constituent list can be built page by
 * page. Each Item supplies the HeatMapItem view data. Its title, subtitle, rate text, tile colour
 * and quote eligibility all come from its own fields. The percentage change shown depends on the
 * period passed in, and the same value drives both the rate text and the background colour.
 */
package com.brivarex.mobile.stocktrading.marketinfo.entity;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.DecimalUtils;
import com.brivarex.mobile.stocktrading.general.helper.NumberFormatter;
import com.brivarex.mobile.stocktrading.marketinfo.heatmap2.HeatmapColors;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import security.threat.StringDecoder;

/**
 * This class contains the sectors' constituent
 */
public class Constlist extends BaseEntity implements Serializable {

    @SerializedName("pn")
    public String pn;
    @SerializedName("total")
    public Integer total;
    @SerializedName("list")
    public List<Item> list;
    @SerializedName("lastupdate")
    public String sectorlastupdate;

    /**
     * Takes the other page's rows, last-update time and, only when this page already has a total,
     * its total. When this page has no list yet it adopts the other page's list object itself, so
     * later appends also change that object. data must not be null, since its fields are read
     * unconditionally.
     */
    public void addAll(Constlist data) {
        if (list == null) {
            list = data.list;
        } else {
            list.addAll(data.list);
        }
        sectorlastupdate = data.sectorlastupdate;
        if (total != null) {
            total = data.total;
        }
    }

    /**
     * Inner class: one constituent stock tile, with the JSON fields shown.
     */
    public class Item extends BaseEntity implements HeatMapItem {

        @SerializedName("symbol")
        public String symbol;
        @SerializedName("ric")
        public String ricCode;
        @SerializedName("exch")
        public String exch;
        @SerializedName("nm")
        public String nm;
        @SerializedName("nbscflag")
        public Boolean NBSCFlag;
        @SerializedName("score")
        public String score;
        @SerializedName("ccy")
        public String currency;
        @SerializedName("f_mktcap")
        public BigDecimal marketCapF;
        @SerializedName("mktcap")
        public BigDecimal marketCap;
        @SerializedName("mktcap_USD")
        public BigDecimal marketCapUSD;
        @SerializedName("ls")
        public BigDecimal ls;
        @SerializedName("rate")
        public BigDecimal rate;
        @SerializedName("srplus")
        public BigDecimal srplus;
        @SerializedName("fiveDPC")
        public BigDecimal fiveDPC;
        @SerializedName("oneMPC")
        public BigDecimal oneMPC;
        @SerializedName("sixMPC")
        public BigDecimal sixMPC;
        @SerializedName("oneYPC")
        public BigDecimal oneYPC;

        @Override
        public String getTitle(Context context) {
            return getCode();
        }

        private String getCode() {
            // A missing symbol falls back to a decoded string, so the title, and getProductCode,
            // are never null from this path.
            return symbol != null ? symbol : StringDecoder.decode(6924);
        }

        @Override
        public String getSubtitle() {
            return getName();
        }

        private String getName() {
            return nm != null ? nm : StringDecoder.decode(6925);
        }

        @Override
        public String getRateString(Context context, HeatMapPeriodType period, boolean isAddSpace) {
            // The rate comes from percentageChangeWithPeriod, so the text and the tile colour
            // always use the same period.
            BigDecimal rate = percentageChangeWithPeriod(period);

            String rateString = NumberFormatter.formatDecimalWithSign(context, rate, 2, true);

            // Only zero and positive rates get the decoded prefix in front of the formatted
            // number.
            if (DecimalUtils.isGreaterOrEqual(rate, BigDecimal.ZERO)) {
                rateString = StringDecoder.decode(6927) + rateString;
            }

            if (isAddSpace) {
                // Inserts a decoded string after the first character. rateString must be non-empty
                // here, or substring(0, 1) throws StringIndexOutOfBoundsException.
                rateString = rateString.substring(0, 1) + StringDecoder.decode(6928) + rateString.substring(1);
            }

            // The decoded suffix is appended whether or not the prefix or the insert was added.
            rateString += StringDecoder.decode(6929);

            return rateString;
        }

        @Override
        public BigDecimal percentageChangeWithPeriod(HeatMapPeriodType period) {
            BigDecimal ret;
            // A null period throws NullPointerException at the switch. oneDay, fiveDay and any
            // unlisted period all read the five-day change, so one-day and five-day views show the
            // same value.
            switch (period) {
                case oneMonth:
                    ret = oneMPC;
                    break;
                case sixMonth:
                    ret = sixMPC;
                    break;
                case fiveDay:
                case oneDay:
                default:
                    ret = fiveDPC;
                    break;
            }
            return ret;
        }

        @Override
        public int getTBRCBackgroundColor(Context context, HeatMapPeriodType period) {
            // Colour is picked by HeatmapColors from the same period-selected change used for the
            // rate text.
            return HeatmapColors.getHeatmapColor(context, percentageChangeWithPeriod(period));
        }

        @Override
        public int getTextColor(Context context) {
            return ContextCompat.getColor(context, R.color.hsbc_white);
        }

        @Override
        public boolean couldEnterQuote(MarketType marketType) {
            /**
             * Constlist item is quotable for all non-CN stocks and CN stock whose NBSCFlag is not false
             */
            return !(NBSCFlag == Boolean.FALSE && marketType.isChinaMarket());
        }

        /**
         * Product type is a fixed decoded string; code and name below reuse the title and subtitle
         * fallbacks.
         */
        public String getProductType() {
            return StringDecoder.decode(6926);
        }

        public String getProductCode() {
            return getCode();
        }

        public String getProductName() {
            return getName();
        }

        /**
         * No comparison is done.
         *
         * @return 1
         */
        @Override
        public int compareTo(HeatMapItem other, HeatMapSortingType sorting, HeatMapPeriodType period) {
            return 1;
        }

        /**
         * Constituent titles are limited to one line, whereas sector tiles allow two.
         */
        @Override
        public int getTitleMaxLine() {
            return 1;
        }
    }
}
