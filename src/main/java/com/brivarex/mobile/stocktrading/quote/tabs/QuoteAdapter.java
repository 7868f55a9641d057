package com.brivarex.mobile.stocktrading.quote.tabs;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.helper.NumberFormatter;
import com.brivarex.mobile.stocktrading.general.ui.widget.FilterContracts;
import com.brivarex.mobile.stocktrading.news.contract2.NewsList;
import com.brivarex.mobile.stocktrading.news.ui.NewsListCell;
import com.brivarex.mobile.stocktrading.quote.contract.Animatable;
import com.brivarex.mobile.stocktrading.quote.contract.BidAskChartListener;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.ui.FlowLayout;
import com.brivarex.mobile.stocktrading.quote.ui.QuoteBidAskTabIndicator;
import com.brivarex.mobile.stocktrading.quote.ui.chart.BidAskChart;
import com.brivarex.mobile.stocktrading.quote.ui.chart.HiLoBarChart;
import com.brivarex.mobile.stocktrading.quote.ui.chart.HiLoBarChartBuilder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * The list under the quote header: the bid/ask pages (chart and table), the price details with
 * the high/low bar, the first news headline and the add-to-watchlist row. Rows without data are
 * left out.
 */
public class QuoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_BID_ASK = 0;
    private static final int TYPE_DETAIL = 1;
    private static final int TYPE_NEWS = 2;
    private static final int TYPE_WATCHLIST = 3;

    public interface AdapterListener {
        void onPageChanged(int index);

        void onWatchListToggled();

        void onNewsSelected(NewsList.NewsListItem news);
    }

    private AdapterListener listener;
    private BidAskChartListener bidAskChartListener;
    private MarketType marketType;
    private QuoteDetail quoteDetail;
    private Stock stock;
    private int selectedIndex;
    private NewsList.NewsListItem newsItem;
    private final List<Integer> rows = new ArrayList<>();

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    public void setBidAskChartListener(BidAskChartListener bidAskChartListener) {
        this.bidAskChartListener = bidAskChartListener;
    }

    public void setMarketType(MarketType marketType) {
        this.marketType = marketType;
    }

    public void setQuoteDetail(QuoteDetail quoteDetail) {
        this.quoteDetail = quoteDetail;
    }

    public void setStock(Stock stock, MarketType marketType) {
        this.stock = stock;
        this.marketType = marketType;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setNewsItem(NewsList.NewsListItem newsItem) {
        this.newsItem = newsItem;
    }

    /**
     * Rebuilds the row list from the current data and redraws every row.
     */
    public void refresh() {
        rows.clear();
        if (quoteDetail != null) {
            if (quoteDetail.bidAskQuoteList != null && !quoteDetail.bidAskQuoteList.isEmpty()) {
                rows.add(TYPE_BID_ASK);
            }
            if (quoteDetail.priceQuote != null) {
                rows.add(TYPE_DETAIL);
            }
        }
        if (newsItem != null) {
            rows.add(TYPE_NEWS);
        }
        if (stock != null) {
            rows.add(TYPE_WATCHLIST);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        switch (viewType) {
            case TYPE_BID_ASK:
                return new ChartHolder(context);
            case TYPE_DETAIL:
                return new DetailHolder(context);
            case TYPE_NEWS:
                return new NewsHolder(new NewsListCell(context));
            default:
                return new WatchListHolder(new Button(context));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChartHolder) {
            ((ChartHolder) holder).bind();
        } else if (holder instanceof DetailHolder) {
            ((DetailHolder) holder).bind();
        } else if (holder instanceof NewsHolder) {
            ((NewsHolder) holder).bind();
        }
    }

    private static RecyclerView.LayoutParams fullWidth() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The bid/ask tabs and their pager. The page on screen plays its entrance animation once it
     * has scrolled far enough into view.
     */
    public class ChartHolder extends RecyclerView.ViewHolder {
        private final QuoteBidAskTabIndicator indicator;
        private final ViewPager pager;
        private final QuoteTabAdapter tabAdapter;
        private final SparseBooleanArray tabFlags = new SparseBooleanArray();
        private final SparseBooleanArray animatedPages = new SparseBooleanArray();

        ChartHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.VERTICAL);
            root.setLayoutParams(fullWidth());

            indicator = new QuoteBidAskTabIndicator(context);
            root.addView(indicator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelSize(R.dimen.general_large_margin_20px) * 2));

            pager = new ViewPager(context);
            pager.setId(View.generateViewId());
            root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelSize(R.dimen.general_large_margin_20px) * 15));

            tabAdapter = new QuoteTabAdapter(context, marketType, new QuoteTabAdapter.LayoutLoadedListener() {
                @Override
                public void onLayoutLoaded() {
                    trackView();
                }
            });
            tabAdapter.setLongTouchListener(new BidAskChartListener() {
                @Override
                public void setBidAskChart(BidAskChart.TouchSelection selection) {
                    if (bidAskChartListener != null) {
                        bidAskChartListener.setBidAskChart(selection);
                    }
                }
            });
            pager.setAdapter(tabAdapter);

            indicator.setTitles(tabAdapter.getTabTitleIds());
            indicator.setOnIndicatorTabClickListener(new FilterContracts.IntFilter() {
                @Override
                public boolean accept(int pos) {
                    pager.setCurrentItem(pos);
                    return true;
                }
            });
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    indicator.setSelected(position);
                    if (listener != null) {
                        listener.onPageChanged(position);
                    }
                    trackView();
                }
            });
        }

        void bind() {
            // Pages built after the first quote are refreshes and show their data at once. The
            // pager builds its pages only at its next layout, so only pages already built count.
            for (int i = 0; i < tabAdapter.getCount(); i++) {
                if (tabAdapter.getPageView(i) != null) {
                    tabFlags.put(i, true);
                }
            }
            tabAdapter.setData(quoteDetail, tabFlags);
            tabAdapter.notifyDataSetChanged();
            int index = selectedIndex < tabAdapter.getCount() ? selectedIndex : 0;
            if (pager.getCurrentItem() != index) {
                pager.setCurrentItem(index, false);
            }
            indicator.setSelected(index);
        }

        /**
         * Starts the current page's animation the first time the page is far enough on screen.
         */
        public void trackView() {
            int position = pager.getCurrentItem();
            Animatable page = tabAdapter.getPageView(position);
            if (page == null || animatedPages.get(position)) {
                return;
            }
            if (page.getHasAnimated()) {
                animatedPages.put(position, true);
                page.startAnimation();
            }
        }
    }

    /**
     * The price details as title/value cells, followed by the day and 52-week high/low bar.
     */
    class DetailHolder extends RecyclerView.ViewHolder {
        private final FlowLayout flowLayout;
        private final HiLoBarChart hiLoBarChart;

        DetailHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.VERTICAL);
            root.setLayoutParams(fullWidth());
            flowLayout = new FlowLayout(context);
            flowLayout.setOrientation(LinearLayout.VERTICAL);
            root.addView(flowLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            hiLoBarChart = new HiLoBarChart(context);
            root.addView(hiLoBarChart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelSize(R.dimen.general_large_margin_20px) * 6));
        }

        void bind() {
            Context context = itemView.getContext();
            QuoteDetail.PriceQuote quote = quoteDetail.priceQuote;
            flowLayout.clear();
            addCell(context, R.string.quote_detail_open, price(context, quote.openPrice));
            addCell(context, R.string.quote_detail_previous_close, price(context, quote.previousClosePrice));
            addCell(context, R.string.stock_quote_dayhigh, price(context, quote.dayRangeHigh));
            addCell(context, R.string.stock_quote_daylow, price(context, quote.dayRangeLow));
            addCell(context, R.string.quote_detail_volume, NumberFormatter.formatAbbreviated(context, quote.tradingVolume, 2));
            addCell(context, R.string.quote_detail_market_cap, NumberFormatter.formatAbbreviated(context, quote.marketCap, 2));
            addCell(context, R.string.quote_detail_pe_ratio, NumberFormatter.formatDecimalWithScale(context, quote.peRatio, 2));
            addCell(context, R.string.quote_detail_dividend_yield, NumberFormatter.formatDecimalWithScale(context, quote.dividendYield, 2));
            addCell(context, R.string.quote_detail_year_high, price(context, quote.yearHighPrice));
            addCell(context, R.string.quote_detail_year_low, price(context, quote.yearLowPrice));
            new HiLoBarChartBuilder(quote, marketType).applyTo(hiLoBarChart);
        }

        private String price(Context context, BigDecimal value) {
            return NumberFormatter.formatDecimalForMarket(context, value, marketType);
        }

        private void addCell(Context context, int titleRes, String value) {
            flowLayout.addItem(new FlowLayout.FlowCell(context.getString(titleRes), value, 1));
        }
    }

    class NewsHolder extends RecyclerView.ViewHolder {
        NewsHolder(NewsListCell cell) {
            super(cell);
            cell.setLayoutParams(fullWidth());
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && newsItem != null) {
                        listener.onNewsSelected(newsItem);
                    }
                }
            });
        }

        void bind() {
            ((NewsListCell) itemView).bind(marketType, newsItem);
        }
    }

    class WatchListHolder extends RecyclerView.ViewHolder {
        WatchListHolder(Button button) {
            super(button);
            button.setLayoutParams(fullWidth());
            button.setText(R.string.quote_add_to_watchlist);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onWatchListToggled();
                    }
                }
            });
        }
    }
}
