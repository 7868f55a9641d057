/*
 * Backs an editable list of watch lists whose rows can be dragged to reorder, swiped open to show
 * a delete button, and tapped to rename. Every edit changes the adapter's own watchLists list, and
 * deleted entries move to removedWatchLists, so a caller reads the outcome through getWatchLists
 * and getRemovedWatchLists. Each bind hands the drag handle and offset dimension to
 * SwipeRevealAdapter's helpers. The inherited openedPosition is checked before a rename starts and
 * reset after a delete. Rename input is checked for empty and duplicate names, and failures go to
 * the OnWatchListActionListener.
 */
package com.brivarex.mobile.stocktrading.watchlist.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.DialogBuilder;
import com.brivarex.mobile.stocktrading.general.helper.SwipeRevealCallback.SwipeRevealAdapter;
import com.brivarex.mobile.stocktrading.general.helper.SwipeRevealCallback.SwipeRevealViewHolder;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.SelectWatchListData;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import security.threat.FdyyJv9r;

public class EditWatchListAdapter extends SwipeRevealAdapter {

    /**
     * Holds the watch lists in on-screen order; drags, deletes and renames all change it in place.
     */
    private final List<SelectWatchListData> watchLists = new ArrayList<>();
    /**
     * Gains one entry per delete and is never cleared in this adapter.
     */
    private final List<SelectWatchListData> removedWatchLists = new ArrayList<>();

    OnWatchListActionListener callback;
    private MarketType marketType;

    public interface OnWatchListActionListener {

        /**
         * Called when a rename would repeat a name already present in the list.
         */
        void onDuplicateName();

        void onEmptyName();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((EditWatchListViewHolder) holder, position);
    }

    public EditWatchListAdapter(OnWatchListActionListener callback, MarketType marketType) {
        this.callback = callback;
        this.marketType = marketType;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Swaps the dragged entry with the target and reports the move, keeping the backing list
        // in the same order as the rows on screen.
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        Collections.swap(watchLists, from, to);
        notifyItemMoved(from, to);
        return true;
    }

