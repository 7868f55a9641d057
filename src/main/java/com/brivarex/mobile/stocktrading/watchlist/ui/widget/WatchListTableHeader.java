/*
 * Header row of the watchlist table, built on WatchListRowView. createContentView supplies the
 * header layout, and initViews centres the four column titles and makes the price column sort by
 * price. refreshOrderViews adds the price column's order indicator to those of the base class.
 * setMarketType shows the exchange column only for the US market and then lays out the content
 * again.
 */
package com.brivarex.mobile.stocktrading.watchlist.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.watchlist.entity.WatchListItemOrderType;

import hk.com.hsbc.hsbchkeasyinvest.R;

public class WatchListTableHeader extends WatchListRowView {

    private WatchListTableHeaderView priceHeader;
    private WatchListTableHeaderView exchangeHeader;
    private WatchListTableHeaderView week52Header;
    private WatchListTableHeaderView dayRangeHeader;

    private MarketType marketType;

    public WatchListTableHeader(Context context) {
        super(context);
    }

    public WatchListTableHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WatchListTableHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View createContentView(final LayoutInflater inflater) {
        // Passing null as root means no parent layout params are applied at inflation time.
        return inflater.inflate(R.layout.watch_list_table_header, null);
    }

    @Override
    protected void initViews() {
        // The base setup runs before the header cells are looked up and styled.
        super.initViews();
        priceHeader = findViewById(R.id.hvPrice);
        week52Header = findViewById(R.id.hv52Week);
        dayRangeHeader = findViewById(R.id.hvDayLowHigh);
        exchangeHeader = findViewById(R.id.hvExchange);

        priceHeader.setTitleGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        week52Header.setTitleGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        dayRangeHeader.setTitleGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        exchangeHeader.setTitleGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        // Only the price header gets a sort handler here; the other three headers stay
        // display-only in this class.
        i.a(priceHeader, new OnClickListener() {
            @Override
            public void onClick(View v) {
                sort(WatchListItemOrderType.PRICE);
            }
        });
    }


    public void setMarketType(final MarketType marketType) {
        this.marketType = marketType;
        // Switching on a null marketType throws NullPointerException, so callers must pass a
        // value.
        switch (this.marketType) {
            case US:
                exchangeHeader.setVisibility(VISIBLE);
                break;
            default:
                exchangeHeader.setVisibility(GONE);
                break;
        }

        // Showing or hiding the exchange column changes the widths of the other columns, so the
        // content is redrawn and measured again.
        contentView.invalidate();
        contentView.requestLayout();
    }

    @Override
    public void refreshOrderViews() {
        super.refreshOrderViews();
        // The price arrow is marked active only while the current order type is PRICE.
        updateOrderView(priceHeader, WatchListItemOrderType.PRICE == getWatchListItemOrderType());
    }
}
