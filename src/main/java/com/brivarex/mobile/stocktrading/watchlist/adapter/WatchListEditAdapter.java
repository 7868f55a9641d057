/*
 * Backs an editable list of stocks in a watch list whose rows can be dragged to reorder and swiped
 * open to show a delete button. Drag and reveal handling comes from SwipeRevealAdapter. The
 * adapter keeps current and removed stocks in two lists that callers read back, and it reports
 * each delete to OnStockRemovedListener as it happens. A row's name comes from the product-code
 * map filled through updateDisplayNames when that map has an entry, otherwise from the stock
 * itself.
 */
package com.brivarex.mobile.stocktrading.watchlist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.helper.SwipeRevealCallback.SwipeRevealAdapter;
import com.brivarex.mobile.stocktrading.general.helper.SwipeRevealCallback.SwipeRevealViewHolder;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WatchListEditAdapter extends SwipeRevealAdapter {

    private final List<Stock> stocks = new ArrayList<>();
    private final List<Stock> removedStocks = new ArrayList<>();
    /**
     * Maps product code to display name; entries only accumulate, since updateDisplayNames merges
     * and nothing here removes them.
     */
    private Map<String, String> displayNames = new HashMap<>();

    private OnStockRemovedListener listener;

    public interface OnStockRemovedListener {

        void onStockRemoved(Stock stock);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((WatchListEditViewHolder) holder, position);
    }

    public WatchListEditAdapter(OnStockRemovedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Swaps the dragged and target stocks so the list order matches the rows after each move.
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        Collections.swap(stocks, from, to);
        notifyItemMoved(from, to);
        return true;
    }

    public void updateDisplayNames(Map<String, String> displays) {
        // Merges into the existing map, so a code supplied twice keeps the later name; every row
        // is then rebound to pick up the change.
        displayNames.putAll(displays);
        notifyDataSetChanged();
    }

    public WatchListEditViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_watchlist_edit_cell, parent, false);
        return new WatchListEditViewHolder(row);
    }

    public void bindItemViewHolder(WatchListEditViewHolder holder, int position) {
        holder.bind(stocks.get(position));
        bindTouchListener(holder, holder.getDragHandle());
        bindRevealClick(holder, R.dimen.watchlist_cell_offset);
        // Zeroing margins clears any left on a recycled row's front and back views.
        resetMargins(holder);
    }

    private void resetMargins(WatchListEditViewHolder holder) {
        ViewGroup.MarginLayoutParams rootParams = (ViewGroup.MarginLayoutParams) holder.getFrontView().getLayoutParams();
        rootParams.setMargins(0, 0, 0, 0);
        holder.getFrontView().setLayoutParams(rootParams);

        ViewGroup.MarginLayoutParams containerParams = (ViewGroup.MarginLayoutParams) holder.getBackView().getLayoutParams();
        containerParams.setMargins(0, 0, 0, 0);
        holder.getBackView().setLayoutParams(containerParams);
    }

    @Override
    public int getItemCount() {
        return stocks.size();
    }

    /**
     * Add a list of stocks to the adapter
     *
     * @param newStocks To be added stock
     */
    public void addStocks(List<Stock> newStocks) {
        // Appends to the current stocks; call clearStocks first to replace them.
        stocks.addAll(newStocks);
        notifyDataSetChanged();
    }

    /**
     * Clear all the existing stocks
     */
    public void clearStocks() {
        stocks.clear();
        // Also forgets earlier removals, so a fresh load starts with no pending removed stocks.
        removedStocks.clear();
        notifyDataSetChanged();
    }

    /**
     * Return all current stocks included in the list
     *
     * @return Current owned stocks in the list
     */
    public List<Stock> getStocks() {
        // Returns the live list rather than a copy.
        return stocks;
    }

    /**
     * Return all stocks which have been removed from the list.
     *
     * @return The removed stocks
     */
    public List<Stock> getRemovedStocks() {
        return removedStocks;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    public class WatchListEditViewHolder extends SwipeRevealViewHolder {

        ImageView removeButton;
        ImageView dragHandle;
        BaseTextView productCodeView;
        BaseTextView productNameView;
        View deleteButton;
        View rowRootView;

        public WatchListEditViewHolder(View itemView) {
            super(itemView);
            removeButton = (ImageView) itemView.findViewById(R.id.btnRemove);
            dragHandle = (ImageView) itemView.findViewById(R.id.btnDrag);
            productCodeView = (BaseTextView) itemView.findViewById(R.id.tvProductCode);
            productNameView = (BaseTextView) itemView.findViewById(R.id.tvProductName);
            deleteButton = itemView.findViewById(R.id.btnDelete);
            rowRootView = itemView.findViewById(R.id.rlRoot);

            i.a(deleteButton, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The listener is called while the stock is still in stocks at this position,
                    // so anything it reads through getStocks still includes it.
                    Stock stock = stocks.get(position);
                    removedStocks.add(stock);

                    if (listener != null) {
                        listener.onStockRemoved(stock);
                    }

                    stocks.remove(position);
                    WatchListEditAdapter.this.notifyItemRemoved(position);

                    openedPosition = -1;
                }
            });
        }

        public void bind(Stock stock) {
            String productCode = stock.getProductCode();
            productCodeView.setText(productCode);
            // A map entry for the product code wins; a code absent from the map falls back to the
            // stock's own watch-list display name.
            if (!displayNames.isEmpty() && displayNames.containsKey(productCode)) {
                productNameView.setText(displayNames.get(productCode));
            } else {
                productNameView.setText(stock.getWatchListDisplayName());
            }
        }

        public View getDragHandle() {
            return dragHandle;
        }

        @Override
        public View getClickableView() {
            return removeButton;
        }

        @Override
        public View getBackView() {
            return deleteButton;
        }

        @Override
        public View getFrontView() {
            return rowRootView;
        }
    }
}
