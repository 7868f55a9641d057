/*
 * Lists watch lists as single-choice rows, each showing its name, market type and item count, with
 * a checkbox on the selected row. The selection lives only in selectedIndex. setWatchLists sets it
 * from the caller, a row tap moves it and rebinds all rows, and getSelectedWatchList returns the
 * entry at that index. addWatchList appends a row, and getLastPosition gives the index of the last
 * row.
 */
package com.brivarex.mobile.stocktrading.watchlist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseCheckBox;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.SelectWatchListData;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.List;

import security.threat.FdyyJv9r;

public class WatchListManageTypeAdapter extends RecyclerView.Adapter {
    /**
     * setWatchLists replaces this with the caller's list instead of copying it, so addWatchList
     * then also appends to that caller list.
     */
    private List<SelectWatchListData> watchLists = new ArrayList<>();
    /**
     * -1 means no row is checked; otherwise it is a position in watchLists.
     */
    private int selectedIndex = -1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((WatchListManageTypeViewHolder) holder, position);
    }

    public void setWatchLists(List<SelectWatchListData> watchLists, int lastSelected) {
        this.watchLists = watchLists;
        // The caller's index becomes the checked row when the rows are rebound.
        selectedIndex = lastSelected;
        notifyDataSetChanged();
    }

    public WatchListManageTypeViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_watchlist_manage_type_cell, parent, false);
        return new WatchListManageTypeViewHolder(view);
    }

    public void bindItemViewHolder(WatchListManageTypeViewHolder holder, int position) {
        holder.bind(watchLists.get(position), position);
    }

    @Override
    public int getItemCount() {
        return watchLists.size();
    }

    /**
     * Adds a new watch list
     *
     * @param watchList The watch list to add
     */
    public void addWatchList(SelectWatchListData watchList) {
        watchLists.add(watchList);
        int count = watchLists.size();
        // Only the new last row is announced, so existing rows are not rebound; with three lists
        // before the call the insert is at position 3.
        notifyItemInserted(count - 1);
    }

    /**
     * Returns the currently selected {@link SelectWatchListData}
     *
     * @return The selected watch list, or null when there are none
     */
    public SelectWatchListData getSelectedWatchList() {
        if (watchLists == null || watchLists.isEmpty()) {
            return null;
        } else {
            // Answers from selectedIndex as last set by setWatchLists or a row tap.
            return watchLists.get(selectedIndex);
        }
    }

    /**
     * Returns the position of the last watch list type
     *
     * @return The index of the last watch list type
     */
    public int getLastPosition() {
        // Returns -1 when the list is empty.
        return watchLists.size() - 1;
    }

    public class WatchListManageTypeViewHolder extends RecyclerView.ViewHolder {
        BaseTextView titleView;
        BaseTextView marketTypeView;
        BaseTextView watchListCountView;
        BaseCheckBox checkBox;

        public WatchListManageTypeViewHolder(View itemView) {
            super(itemView);

            titleView = (BaseTextView) itemView.findViewById(R.id.tvTitle);
            marketTypeView = (BaseTextView) itemView.findViewById(R.id.tvMarketType);
            watchListCountView = (BaseTextView) itemView.findViewById(R.id.tvWatchListCount);
            checkBox = (BaseCheckBox) itemView.findViewById(R.id.cbSelected);
            i.a(itemView, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the checked row again does nothing. Tapping another row rebinds
                    // every row, because the previously checked row has to be cleared and its
                    // position is not kept.
                    if (selectedIndex != getAdapterPosition()) {
                        selectedIndex = getAdapterPosition();
                        WatchListManageTypeAdapter.this.notifyDataSetChanged();
                    }
                }
            });

            new RippleBuilder(itemView.getContext()).a(itemView).c();
        }

        /**
         * Set the cell data
         *
         * @param watchList The watch list to display
         */
        public void bind(SelectWatchListData watchList, int position) {
            titleView.setText(watchList.getWatchListName(itemView.getContext()));
            marketTypeView.setText(watchList.watchListMarketType.getName(itemView.getContext()));
            // Builds the count text by placing watchListItemCount between two fixed strings.
            watchListCountView.setText(FdyyJv9r.CG8wOp4p(310) + watchList.watchListItemCount + FdyyJv9r.CG8wOp4p(311));
            updateCheckState(position);
        }

        /**
         * Sets the checkbox state
         *
         * @param position The position of the cell
         */
        public void updateCheckState(int position) {
            // A row is checked only when its position equals selectedIndex, so at most one row is
            // checked.
            checkBox.setStatus(selectedIndex == position);
        }
    }
}
