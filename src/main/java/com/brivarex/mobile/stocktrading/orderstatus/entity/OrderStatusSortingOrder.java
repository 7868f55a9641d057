package com.brivarex.mobile.stocktrading.orderstatus.entity;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * Sorting direction of the order status list. Dates start with the newest, texts with A.
 */
public enum OrderStatusSortingOrder {
    ASCENDING,
    DESCENDING;

    /** The directions offered for a type; the first is its default. */
    public static List<OrderStatusSortingOrder> getSortingOrder(OrderStatusSortingType sortingType) {
        if (isDate(sortingType)) {
            return Arrays.asList(DESCENDING, ASCENDING);
        }
        return Arrays.asList(ASCENDING, DESCENDING);
    }

    public String toString(Context context, OrderStatusSortingType sortingType) {
        if (isDate(sortingType)) {
            return context.getString(this == DESCENDING ? R.string.order_status_sorting_newest_first : R.string.order_status_sorting_oldest_first);
        }
        return context.getString(this == ASCENDING ? R.string.order_status_sorting_a_to_z : R.string.order_status_sorting_z_to_a);
    }

    private static boolean isDate(OrderStatusSortingType sortingType) {
        return sortingType == OrderStatusSortingType.ORDER_DATE || sortingType == OrderStatusSortingType.EXPIRY_DATE;
    }
}
