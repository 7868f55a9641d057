package com.brivarex.mobile.stocktrading.watchlist.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brivarex.mobile.stocktrading.general.ui.widget.WatchListHorizontalScrollView;
import com.brivarex.mobile.stocktrading.watchlist.entity.WatchListItemOrderType;
import com.brivarex.mobile.stocktrading.watchlist.entity.WatchlistOrder;

/**
 * Header row of a watchlist-style table. Subclasses inflate their columns in createContentView; the
 * columns sit in a horizontal scroll view that the table adapter keeps in step with its rows. A
 * click on a column calls sort, which picks that column (or turns the direction round when it is
 * already picked) and reports the new order to the listener.
 */
public abstract class WatchListRowView extends LinearLayout {

    protected View contentView;
    private WatchListHorizontalScrollView scrollView;
    private OrderEventListener eventListener;
    private WatchListItemOrderType orderType;
    private boolean ascending;

    public WatchListRowView(Context context) {
        this(context, null);
    }

    public WatchListRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WatchListRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        scrollView = new WatchListHorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        contentView = createContentView(LayoutInflater.from(context));
        scrollView.addView(contentView);
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initViews();
        refreshOrderViews();
    }

    protected abstract View createContentView(LayoutInflater inflater);

    protected void initViews() {
    }

    /**
     * Redraws the sort marks of the columns; subclasses mark their own columns.
     */
    public void refreshOrderViews() {
    }

    protected void updateOrderView(WatchListTableHeaderView headerView, boolean selected) {
        headerView.setOrderVisible(selected);
        if (selected) {
            headerView.setOrderType(ascending);
        }
    }

    /**
     * Picks the column to sort by: the picked column turns its direction round, another column
     * starts descending.
     */
    protected void sort(WatchListItemOrderType type) {
        if (type == orderType) {
            ascending = !ascending;
        } else {
            orderType = type;
            ascending = false;
        }
        refreshOrderViews();
        if (eventListener != null) {
            eventListener.onOrderChanged(orderType, ascending);
        }
    }

    /**
     * Shows an order that is already chosen (e.g. the saved one) and sorts the rows by it without
     * reporting it again.
     */
    public void setOrder(WatchlistOrder order) {
        if (order == null) {
            return;
        }
        orderType = order.getOrderType();
        ascending = order.isAscending();
        refreshOrderViews();
        if (eventListener != null && orderType != null) {
            eventListener.onOrderSorted(orderType, ascending);
        }
    }

    public WatchListItemOrderType getWatchListItemOrderType() {
        return orderType;
    }

    public boolean isAscending() {
        return ascending;
    }

    public WatchListHorizontalScrollView getWatchListHorizontalScrollView() {
        return scrollView;
    }

    public void setEventListener(OrderEventListener listener) {
        this.eventListener = listener;
    }

    public interface OrderEventListener {

        void onOrderChanged(WatchListItemOrderType orderType, boolean isAscending);

        void onOrderSorted(WatchListItemOrderType orderType, boolean isAscending);
    }
}
