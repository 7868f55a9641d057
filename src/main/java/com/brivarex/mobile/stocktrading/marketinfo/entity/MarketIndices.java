/*
 * Holds a list of market index quotes read from JSON through Gson. Each Details entry serves its
 * symbol and name to SymbolProvider and its currency to CurrencyProvider. It also turns the
 * exchange update time into display text for a given market, with a possible eight-hour shift for
 * markets whose parent is China.
 */
package com.brivarex.mobile.stocktrading.marketinfo.entity;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.quote.contract.CurrencyProvider;
import com.brivarex.mobile.stocktrading.quote.contract.SymbolProvider;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import security.threat.StringDecoder;

public class MarketIndices extends BaseEntity {

    @SerializedName("indicesList")
    public List<Details> indicesList;

    public static class Details extends BaseEntity implements SymbolProvider, CurrencyProvider {
        public static final String INDEX_SYMBOL_HSI_FUTURES_DELAYED = null;

        static {
            // Runs once, when Details is initialized.
            StringDecoder.init(Details.class);
        }

        @SerializedName("indexSymbol")
        public String indexSymbol;

        @SerializedName("indexName")
        public String indexName;

        @SerializedName("lastPrice")
        public BigDecimal lastPrice;

        @SerializedName("changeAmount")
        public BigDecimal changeAmount;

        @SerializedName("changePercent")
        public BigDecimal changePercent;

        @SerializedName("openPrice")
        public BigDecimal openPrice;

        @SerializedName("dayRangeLow")
        public BigDecimal dayRangeLow;

        @SerializedName("dayRangeHigh")
        public BigDecimal dayRangeHigh;

        @SerializedName("yearLowPrice")
        public BigDecimal yearLowPrice;

        @SerializedName("yearHighPrice")
        public BigDecimal yearHighPrice;

        @SerializedName("previousClosePrice")
        public BigDecimal previousClosePrice;

        @SerializedName("exchangeUpdatedTime")
        public String exchangeUpdatedTime;

        @Override
        public String getSymbol() {
            return indexSymbol;
        }

        @Override
        public String getName() {
            return indexName;
        }

        public BigDecimal getCurrentPrice() {
            // Returns lastPrice as stored, so null when the feed omits it.
            return lastPrice == null ? null : lastPrice;
        }

        public String getDisplayUpdatedTime(Context context, MarketType marketType) {
            // Parses the raw exchange time with DateTimeUtils time pattern 9.
            Date date = DateTimeUtils.parseDate(exchangeUpdatedTime, DateTimeUtils.getTimePattern(9));
            // Only when the check on two decoded strings holds and the parent market is CHINA is
            // the time moved forward eight hours; for example, 09:30 becomes 17:30 before
            // formatting.
            if (StringDecoder.decode(3554).contains(StringDecoder.decode(3555))) {
                if (marketType.getParentMarketTypeIfPossible() == MarketType.CHINA) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    calendar.add(Calendar.HOUR_OF_DAY, 8);

                    date = calendar.getTime();
                }
            }
            // Formats with DateTimeUtils date pattern 4 in the market's indices time zone.
            String updatedTime = DateTimeUtils.formatDate(date,
                    DateTimeUtils.getDatePattern(context, 4),
                    marketType.getIndicesTimeZone());

            // An empty result becomes the "not available" string only when a context is available;
            // with a null context the empty or null text is returned as is.
            return TextUtils.isEmpty(updatedTime) && context != null ? context.getString(R.string.common_not_available) : updatedTime;
        }

        @Override
        public String getCurrency(Context context) {
            // Index quotes carry no currency, so this always returns null.
            return null;
        }

    }
}
