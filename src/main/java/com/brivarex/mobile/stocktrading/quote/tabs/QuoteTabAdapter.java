/*
 * Pager adapter for the bid/ask tabs of a quote. The market type fixes which tabs exist, and
 * setData supplies the quote detail and per-tab refresh flags. Each page is built on demand as a
 * BidAskView or BidAskDetailView carrying those values and the stored listeners. Live pages are
 * tracked by position in pageViews between instantiateItem and destroyItem, which lets getPageView
 * reach them. getItemPosition reports pages whose quote no longer equals the current one as gone,
 * so the pager rebuilds them when it refreshes.
 */
package com.brivarex.mobile.stocktrading.quote.tabs;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.quote.contract.Animatable;
import com.brivarex.mobile.stocktrading.quote.contract.BidAskChartListener;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.ui.BidAskDetailView;
import com.brivarex.mobile.stocktrading.quote.ui.BidAskView;

import hk.com.hsbc.hsbchkeasyinvest.R;

public class QuoteTabAdapter extends PagerAdapter {

    public interface LayoutLoadedListener {
        void onLayoutLoaded();
    }

    private Context context;
    private LayoutLoadedListener layoutListener;
    private BidAskChartListener longTouchListener;

    /**
     * The array order sets tab positions and getCount; each entry is a string resource id that
     * also selects the page type in createPage.
     */
    private int[] tabTitleIds;

    private MarketType marketType;
    private SparseArray<View> pageViews;
    /**
     * Refresh flag per tab position; a position without an entry reads as false.
     */
    private SparseBooleanArray tabFlags = new SparseBooleanArray();
    private QuoteDetail quoteDetail;

    public QuoteTabAdapter(Context context, MarketType marketType, LayoutLoadedListener layoutListener) {
        super();
        this.context = context;
        this.marketType = marketType;
        this.layoutListener = layoutListener;
        // US markets only offer the table tab
        if (this.marketType == MarketType.US) {
            tabTitleIds = new int[] {R.string.stock_quote_bidask_tabview_table};
        } else {
            tabTitleIds = new int[] { R.string.stock_quote_bidask_tabview_chart, R.string.stock_quote_bidask_tabview_table };
        }
        pageViews = new SparseArray<>();
    }

    /**
     * These values are read only when a page is created, so existing pages keep their old data
     * until they are recreated.
     */
    public void setData(QuoteDetail quoteDetail, SparseBooleanArray tabFlags) {
        this.quoteDetail = quoteDetail;
        this.tabFlags = tabFlags;
    }

    @Override
    public int getCount() {
        return tabTitleIds.length;
    }

    public int[] getTabTitleIds() {
        return tabTitleIds;
    }

    /**
     * The position indexes tabTitleIds, so for US position 0 is the table, while for other markets
     * 0 is the chart and 1 the table. Every array entry matches one of the two cases, so a view is
     * always returned.
     */
    public View createPage(int position) {
        View view = null;

        boolean isRefresh = tabFlags.get(position);
        switch (tabTitleIds[position]) {
            case R.string.stock_quote_bidask_tabview_chart: {
                BidAskView bidAskView = new BidAskView(context);
                bidAskView.setArguments(BundleFactory.quoteJsonArgs(marketType, quoteDetail, isRefresh));
                bidAskView.setLayoutLoadedListener(layoutListener);
                bidAskView.setOnLongTouchListener(longTouchListener);
                view = bidAskView;
                break;
            }
            case R.string.stock_quote_bidask_tabview_table: {
                BidAskDetailView bidAskDetailView = new BidAskDetailView(context);
                bidAskDetailView.setArguments(BundleFactory.quoteJsonArgs(marketType, quoteDetail, isRefresh));
                bidAskDetailView.setLayoutLoadedListener(layoutListener);
                bidAskDetailView.setOnLongTouchListener(longTouchListener);
                view = bidAskDetailView;
                break;
            }
        }

        return view;
    }

    /**
     * Returns null when no page is live at the position or the page is not Animatable.
     */
    public Animatable getPageView(int position) {
        View view = pageViews.get(position);
        Animatable animatable = null;
        if (view instanceof Animatable) {
            animatable = (Animatable) view;
        }
        return animatable;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(tabTitleIds[position]);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createPage(position);
        pageViews.put(position, view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Looks the view up by position rather than using the object argument.
        View view = pageViews.get(position);
        pageViews.remove(position);
        container.removeView(view);
    }

    /**
     * Only pages created after this call get the listener, since it is handed over in createPage.
     */
    public void setLongTouchListener(BidAskChartListener listener) {
        this.longTouchListener = listener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself serves as the pager's key object, as returned by instantiateItem.
        return view == object;
    }

    // Pages showing a different quote are recreated
    @Override
    public int getItemPosition(Object object) {
        // With no current quote, or a page of another type, the PagerAdapter default applies and
        // the page stays in place.
        if (object != null && quoteDetail != null) {
            if (object instanceof BidAskView) {
                if (!quoteDetail.equals(((BidAskView) object).getQuoteDetail())) {
                    return POSITION_NONE;
                }
            } else if (object instanceof BidAskDetailView) {
                if (!quoteDetail.equals(((BidAskDetailView) object).getQuoteDetail())) {
                    return POSITION_NONE;
                }
            }
        }
        return super.getItemPosition(object);
    }
}
