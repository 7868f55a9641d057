package com.brivarex.mobile.stocktrading.orderstatus.entity;

import android.content.Context;

import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * The fields the order status list can be sorted by; the first is the default.
 */
public enum OrderStatusSortingType {
    ORDER_DATE(R.string.order_status_sorting_order_date),
    STOCK_NAME(R.string.order_status_sorting_stock_name),
    STOCK_CODE(R.string.order_status_sorting_stock_code),
    EXPIRY_DATE(R.string.order_status_sorting_expiry_date);

    private final int titleRes;

    OrderStatusSortingType(int titleRes) {
        this.titleRes = titleRes;
    }

    /** The types offered by the sorting picker, in the order of values(). */
    public static OrderStatusSortingType[] getAvailableSortingTypes() {
        return values();
    }

    public List<OrderStatusSortingOrder> getSortingOrder() {
        return OrderStatusSortingOrder.getSortingOrder(this);
    }

    public String toString(Context context) {
        return context.getString(titleRes);
    }
}
