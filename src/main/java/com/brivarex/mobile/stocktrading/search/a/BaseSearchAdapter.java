/*
 * Base RecyclerView adapter for stock search results. It keeps the current keyword and stock list,
 * creates rows through the subclass's inflateViewHolder, and binds each row by writing the code
 * and name, highlighting the keyword and routing row clicks to the listener. With a keyword set,
 * the name comes from the stock's productName. Without one, it comes from the stockNames map keyed
 * by product code. setStocks clears that map and does not notify observers, so setStockNames has
 * to be called after it, and the caller has to refresh the list.
 */
package com.brivarex.mobile.stocktrading.search.a;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.google.gson.Gson;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.SpannableBuilder;
import com.brivarex.mobile.stocktrading.general.ui.widget.HighlightTextView;
import com.brivarex.mobile.stocktrading.general.util.Logger;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import security.threat.StringDecoder;

/**
 * The base is the raw RecyclerView.Adapter, so the holders arriving in onBindViewHolder are cast
 * to VH unchecked.
 */
public abstract class BaseSearchAdapter <VH extends BaseSearchAdapter.BaseCellViewHolder, L extends BaseSearchAdapter.OnStockClickListener>
                        extends RecyclerView.Adapter {
    public interface OnStockClickListener {
        void onStockClick(Stock stock);
    }

    protected L listener;

    /**
     * Never null. setStocks copies the given elements into this list instead of replacing the
     * reference.
     */
    private List<Stock> stocks = new ArrayList<>();
    private String keyword;
    /**
     * Maps a product code to a display name. It is read only while keyword is null or empty.
     */
    protected Map<String, String> stockNames = new HashMap<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCellViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCell((VH) holder, position);
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    /**
     * The view type is ignored: every row uses the single holder kind returned by
     * inflateViewHolder.
     */
    public VH createCellViewHolder(ViewGroup parent, int type) {
        return inflateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    public void bindCell(VH holder, int position) {
        holder.bindStock(stocks.get(position));
        // Serializes the whole bound stock to JSON with a new Gson instance on every bind, and
        // logs it under a decoded tag and prefix.
        Logger.debug(StringDecoder.decode(3473), StringDecoder.decode(3474) + new Gson().toJson(stocks.get(position)));
        // Passes the adapter's current keyword, which may be null or empty, to the name view as
        // the text to highlight.
        holder.highlightKeyword(keyword);
    }

    @Override
    public int getItemCount() {
        return stocks.size();
    }

    /**
     * The map is always cleared, but it is refilled and the list refreshed only when no keyword is
     * set. During a search the names are dropped silently, because rows show productName then.
     */
    public void setStockNames(Map<String, String> stockNames) {
        this.stockNames.clear();
        if (TextUtils.isEmpty(keyword)) {
            this.stockNames.putAll(stockNames);
            notifyDataSetChanged();
        }
    }

    /**
     * A null list leaves the adapter empty. Observers are not notified here.
     */
    public void setStocks(String keyword, List<Stock> stocks) {
        this.keyword = keyword;
        this.stocks.clear();
        stockNames.clear();
        if (stocks != null) {
            this.stocks.addAll(stocks);
        }
        Logger.debug(StringDecoder.decode(3475), StringDecoder.decode(3476) + keyword);
        Logger.debug(StringDecoder.decode(3477), StringDecoder.decode(3478) + this.stocks.size());
    }

    protected Stock getStock(int position) {
        // Out-of-range positions return null, including the -1 (NO_POSITION) that
        // getAdapterPosition gives for a row that is not currently bound.
        if (stocks != null && position >= 0 && position < stocks.size()) {
            return stocks.get(position);
        }
        return null;
    }

    protected abstract VH inflateViewHolder(LayoutInflater inflater, ViewGroup container);

    /**
     * Non-static, so each holder reads the adapter's keyword, stockNames, listener and getStock
     * directly.
     */
    public abstract class BaseCellViewHolder extends RecyclerView.ViewHolder {
        protected HighlightTextView stockNameView;
        protected TextView stockTypeView;

        public BaseCellViewHolder(View itemView) {
            super(itemView);
            // Every row gets the same search_cell id, replacing whatever id the inflated layout
            // root had.
            itemView.setId(R.id.search_cell);

            stockNameView = (HighlightTextView) itemView.findViewById(R.id.tvSearchCellStockName);
            stockTypeView = (TextView) itemView.findViewById(R.id.tvStockType);

            i.a(itemView, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is resolved at click time, so the click maps to the stock shown
                    // now. A stale or -1 position gives null and the click is dropped.
                    Stock stock = getStock(getAdapterPosition());
                    if (listener != null && stock != null) {
                        listener.onStockClick(stock);
                    }
                }
            });
        }

        public void bindStock(Stock stock) {
            String stockCode = stock.getProductCode();
            String stockName = StringDecoder.decode(4350);
            // Without a keyword, a code missing from stockNames keeps the decoded default name.
            if (TextUtils.isEmpty(keyword)) {
                if (stockNames.containsKey(stockCode)) {
                    stockName = stockNames.get(stockCode);
                }
            } else {
                stockName = stock.productName;
            }
            String stockTyping = StringDecoder.decode(4351);
            // The label is the code, a decoded separator and the name. setSpan receives stockCode
            // as the text to style with TextViewStyle_MarketPrice.
            stockNameView.setText(new SpannableBuilder(itemView.getContext())
                    .setText( stockCode + StringDecoder.decode(4352) + stockName)
                    .setSpan(stockCode, SpannableBuilder.SpannableType.TextStyle, R.style.TextViewStyle_MarketPrice)
                    .build());

            // The spoken label uses the code with one decoded substring replaced, then the name
            // and stockTyping. stockTyping is a fixed decoded value, not the type shown in
            // stockTypeView.
            AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(itemView)
                    .setText(stockCode.replace(StringDecoder.decode(4353), StringDecoder.decode(4354)) + StringDecoder.decode(4355) + stockName + StringDecoder.decode(4356) + stockTyping)
                    .attach();
        }

        public void highlightKeyword(String keyword) {
            stockNameView.setSelectedText(keyword);
        }
    }
}
