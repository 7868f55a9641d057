/*
 * A RecyclerView adapter that shows a list of exchange-type entries as single text cells and
 * passes a tapped entry to a listener. setItems copies the given entries into the adapter's own
 * list and refreshes. Each bind looks the entry up by position, shows its type text, stores the
 * entry as the view's tag and adjusts the top margin. HeatMapAdapter extends this class and uses
 * hasItems and clearItems to decide whether it shows these entries or its own heat map cells.
 */
package com.brivarex.mobile.stocktrading.marketinfo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.marketinfo.entity.TypeStringProvider;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.List;

import security.threat.StringDecoder;

public class ExchangeTypeAdapter extends RecyclerView.Adapter {
    /**
     * Shared by all instances and returned for every position. HeatMapAdapter hands any type
     * outside its own 2 to 6 back to this class's onCreateViewHolder.
     */
    protected static int itemViewType;

    static {
        StringDecoder.initClass(ExchangeTypeAdapter.class);
    }

    public interface OnExchangeTypeClickListener<MarketBT extends TypeStringProvider> {
        void onExchangeTypeClick(MarketBT item);
    }

    private final List<TypeStringProvider> items = new ArrayList<>();
    private OnExchangeTypeClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ExchangeTypeViewHolder(
                inflater.inflate(R.layout.view_market_info_exchange_type_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ExchangeTypeViewHolder) {
            ((ExchangeTypeViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return itemViewType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The list is cleared before adding, so old and new entries are never mixed; a null list makes
     * addAll throw after the clear has already emptied the adapter.
     */
    public void setItems(List<TypeStringProvider> itemArgs) {
        items.clear();
        items.addAll(itemArgs);
        notifyDataSetChanged();
    }

    protected boolean hasItems() {
        return items.size() != 0;
    }

    protected void clearItems() {
        items.clear();
    }

    protected class ExchangeTypeViewHolder extends RecyclerView.ViewHolder {

        private TextView exchangeTypeText;

        public ExchangeTypeViewHolder(View itemView) {
            super(itemView);
            Context context = itemView.getContext();
            exchangeTypeText = (TextView) itemView.findViewById(R.id.tvExchangeType);
            new RippleBuilder(context).setView(itemView).build();
        }

        protected void bind(int position) {
            TypeStringProvider item = items.get(position);
            setTypeText(item.getTypeString(itemView.getContext()));
            itemView.setTag(item);
            // The listener reads the entry back from the view's tag instead of capturing it, so it
            // reports the entry the view was last bound to.
            i.a(itemView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onExchangeTypeClick((TypeStringProvider) v.getTag());
                    }
                }
            });
            updateMargin();
        }

        /**
         * Only adapter position 0 gets the small top margin. Every other row is set back to zero,
         * because a recycled view can still carry the first row's margin.
         */
        private void updateMargin() {
            RecyclerView.LayoutParams linearLayoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (getAdapterPosition() == 0) {
                linearLayoutParams.topMargin = itemView.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.general_small_margin_10px);
            } else {
                linearLayoutParams.topMargin = 0;
            }
            itemView.setLayoutParams(linearLayoutParams);
        }

        private void setTypeText(String typeText) {
            // A missing type string shows the not-available text instead of an empty cell.
            if (typeText == null) typeText = itemView.getContext().getString(R.string.common_not_available);
            exchangeTypeText.setText(typeText);
        }
    }

    public void setOnExchangeTypeClickListener(OnExchangeTypeClickListener onExchangeTypeClickListener) {
        listener = onExchangeTypeClickListener;
    }
}
