/*
 * Concrete stock table adapter: its rows are StockItemHolders inflated from
 * watchlist_table_list_item, each adding 52-week and day high/low charts and an exchange view to
 * the base row. The action menu offers quote details, quick buy and news. A tap on any menu item
 * looks up the Stock at the holder's current adapter position, and only when stock.isValid() is
 * true does it pass the stock and market type to the StockActionListener and close the menu. Once
 * a quote is bound, its display name replaces the item's name.
 */
package com.brivarex.mobile.stocktrading.watchlist.adapter;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.ui.widget.BubbleLayout;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.ui.chart.HiLoBarChartBuilder;
import com.brivarex.mobile.stocktrading.watchlist.ui.widget.WatchListExchangeView;
import com.brivarex.mobile.stocktrading.watchlist.ui.widget.WatchListHiLoBarChartView;
import com.brivarex.mobile.stocktrading.watchlist.ui.widget.WatchListTableHeader;

import hk.com.hsbc.hsbchkeasyinvest.R;

public class WatchListTableItemAdapter extends WatchListTableAdapter<Stock, WatchListTableHeader, WatchListTableAdapter.WatchListRowHolder, WatchListTableItemAdapter.StockActionListener> {

    public WatchListTableItemAdapter(WatchListTableHeader watchListTableHeader) {
        super(watchListTableHeader);
    }

    /**
     * Returns the concrete StockItemHolder type; createItemHolder delegates here to satisfy the
     * base class's factory.
     */
    protected StockItemHolder createStockHolder(LayoutInflater inflater, ViewGroup parent) {
        return new StockItemHolder(inflater.inflate(R.layout.watchlist_table_list_item, parent, false));
    }

    @Override
    protected WatchListTableAdapter.WatchListRowHolder createItemHolder(LayoutInflater inflater, ViewGroup parent) {
        return createStockHolder(inflater, parent);
    }

    /**
     * Fixes the callback item type to Stock so it can serve as the adapter's L type.
     */
    public interface StockActionListener extends WatchListActionCallback<Stock> {
    }

    public class StockItemHolder extends WatchListTableAdapter.WatchListRowHolder {
        private WatchListHiLoBarChartView week52Chart;
        private WatchListHiLoBarChartView dayLowHighChart;
        private WatchListExchangeView exchangeView;

        private StockItemHolder(View itemView) {
            super(itemView);
            week52Chart = (WatchListHiLoBarChartView) itemView.findViewById(R.id.bc52Week);
            dayLowHighChart = (WatchListHiLoBarChartView) itemView.findViewById(R.id.bcDayLowHigh);
            exchangeView = (WatchListExchangeView) itemView.findViewById(R.id.wlExchangeView);
        }

        @Override
        protected BubbleLayout.BubbleLayoutBuilder createActionMenu(boolean animate) {
            BubbleLayout.BubbleLayoutBuilder builder = super.createActionMenu(animate);
            builder.setOnItemClickListener(new BubbleLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View v, BubbleLayout.BubbleItem item) {
                    // The stock is looked up from the holder's adapter position at click time, not
                    // captured when the menu was built.
                    final Stock stock = getItem(getAdapterPosition());
                    boolean isValid = stock.isValid();
                    switch (item.getTitleRes()) {
                        case R.string.menu_quote:
                            if (listener != null && isValid) {
                                listener.onDetails(stock, marketType);
                            }
                            break;
                        case R.string.common_quickbuy:
                            if (listener != null && isValid) {
                                listener.onQuickBuy(v, stock, marketType);
                            }
                            break;
                        case R.string.common_news:
                            if (listener != null && isValid) {
                                listener.onNews(stock, marketType);
                            }
                            break;
                    }
                    // For an invalid stock no callback fires and the menu stays open.
                    if (isValid) {
                        closeMenu(true);
                    }
                }
            })
                    .addItem(R.drawable.ico_more_details, R.string.menu_quote)
                    .addItem(R.drawable.ico_more_quicktrade, R.string.common_quickbuy)
                    .addItem(R.drawable.ico_more_news, R.string.common_news);
            return builder;
        }

        @Override
        protected void bindQuote(QuoteDetail.PriceQuote quote) {
            super.bindQuote(quote);
            // A non-null quote's display name overrides the name from bindInfo; with a null quote
            // the name stays, but both charts still receive the null quote.
            if (quote != null) {
                bindName(quote.getWatchListDisplayName());
            }

            // The two charts use the same builder pattern and differ in range pins, small view
            // mode (2 for 52-week, 1 for the day chart) and a grey bar colour set only on the day
            // chart.
            week52Chart.updateHiLo(marketType, quote, new HiLoBarChartBuilder(quote, marketType)
                    .setRange(R.drawable.ico_pin_52wk_low, R.drawable.ico_pin_52wk_high)
                    .setPinDrawables(R.drawable.btn_quote_market_price)
                    .setSmallViewMode(2));
            dayLowHighChart.updateHiLo(marketType, quote, new HiLoBarChartBuilder(quote, marketType)
                    .setBarColor(ContextCompat.getColor(itemView.getContext(), R.color.hsbc_light_grey))
                    .setRange(R.drawable.ico_pin_day_low, R.drawable.ico_pin_day_high)
                    .setPinDrawables(R.drawable.btn_quote_market_price)
                    .setSmallViewMode(1));

            // Only US market rows show the exchange view and give it the quote; for any other
            // market it is hidden and gets no data.
            if (marketType == MarketType.US) {
                exchangeView.setVisibility(View.VISIBLE);
                exchangeView.setData(quote);
            } else {
                exchangeView.setVisibility(View.GONE);
            }
        }

    }
}
