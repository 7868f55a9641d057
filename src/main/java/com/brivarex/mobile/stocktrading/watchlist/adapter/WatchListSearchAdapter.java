/*
 * Extends the shared search result list so each stock row also shows whether the stock is already
 * in the watch list. Binding runs the base cell binding first and then bindStock2. bindStock2
 * greys the type text and shows a tick for stocks whose product code is a key in stockMap.
 * updateStockMap swaps that map in and rebinds all rows. Keyword highlighting from the base class
 * is skipped for stocks already in the watch list.
 */
package com.brivarex.mobile.stocktrading.watchlist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.search.a.BaseSearchAdapter;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.HashMap;
import java.util.Map;

public class WatchListSearchAdapter extends BaseSearchAdapter {
    /**
     * Keyed by product code; only the keys are read here.
     */
    private Map<String, Stock> stockMap = new HashMap<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((WatchListSearchViewHolder) holder, position);
    }

    @Override
    public void bindCell(BaseSearchAdapter.BaseCellViewHolder holder, int position) {
        bindViewHolder((WatchListSearchViewHolder) holder, position);
    }

    @Override
    protected BaseCellViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return newViewHolder(inflater, parent);
    }

    protected WatchListSearchViewHolder newViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new WatchListSearchViewHolder(inflater.inflate(R.layout.view_watchlist_search, parent, false));
    }

    public interface WatchListSearchListener extends OnStockClickListener {
    }

    public void bindViewHolder(WatchListSearchViewHolder holder, int position) {
        // The shared cell binding runs before the watch-list styling, so the styling is applied
        // last.
        super.bindCell(holder, position);
        holder.bindStock2(getStock(position));
    }

    class WatchListSearchViewHolder extends BaseSearchAdapter.BaseCellViewHolder {
        private ImageView tickView;

        private WatchListSearchViewHolder(View itemView) {
            super(itemView);
            tickView = (ImageView) itemView.findViewById(R.id.imgTick);
            new RippleBuilder(itemView.getContext()).a(itemView).c();
        }

        void bindStock2(Stock stock) {
            boolean exist = isInWatchList(stock);
            // Stocks already in the watch list get the light grey type text and a visible tick;
            // other stocks get the description colour and no tick.
            stockTypeView.setTextColor(android.support.v4.content.ContextCompat.getColor(itemView.getContext(), exist ? R.color.hsbc_light_grey : R.color.hsbc_description));
            tickView.setVisibility(exist ? View.VISIBLE : View.GONE);
        }

        @Override
        public void highlightKeyword(String keyword) {
            // Stocks already in the watch list keep their plain text, so only stocks that are not
            // yet in it show the highlighted keyword.
            Stock stock = getStock(getAdapterPosition());
            if (!isInWatchList(stock)) {
                super.highlightKeyword(keyword);
            }
        }

        boolean isInWatchList(Stock stock) {
            return stockMap.containsKey(stock.getProductCode());
        }
    }

    public void updateStockMap(Map<String, Stock> stockMap) {
        // Keeps the caller's map rather than a copy, and rows read it again on every bind.
        this.stockMap = stockMap;
        notifyDataSetChanged();
    }
}
