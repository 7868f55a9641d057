/*
 * Shows a caller-supplied list of titles as tappable rows and reports the tapped row's position to
 * the listener set through setOnItemClickListener. The titles are copied once at construction.
 * onCreateViewHolder and onBindViewHolder delegate to the public createGeneralViewHolder and
 * bindGeneralViewHolder, which inflate the shared general cell layout and bind one title per
 * position.
 */
package com.brivarex.mobile.stocktrading.logon.menu;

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

public class LogonMenuAdapter extends RecyclerView.Adapter<LogonMenuAdapter.GeneralMenuViewHolder> {

    private List<String> items = new ArrayList<>();

    public LogonMenuAdapter(List<String> items) {
        // addAll copies the entries into this adapter's own list, so later changes to the caller's
        // list do not change the rows. A null list throws here.
        this.items.addAll(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public LogonMenuAdapter.GeneralMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGeneralViewHolder(parent, viewType);
    }

    /**
     * A single view type: every row uses the general cell layout, whatever viewType is passed.
     */
    public GeneralMenuViewHolder createGeneralViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.view_logon_adapter_general_cell, parent, false);
        return new GeneralMenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GeneralMenuViewHolder holder, int position) {
        bindGeneralViewHolder(holder, position);
    }

    public void bindGeneralViewHolder(GeneralMenuViewHolder holder, int position) {
        // position lies within 0 to getItemCount() - 1 for any row RecyclerView binds, so
        // items.get does not go out of range.
        holder.bind(position, items.get(position));
    }

    public class GeneralMenuViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private View dividerView;
        private View cellView;

        public GeneralMenuViewHolder(View itemView) {
            super(itemView);
            this.cellView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            dividerView = itemView.findViewById(R.id.vDivider);
            // Uses the LIGHT ripple style, while the footer adapter's cells set no style.
            RippleBuilder rippleBuilder = new RippleBuilder(itemView.getContext());
            rippleBuilder.setView(itemView)
                    .setStyle(RippleBuilder.RippleStyle.LIGHT)
                    .build();
        }

        public void bind(final int position, String title) {

            // The handler captures this bind's position and reads listener only when tapped, so
            // setOnItemClickListener must run before the first tap.
            i.a(cellView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
            titleView.setText(title);
            // Row 0 hides its divider, and every later row shows it.
            dividerView.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
        }

    }

    private OnMenuItemClickListener listener;

    public void setOnItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnMenuItemClickListener {
        void onItemClick(int position);
    }

}
