package com.brivarex.mobile.stocktrading.general.entity.portfolio;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The order type codes the trading backend takes. Parcels store the ordinal, so the constants
 * must keep their order. L limit, I enhanced limit, M market, A at-auction limit.
 */
public enum PortfolioOrderTypeCode {
    L(R.string.order_type_limit, "limit"),
    I(R.string.order_type_enhanced_limit, "enhanced limit"),
    M(R.string.order_type_market, "market"),
    A(R.string.order_type_at_auction, "at auction");

    private final int displayRes;
    private final String trackingValue;

    PortfolioOrderTypeCode(int displayRes, String trackingValue) {
        this.displayRes = displayRes;
        this.trackingValue = trackingValue;
    }

    public int getDisplayRes() {
        return displayRes;
    }

    public String getTrackingValue() {
        return trackingValue;
    }

    /** Limit and enhanced limit orders carry a limit price and an expiry date. */
    public boolean isLimitOrder() {
        return this == L || this == I;
    }

    /**
     * The order types offered in the given market, in display order: Hong Kong L, I, A; US L, M;
     * the China markets L only. A null market gives every type.
     */
    public static List<PortfolioOrderTypeCode> getValues(MarketType marketType) {
        List<PortfolioOrderTypeCode> list = new ArrayList<>();
        if (marketType == null) {
            for (PortfolioOrderTypeCode code : values()) {
                list.add(code);
            }
            return list;
        }
        switch (marketType) {
            case HONG_KONG:
                list.add(L);
                list.add(I);
                list.add(A);
                break;
            case US:
                list.add(L);
                list.add(M);
                break;
            default:
                list.add(L);
                break;
        }
        return list;
    }

    /** The market's order types (in the market's order) that are also in needOrderCodes. */
    public static List<PortfolioOrderTypeCode> getValues(MarketType marketType, List<PortfolioOrderTypeCode> needOrderCodes) {
        List<PortfolioOrderTypeCode> list = new ArrayList<>();
        for (PortfolioOrderTypeCode code : getValues(marketType)) {
            if (needOrderCodes.contains(code)) {
                list.add(code);
            }
        }
        return list;
    }

    /** The display names of the market's order types, led by "all" when withAll is set. */
    public static String[] getOrderStatusTitleArray(Context context, MarketType marketType, boolean withAll) {
        List<String> titles = new ArrayList<>();
        if (withAll) {
            titles.add(context.getString(R.string.order_type_all));
        }
        for (PortfolioOrderTypeCode code : getValues(marketType)) {
            titles.add(context.getString(code.getDisplayRes()));
        }
        return titles.toArray(new String[titles.size()]);
    }
}
