/*
 * Shows a fixed list of strings as tappable RecyclerView rows and reports the tapped row's
 * position to a listener. The constructor copies the given items into the adapter's own list. Each
 * row shows its top divider only in the first position. A click stores the position in the public
 * selectedPosition field before calling back.
 */
package com.brivarex.mobile.stocktrading.watchlist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.List;

public class DropdownAdapter extends RecyclerView.Adapter {
    private List<String> items = new ArrayList<>();
    private OnItemSelectedListener selectionListener;
    /**
     * Stays -1 until the first click; the adapter never reads it back to style rows.
     */
    public int selectedPosition = -1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((DropdownViewHolder) holder, position);
    }

    public DropdownAdapter(List<String> items, OnItemSelectedListener selectionListener) {
        // Copies the entries into a new list, so later changes to the caller's list do not reach
        // the adapter.
        this.items.addAll(items);
        this.selectionListener = selectionListener;
    }

    public DropdownViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_dropdown_row, parent, false);
        return new DropdownViewHolder(view);
    }

    public void bindItemViewHolder(DropdownViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class DropdownViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public View dividerView;
        public View rootView;

        public DropdownViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            dividerView = itemView.findViewById(R.id.vDividerTop);

            new RippleBuilder(itemView.getContext()).a(rootView).c();
        }

        void bind(int position) {
            if (itemView != null && items != null) {
                String item = items.get(position);
                titleView.setText(item);
                // Only row 0 shows the top divider, giving the list a single leading line.
                dividerView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                i.a(rootView, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Reads the adapter position at click time rather than the position passed
                        // to bind, so it follows rows that have shifted since binding;
                        // RecyclerView reports NO_POSITION (-1) for a row being removed.
                        selectedPosition = getAdapterPosition();
                        if (selectionListener != null) {
                            selectionListener.onItemSelected(selectedPosition);
                        }
                    }
                });
            }
        }
    }

    public interface OnItemSelectedListener {

        void onItemSelected(int position);

    }
}