    public EditWatchListViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_watchlist_manage_edit_cell, parent, false);
        return new EditWatchListViewHolder(row);
    }

    public void bindItemViewHolder(EditWatchListViewHolder holder, int position) {
        holder.bind(watchLists.get(position));
        // The drag and reveal handlers are bound again on every bind so they belong to the holder
        // now showing this position. Margins are then reset on the recycled row.
        bindTouchListener(holder, holder.getDragHandle());
        bindRevealClick(holder, R.dimen.watchlist_cell_offset);
        resetMargins(holder);
    }

    /**
     * Zeroes all four margins on both the front row view and the delete button behind it.
     */
    private void resetMargins(EditWatchListViewHolder holder) {
        ViewGroup.MarginLayoutParams rootParams = (ViewGroup.MarginLayoutParams) holder.getFrontView().getLayoutParams();
        rootParams.setMargins(0, 0, 0, 0);
        holder.getFrontView().setLayoutParams(rootParams);

        ViewGroup.MarginLayoutParams containerParams = (ViewGroup.MarginLayoutParams) holder.getBackView().getLayoutParams();
        containerParams.setMargins(0, 0, 0, 0);
        holder.getBackView().setLayoutParams(containerParams);
    }

    @Override
    public int getItemCount() {
        return watchLists.size();
    }

    /**
     * Add a list of watch lists to the adapter
     *
     * @param newWatchLists new watch lists to be added
     */
    public void addWatchLists(List<SelectWatchListData> newWatchLists) {
        // Appends without clearing, so passing the same entries twice shows each of them twice.
        watchLists.addAll(newWatchLists);
        notifyDataSetChanged();
    }

    private boolean hasWatchListNamed(String watchListName) {
        for (SelectWatchListData watchList : watchLists) {
            // Exact, case-sensitive match against every current name, including the row being
            // renamed, so confirming a list's unchanged name is reported as a duplicate.
            if (watchList.watchListName.equals(watchListName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Return all current watch lists included in the list
     *
     * @return Current watch lists in the list
     */
    public List<SelectWatchListData> getWatchLists() {
        // Returns the live list rather than a copy, so the caller sees later edits and anything it
        // changes bypasses the notify calls.
        return watchLists;
    }

    /**
     * Return all watch lists which have been removed from the list.
     *
     * @return The removed watch lists
     */
    public List<SelectWatchListData> getRemovedWatchLists() {
        return removedWatchLists;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    public class EditWatchListViewHolder extends SwipeRevealViewHolder {
        ImageView removeButton;
        ImageView dragHandle;
        LinearLayout detailLayout;
        BaseTextView nameView;
        BaseTextView marketTypeView;
        View deleteButton;
        View rootView;

        public EditWatchListViewHolder(final View itemView) {
            super(itemView);
            removeButton = (ImageView) itemView.findViewById(R.id.btnRemove);
            dragHandle = (ImageView) itemView.findViewById(R.id.btnDrag);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.llWatchListDetail);
            nameView = (BaseTextView) itemView.findViewById(R.id.tvWatchListName);
            marketTypeView = (BaseTextView) itemView.findViewById(R.id.tvWatchListMarketType);
            deleteButton = itemView.findViewById(R.id.btnDelete);
            rootView = itemView.findViewById(R.id.rlRoot);

            i.a(detailLayout, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap while a row is open first tries to close it, and if the close succeeds
                    // the tap ends there with no rename.
                    if (openedPosition != -1 && closeOpenedItem()) {
                        return;
                    }

                    // Rows that are being removed and the default watch list cannot be renamed.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION || watchLists.get(getAdapterPosition()).isDefaultWatchList) {
                        return;
                    }

                    final int position = getAdapterPosition();
                    MarketType marketType = EditWatchListAdapter.this.marketType;
                    // The dialog gets the row's own market type when the position is inside the
                    // list, otherwise the adapter's market type.
                    if (watchLists.size() > position) {
                        marketType = watchLists.get(position).watchListMarketType;
                    }
                    DialogBuilder.showCreateWatchListDialog(itemView.getContext(), marketType,
                            itemView.getContext().getString(R.string.watchlist_create_watchlist_alert_title),
                            nameView.getText().toString(), false);
                    // The listener is set after the dialog is shown, and onCreate writes to the
                    // position captured when the row was tapped.
                    DialogBuilder.setDialogListener(new DialogBuilder.WatchListCreateListener() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void onCreate(String watchListName, MarketType marketType) {
                            // Checks run in order, empty name first and then duplicate. Only a
                            // name passing both updates the row text and the stored entry, with no
                            // notify call because the text view is set directly.
                            if (TextUtils.isEmpty(watchListName)) {
                                callback.onEmptyName();
                            } else if (hasWatchListNamed(watchListName)) {
                                callback.onDuplicateName();
                            } else {
                                nameView.setText(watchListName);
                                Logger.debug(FdyyJv9r.CG8wOp4p(2962), FdyyJv9r.CG8wOp4p(2963) + position);
                                Logger.debug(FdyyJv9r.CG8wOp4p(2964), FdyyJv9r.CG8wOp4p(2965) + watchLists.size());
                                watchLists.get(position).watchListName = watchListName;
                            }
                        }

                        @Override
                        public void onCancel() {
                            Logger.debug(FdyyJv9r.CG8wOp4p(2960), FdyyJv9r.CG8wOp4p(2961));
                        }
                    });
                }
            });

            i.a(deleteButton, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    Logger.debug(FdyyJv9r.CG8wOp4p(9250), FdyyJv9r.CG8wOp4p(9251) + position);

                    // The entry goes to removedWatchLists before it leaves watchLists.
                    // openedPosition is then set back to -1, the value the rename handler treats
                    // as no open row.
                    SelectWatchListData watchList = watchLists.get(position);
                    removedWatchLists.add(watchList);

                    watchLists.remove(position);
                    EditWatchListAdapter.this.notifyItemRemoved(position);

                    openedPosition = -1;
                }
            });
        }

        /**
         * Set the cell data
         *
         * @param watchList The watchList to display
         */
        public void bind(SelectWatchListData watchList) {
            nameView.setText(watchList.getWatchListName(itemView.getContext()));
            marketTypeView.setText(watchList.watchListMarketType.getName(itemView.getContext()));

            // Default watch lists hide the remove button, which getClickableView hands to the base
            // class.
            if (watchList.isDefaultWatchList) {
                removeButton.setVisibility(View.GONE);
            } else {
                removeButton.setVisibility(View.VISIBLE);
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
            return rootView;
        }
    }
}
