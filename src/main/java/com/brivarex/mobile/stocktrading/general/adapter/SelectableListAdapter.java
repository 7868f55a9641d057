/*
 * Shows a list of strings in rows built from a layout the caller chooses, highlighting one
 * selected row. The constructor takes the items and the initial selection. onBindViewHolder
 * colours the row background, sets the title and hides the top divider on the first row. It also
 * attaches a click handler that reports the tapped position to OnItemSelectedListener and records
 * it as the selection.
 */
package com.brivarex.mobile.stocktrading.general.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.List;

public class SelectableListAdapter extends RecyclerView.Adapter<SelectableListAdapter.SelectableItemViewHolder> {
    private Context context;
    private int layoutResId;
    /**
     * The constructor replaces this list. getItemCount and onBindViewHolder read it directly, so
     * it must be non-null.
     */
    private List<String> items = new ArrayList<>();
    private OnItemSelectedListener listener;
    /**
     * -1 means no row is selected. In that case onBindViewHolder leaves row backgrounds as the
     * layout defines them.
     */
    private int selectedPosition = -1;

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public SelectableListAdapter(Context context, int layoutResId, List<String> items, int selectedPosition) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.items = items;
        this.selectedPosition = selectedPosition;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public SelectableItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate from a layout
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // The layout must contain views with ids llWhole (a LinearLayout), vDividerTop and
        // tvTitle, which the view holder looks up.
        View itemView = layoutInflater.inflate(layoutResId, parent, false);
        return new SelectableItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SelectableItemViewHolder holder, final int position) {
        if (selectedPosition != -1) {
            if (selectedPosition == position) {
                holder.whole.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.hsbc_lightbg));
            } else {
                holder.whole.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorTransparent));
                int oldSelectedPosition = selectedPosition;
            }
        }
        String item = items.get(position);
        holder.titleView.setText(item);
        // Row 0 has no top divider, so there is no line above the first item.
        holder.dividerTop.setVisibility((position == 0) ? View.GONE : View.VISIBLE);

        // The handler captures the position the row was bound with, so a click reports that index.
        i.a(holder.itemView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(position);
                    // The selection is recorded only when a listener is set. No rows are redrawn
                    // here, so the highlight follows the new position only when rows are next
                    // bound.
                    selectedPosition = position;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class SelectableItemViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private LinearLayout whole;
        private View dividerTop;
        private TextView titleView;

        public SelectableItemViewHolder(View view) {
            super(view);
            this.itemView = view;
            whole = (LinearLayout) view.findViewById(R.id.llWhole);
            dividerTop = view.findViewById(R.id.vDividerTop);
            titleView = (TextView) view.findViewById(R.id.tvTitle);
            // The ripple is applied to the title view, not to the whole row.
            new RippleBuilder(view.getContext()).setView(titleView).apply();
        }
    }


}
