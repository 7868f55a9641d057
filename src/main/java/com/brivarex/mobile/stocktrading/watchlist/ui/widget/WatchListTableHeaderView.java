/*
 * A single column header cell made of a title and an order arrow. The constructor reads the title
 * text and an order-visibility flag from XML attributes, then inflates the cell and applies them.
 * Later setters override those initial values. setOrderType shows the sort direction by rotating
 * the arrow, and getTitleTextWidth measures the title's drawn width in pixels.
 */
package com.brivarex.mobile.stocktrading.watchlist.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.com.hsbc.hsbchkeasyinvest.R;

public class WatchListTableHeaderView extends LinearLayout {

    private TextView titleView;
    private ImageView orderIcon;
    private String titleText;
    private boolean showOrder;

    public WatchListTableHeaderView(final Context context) {
        this(context, null);
    }

    public WatchListTableHeaderView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WatchListTableHeaderView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read first, because initViews applies titleText and showOrder.
        readAttributes(attrs);
        initViews();
    }

    private void readAttributes(final AttributeSet attrs) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, com.brivarex.mobile.stocktrading.StockTradingResourceIds.StyleableResourceIds.WatchListTableHeaderView);
        // Styleable index 1 holds the title and index 0 the show-order flag, which defaults to
        // false. The array is recycled once both are read.
        this.titleText = a.getString(1);
        this.showOrder = a.getBoolean(0, false);
        a.recycle();
    }

    private void initViews() {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.view_watch_list_table_header, this);
        titleView = view.findViewById(R.id.tvTitle);
        orderIcon = view.findViewById(R.id.imgOrder);
        setTitle(this.titleText);
        setOrderVisible(this.showOrder);
    }

    public void setTitle(final String title) {
        titleView.setText(title);
    }

    public String getTitle() {
        return this.titleView.getText().toString();
    }

    public void setOrderVisible(boolean visible) {
        orderIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOrderType(final boolean asc) {
        // Ascending keeps the arrow as drawn, at 0 degrees, and descending turns it 180 degrees.
        orderIcon.setRotation(asc ? 0 : 180);
    }

    public void setTitleGravity(int gravity) {
        // The title's layout params must be RelativeLayout params, or this cast throws
        // ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)titleView.getLayoutParams();
        // Only Gravity.LEFT on its own clears the left margin, and combined flags never equal it.
        // Other gravities, such as the centred ones set by WatchListTableHeader, keep the margin.
        if(gravity == Gravity.LEFT)
            layoutParams.leftMargin = 0;
        titleView.setGravity(gravity);
        titleView.setLayoutParams(layoutParams);
    }

    /**
     * Returns the width of the tight text bounds measured with the title's paint, leaving out the
     * view's padding.
     */
    public int getTitleTextWidth(){
        String str = titleView.getText().toString();
        Rect bounds = new Rect();
        Paint textPaint = titleView.getPaint();

        textPaint.getTextBounds(str,0,str.length(),bounds);

        return bounds.width();
    }


}
