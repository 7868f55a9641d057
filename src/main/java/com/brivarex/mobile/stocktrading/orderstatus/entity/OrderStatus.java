package com.brivarex.mobile.stocktrading.orderstatus.entity;

import android.content.Context;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * Processing status of an order. The declaration order is the order of the status filter options
 * after "All".
 */
public enum OrderStatus {
    PENDING(R.string.order_status_type_pending),
    OUTSTANDING(R.string.order_status_type_outstanding),
    PARTIALLY_FILLED(R.string.order_status_type_partially_filled),
    FULLY_FILLED(R.string.order_status_type_fully_filled),
    CANCELLED(R.string.order_status_type_cancelled),
    REJECTED(R.string.order_status_type_rejected),
    EXPIRED(R.string.order_status_type_expired);

    private final int titleRes;

    OrderStatus(int titleRes) {
        this.titleRes = titleRes;
    }

    public String toString(Context context) {
        return context.getString(titleRes);
    }

    /**
     * @param includeAll whether an "All" option comes first, one position before values()[0].
     */
    public static String[] getTitleArray(Context context, boolean includeAll) {
        int offset = includeAll ? 1 : 0;
        String[] titles = new String[values().length + offset];
        if (includeAll) {
            titles[0] = context.getString(R.string.order_status_type_all);
        }
        for (OrderStatus status : values()) {
            titles[status.ordinal() + offset] = status.toString(context);
        }
        return titles;
    }
}
