/*
 * Feeds a RecyclerView with news rows, followed by one disclaimer row and, when enabled, one
 * load-more row. Positions 0 to n-1 map to news items, n maps to the disclaimer and n+1 to
 * load-more. Each view type gets its own holder, which binds itself from the adapter's shared
 * fields. Binding the load-more row calls onLoadMore on the listener, so reaching the end of the
 * list asks for more news. addNews, clearNews, setShowLoadMore and setDisclaimerText only change
 * fields and make no notify calls, so callers must refresh the RecyclerView themselves.
 */
package com.brivarex.mobile.stocktrading.news.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.ui.widget.DisclaimerView;
import com.brivarex.mobile.stocktrading.news.contract2.NewsList;
import com.brivarex.mobile.stocktrading.news.ui.NewsListCell;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter {
    private NewsItemListener listener;
    private List<NewsList.NewsListItem> newsList = new ArrayList<>();
    /**
     * One market type applies to every news row, and each addNews call overwrites it.
     */
    private MarketType marketType;
    /**
     * Starts as true, so a new adapter shows a load-more row even before any news arrives.
     */
    private boolean showLoadMore = true;
    private String disclaimerText;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder)holder, position);
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BaseViewHolder viewHolder;
        switch (viewType) {
            case NEWS: {
                NewsListCell cell = new NewsListCell(parent.getContext());
                viewHolder = new NewsViewHolder(cell);
                break;
            }

            case DISCLAIMER: {
                View disclaimerView = inflater.inflate(R.layout.view_disclaimer_cell, parent, false);
                viewHolder = new DisclaimerViewHolder(disclaimerView);
                break;
            }

            case LOAD_MORE: {
                View loadMoreView = inflater.inflate(R.layout.view_load_more_cell, parent, false);
                viewHolder = new LoadMoreViewHolder(loadMoreView);
                break;
            }

            // An unknown view type yields a null holder. getItemViewType returns only the three
            // known types.
            default:
                viewHolder = null;
                break;
        }
        return viewHolder;
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // Example: 5 news items with showLoadMore true give 7 rows, with the disclaimer at 5 and
        // load-more at 6. An empty list still gives 2 rows, the disclaimer at 0 and load-more at
        // 1.
        int count = getNewsCount()  +1;  // 1 for Disclaimer
        if (showLoadMore)
            count ++;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int newsListSize = newsList == null ? 0 : newsList.size();
        if (position < newsListSize){
            return NEWS;
        }
        else if (position == newsListSize){
            return DISCLAIMER;
        }
        else if (position == newsListSize +1){
            return LOAD_MORE;
        }
        // Positions past n+1 fall back to NEWS, but getItemCount never reaches them.
        return NEWS;
    }

    public void addNews(List<? extends NewsList.NewsListItem> newsList, MarketType marketType) {
        // Appends to the list rather than replacing it, so clearNews must come first to start
        // over.
        this.newsList.addAll(newsList);
        this.marketType = marketType;
    }

    public void setShowLoadMore(boolean showLoadMore) {
        this.showLoadMore = showLoadMore;
    }

    public void setListener(NewsItemListener listener) {
        this.listener = listener;
    }

    public void clearNews() {
        newsList = new ArrayList<>();
    }

    public int getNewsCount() {
        return newsList == null ? 0 : newsList.size();
    }

    public void setDisclaimerText(String text){
        this.disclaimerText = text;
    }

    private static final int NEWS = 0;
    private static final int DISCLAIMER = 1;
    private static final int LOAD_MORE = 2;

    public interface NewsItemListener {
        void onLoadMore();
        void onItemClick(View newsItemView, NewsList.NewsListItem newsItem);
    }

    /**
     * The constructor calls initViews before any subclass field initialisers run. Holder fields
     * set in initViews must therefore have no initialisers of their own, or those would overwrite
     * them.
     */
    abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(View v) {
            super(v);
            initViews(v);
        }

        protected abstract void initViews(View v);

        protected abstract void bind(int position);
    }

    protected class LoadMoreViewHolder extends BaseViewHolder {
        public LoadMoreViewHolder(View v) {
            super(v);
        }

        @Override
        protected void initViews(View v) {

        }

        @Override
        protected void bind(int position) {
            // Making this row visible also triggers onLoadMore, so every bind of the row asks the
            // listener for the next page.
            if (showLoadMore) {
                itemView.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onLoadMore();
                }
            } else {
                itemView.setVisibility(View.GONE);
            }
        }
    }

    protected class DisclaimerViewHolder extends BaseViewHolder {
        private DisclaimerView disclaimerView;

        public DisclaimerViewHolder(View v) {
            super(v);
        }

        @Override
        protected void initViews(View v) {
            disclaimerView = (DisclaimerView) v.findViewById(R.id.vDisclaimer);
        }

        @Override
        protected void bind(int position) {
            disclaimerView.setDisclaimerText(disclaimerText);
        }
    }

    protected class NewsViewHolder extends BaseViewHolder {
        private NewsListCell newsView;

        NewsViewHolder(View v) {
            super(v);
            i.a(v, new View.OnClickListener() {
                @Override
                public void onClick(View newsItemView) {
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // The index comes from getAdapterPosition() at click time, not from the position last
                        // bound.
                        listener.onItemClick(newsItemView, newsList.get(getAdapterPosition()));
                    }
                }
            });
            new RippleBuilder(v.getContext()).setView(v).apply();
        }

        @Override
        protected void initViews(View v) {
            // The cell is the holder's root view itself, so no findViewById lookup is needed.
            newsView = (NewsListCell) v;
        }

        @Override
        protected void bind(int position) {
            // Skips a position past the end of the list, which leaves the cell's previous content
            // in place.
            if (position < newsList.size()) {
                NewsList.NewsListItem newsItem = newsList.get(position);
                newsView.bind(marketType, newsItem);
            }
        }
    }
}
