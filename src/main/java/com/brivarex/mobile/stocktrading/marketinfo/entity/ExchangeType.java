package com.brivarex.mobile.stocktrading.marketinfo.entity;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;

import java.util.ArrayList;
import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * Exchange whose top movers are listed. Its name is the exchange code sent to the service.
 */
public enum ExchangeType implements TypeStringProvider {
    SEHK(MarketType.HONG_KONG, R.string.market_info_exchange_sehk),
    SHAS(MarketType.SHANGHAI, R.string.market_info_exchange_shas),
    SZSE(MarketType.SHENZHEN, R.string.market_info_exchange_szse),
    NYSE(MarketType.US, R.string.market_info_exchange_nyse),
    NASDAQ(MarketType.US, R.string.market_info_exchange_nasdaq),
    AMEX(MarketType.US, R.string.market_info_exchange_amex);

    private final MarketType marketType;
    private final int titleRes;

    ExchangeType(MarketType marketType, int titleRes) {
        this.marketType = marketType;
        this.titleRes = titleRes;
    }

    /**
     * The exchanges of a market; the China market holds both Shanghai and Shenzhen.
     */
    public static List<ExchangeType> getExchangeTypeListByMarketType(MarketType marketType) {
        List<ExchangeType> list = new ArrayList<>();
        for (ExchangeType type : values()) {
            if (type.marketType == marketType
                    || (marketType == MarketType.CHINA && type.marketType.isChinaMarket())) {
                list.add(type);
            }
        }
        return list;
    }

    public static ExchangeType getDefaultExchangeTypeFromMarketType(MarketType marketType) {
        List<ExchangeType> list = getExchangeTypeListByMarketType(marketType);
        return list.isEmpty() ? SEHK : list.get(0);
    }

    public MarketType getMarketType() {
        return marketType;
    }

    public String getTrackingValue() {
        return name();
    }

    @Override
    public String getTypeString(Context context) {
        return context != null ? context.getString(titleRes) : name();
    }
}
