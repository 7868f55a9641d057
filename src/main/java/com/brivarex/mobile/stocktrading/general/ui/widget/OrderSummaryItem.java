package com.brivarex.mobile.stocktrading.general.ui.widget;

/**
 * One row of an order summary (StripeView): a title and its value. The id, usually the title's
 * string resource, becomes the row view's id.
 */
public class OrderSummaryItem {

    public final int id;
    public final String title;
    public final String value;

    public OrderSummaryItem(int id, String title, String value) {
        this.id = id;
        this.title = title;
        this.value = value;
    }
}
