/*
 * Builds a portfolio table header row on WatchListRowView and adds four sortable column headers:
 * price, quantity, tradable quantity and market value. initViews binds them, and a tap on each one
 * calls the inherited sort with that column's order type. refreshOrderViews then marks the header
 * whose type matches the current order.
 */
package com.brivarex.mobile.stocktrading.portfolio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.watchlist.entity.WatchListItemOrderType;
import com.brivarex.mobile.stocktrading.watchlist.ui.widget.WatchListRowView;
import com.brivarex.mobile.stocktrading.watchlist.ui.widget.WatchListTableHeaderView;

import hk.com.hsbc.hsbchkeasyinvest.R;

public class PortfolioWatchListTableHeader extends WatchListRowView {
    private WatchListTableHeaderView priceHeader;
    private WatchListTableHeaderView quantityHeader;
    private WatchListTableHeaderView tradableQuantityHeader;
    private WatchListTableHeaderView marketValueHeader;

    public PortfolioWatchListTableHeader(Context context) {
        super(context);
    }

    public PortfolioWatchListTableHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PortfolioWatchListTableHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // Because the parent is null, layout parameters declared on the layout's root element are
        // not applied by this inflation.
        return inflater.inflate(R.layout.portfolio_watch_list_table_header, null);
    }

    @Override
    protected void initViews() {
        // Base setup runs before the lookups. Each result is cast to WatchListTableHeaderView, so
        // in the layout these ids must refer to that type or a ClassCastException follows.
        super.initViews();
        priceHeader = (WatchListTableHeaderView) findViewById(R.id.hvPrice);
        quantityHeader = (WatchListTableHeaderView) findViewById(R.id.hvQuantity);
        tradableQuantityHeader = (WatchListTableHeaderView) findViewById(R.id.hvTradableQuantity);
        marketValueHeader = (WatchListTableHeaderView) findViewById(R.id.hvMarketValue);

        // Only the price title is centred; the other three keep their default title gravity.
        priceHeader.setTitleGravity(Gravity.CENTER);

        i.a(priceHeader, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The qualified this reaches the header's inherited sort from inside the anonymous
                // listener.
                PortfolioWatchListTableHeader.this.sort(WatchListItemOrderType.PRICE);
            }
        });

        i.a(quantityHeader, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PortfolioWatchListTableHeader.this.sort(WatchListItemOrderType.QUANTITY);
            }
        });

        i.a(tradableQuantityHeader, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PortfolioWatchListTableHeader.this.sort(WatchListItemOrderType.TRADABLE_QUANTITY);
            }
        });

        i.a(marketValueHeader, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PortfolioWatchListTableHeader.this.sort(WatchListItemOrderType.MARKET_VALUE);
            }
        });
    }

    @Override
    public void refreshOrderViews() {
        // After the base refresh, each header is flagged only when its own type equals the current
        // order type, so an order type other than these four leaves all of them unflagged.
        super.refreshOrderViews();
        updateOrderView(priceHeader, WatchListItemOrderType.PRICE == getWatchListItemOrderType());
        updateOrderView(quantityHeader, WatchListItemOrderType.QUANTITY == getWatchListItemOrderType());
        updateOrderView(tradableQuantityHeader, WatchListItemOrderType.TRADABLE_QUANTITY == getWatchListItemOrderType());
        updateOrderView(marketValueHeader, WatchListItemOrderType.MARKET_VALUE == getWatchListItemOrderType());
    }
}
