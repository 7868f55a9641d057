/*
 * Feeds a RecyclerView list that starts with one fixed "create" row followed by one row per watch
 * list, each drawn as a BaseCell added into an inflated container layout. getItemViewType maps
 * position 0 to the create row and every later position to a watch-list row, so the list index is
 * always position minus one. Clicks on either kind of row go to the WatchListSelectListener, which
 * is read when the click happens, so it can be set or replaced after rows are bound.
 */
package com.brivarex.mobile.stocktrading.watchlist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer.AccessibilityDelegateBuilder;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseCell;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.SelectWatchListData;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.List;

public class WatchListSelectAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty, so getItemCount is 1 (only the create row) until setWatchLists is called;
     * setWatchLists keeps the caller's list reference rather than a copy.
     */
    private List<SelectWatchListData> watchLists = new ArrayList<>();
    /**
     * Read inside both holders' click handlers at click time; while it is null, clicks on either
     * row kind do nothing.
     */
    public WatchListSelectListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both row kinds inflate the same container layout and each holder adds its own BaseCell
        // into it, so the view type only decides which holder wraps the view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_empty_cell_container, parent, false);
        switch (viewType) {
            case ItemType.CREATE:
                return new CreateWatchListHolder(view);
            case ItemType.WATCHLIST:
                return new WatchListItemHolder(view);
        }
        // getItemViewType returns only the two ItemType values, so this line is reached only for
        // some other view type.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The create row needs no binding because its cell is fully set up in its constructor.
        // Watch-list rows are offset by one: position 1 binds watchLists.get(0) and position 3
        // binds get(2).
        if (holder instanceof WatchListItemHolder) {
            ((WatchListItemHolder) holder).bind(watchLists.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the create row: 2 watch lists give a count of 3, and an empty list
        // still gives 1.
        return watchLists.size() + 1;
    }

    public void setWatchLists(List<SelectWatchListData> watchLists) {
        this.watchLists = watchLists;
        // A full refresh, so every visible row is rebound against the new list.
        notifyDataSetChanged();
    }

    public void setListener(WatchListSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the create row; the <= also sends any negative position, such as
        // NO_POSITION, to CREATE.
        if (position <= 0) {
            return ItemType.CREATE;
        } else {
            return ItemType.WATCHLIST;
        }
    }

    public interface WatchListSelectListener {
        void onCreateClicked();
        void onWatchListSelected(SelectWatchListData watchList);
    }

    /**
     * Compile-time int constants, so they can serve as case labels in onCreateViewHolder.
     */
    private class ItemType {
        static final int CREATE = 0;
        static final int WATCHLIST = 1;
    }

    public class CreateWatchListHolder extends RecyclerView.ViewHolder {
        private BaseCell createCell;
        private LinearLayout container;

        /**
         * The create row's icon, text and click handler never depend on data, so everything is set
         * once here and onBindViewHolder skips this holder.
         */
        public CreateWatchListHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.textViewContainer);
            createCell = new BaseCell(itemView.getContext());
            createCell.setHeight(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.watchlist_cell_height));
            createCell.setIsShowArrow(false);
            createCell.setIconImage(R.drawable.btn_add);
            createCell.setLeftText(itemView.getContext().getString(R.string.watchlist_config_create_long));
            createCell.setIsShowTopDivider(false);
            createCell.setBgResource(R.drawable.color_cell_background_dark_bg);
            createCell.setButtonListener(new BaseCell.OnCellClickListener() {
                @Override
                public void onCellClick(BaseCell cell) {
                    if (listener != null) {
                        listener.onCreateClicked();
                    }
                }
            });
            container.addView(createCell);

            // The accessibility link text is read back from the cell, so it matches the label
            // shown.
            AccessibilityDelegateBuilder.forView(itemView).setLinkText(itemView.getContext(), createCell.getLeftText()).attach();
            new RippleBuilder(itemView.getContext())
                    .setTargetView(createCell)
                    .setStyle(RippleBuilder.RippleStyle.LIGHT)
                    .apply();
        }

    }

    public class WatchListItemHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        BaseCell cell;

        /**
         * The cell is built once per holder; its text, click handler and accessibility text change
         * in bind each time the holder is reused for another watch list.
         */
        public WatchListItemHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.textViewContainer);

            cell = new BaseCell(itemView.getContext());
            cell.setHeight(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.watchlist_cell_height));
            cell.setIsShowArrow(false);
            // Unlike the create row, these rows draw a top divider, inset by the same padding on
            // both ends.
            cell.setIsShowTopDivider(true);
            int padding = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.general_tiny_margin_5px);
            cell.setDividerPadding(padding, padding);
            cell.setBgResource(R.drawable.color_cell_background_dark_bg);

            container.addView(cell);

            new RippleBuilder(itemView.getContext())
                    .setTargetView(cell)
                    .setStyle(RippleBuilder.RippleStyle.LIGHT)
                    .apply();
        }

        public void bind(final SelectWatchListData watchList) {
            cell.setLeftTextMaxLines(3);
            cell.setLeftText(watchList.getWatchListName(itemView.getContext()));
            // A new click listener on every bind, so a recycled holder reports the watch list it
            // now shows, not the one it showed before.
            cell.setButtonListener(new BaseCell.OnCellClickListener() {
                @Override
                public void onCellClick(BaseCell cell) {
                    if (listener != null) {
                        listener.onWatchListSelected(watchList);
                    }
                }
            });

            // Built after setLeftText so the accessibility text follows the newly bound name.
            AccessibilityDelegateBuilder builder = AccessibilityDelegateBuilder.forView(itemView)
                    .setLinkText(itemView.getContext(), cell.getLeftText());
            builder.attach();
        }
    }

}
