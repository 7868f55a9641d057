/*
 * Lists the stocks of one mover type followed by a single reminder row. setData keeps the first
 * entry its map's iterator yields, together with the market and exchange types, or clears
 * everything when MarketTopMovers.isEmptyData reports the data empty; both paths refresh the list.
 * Each stock row is a TopMoverHolder bound with its Details and a click handler that reports it to
 * the listener. The last row is a reminder whose text depends on the market type.
 */
package com.brivarex.mobile.stocktrading.marketinfo.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.ui.widget.DisclaimerView;
import com.brivarex.mobile.stocktrading.general.ui.widget.StockPriceView;
import com.brivarex.mobile.stocktrading.marketinfo.entity.ExchangeType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketTopMovers;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MoverType;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.Map;

public class TopMoversAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private MarketType marketType;
    private ExchangeType exchangeType;
    private MoverType moverType;

    private TopMoverClickListener listener;

    private MarketTopMovers topMovers;

    /**
     * Used only to resolve the product-name text color.
     */
    private Context context;

    public TopMoversAdapter(Context context) {
        this.context = context;
    }

    public void setData(MarketType marketType, ExchangeType exchangeType, Map<MoverType, MarketTopMovers> data) {
        if (!MarketTopMovers.isEmptyData(data)) {
            this.marketType = marketType;
            this.exchangeType = exchangeType;
            // Which entry is taken depends on the map's iteration order; for a map with several
            // keys, the others are ignored.
            moverType = data.keySet().iterator().next();
            topMovers = data.get(moverType);
            notifyDataSetChanged();
        } else {
            clear();
        }
    }

    /**
     * With topMovers null, getItemCount returns 0, so no rows are bound and getItemViewType, which
     * dereferences topMovers, is never asked for a type.
     */
    public void clear() {
        marketType = null;
        exchangeType = null;
        moverType = null;
        topMovers = null;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 0:
                return new TopMoverHolder(inflater.inflate(R.layout.view_market_info_top_movers_cell, parent, false));
            case 1:
                // The reminder text is set when the holder is created and again on each bind, from
                // marketType at that moment. marketType must be non-null then, or the switch throws.
                return new TopMoversReminderHolder(inflater.inflate(R.layout.view_market_info_top_movers_reminder_cell, parent, false), marketType);
            default:
                return new TopMoverHolder(inflater.inflate(R.layout.view_market_info_top_movers_cell, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        if (h instanceof TopMoverHolder) {
            // Positions below topMovers.getItemCount() index straight into stockList. The reminder
            // row is not a TopMoverHolder, so it is bound in the branch below.
            final MarketTopMovers.Details details = topMovers.stockList[position];
            ((TopMoverHolder) h).bind(details, marketType);
            // A new handler is built on every bind, capturing this row's Details. marketType is
            // read from the adapter field at tap time, and listener must be set by then because it
            // is used without a null check.
            i.a(h.itemView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMoverClick(details, marketType);
                }
            });

            // GONE drops the divider's space under the last stock row, just above the reminder.
            h.itemView.findViewById(R.id.vDivider).setVisibility(isLastRow(position) ? View.GONE : View.VISIBLE);
        } else if (h instanceof TopMoversReminderHolder) {
            ((DisclaimerView) h.itemView.findViewById(R.id.tvReminder))
                    .setDisclaimerText(((TopMoversReminderHolder) h).getReminderText(marketType));
        }
    }

    /**
     * Subtracts 2: one for the reminder row and one for zero-based positions. Example: 4 movers
     * give 5 rows, so position 3 is the last stock row.
     */
    private boolean isLastRow(int position) {
        return position == getItemCount() - 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position at or past the stock count is the reminder, and only position
        // getItemCount() - 1 exists there.
        if (position < topMovers.getItemCount()) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the reminder row, and all stocks are listed without a cap. With the data
        // cleared there are no rows, not even the reminder.
        return topMovers == null ? 0 : topMovers.getItemCount() + 1;
    }

    public void setListener(TopMoverClickListener listener) {
        this.listener = listener;
    }

    public interface TopMoverClickListener {
        void onMoverClick(MarketTopMovers.Details details, MarketType marketType);
    }

    protected class TopMoversReminderHolder extends RecyclerView.ViewHolder {

        private TopMoversReminderHolder(View itemView, MarketType marketType) {
            super(itemView);

            DisclaimerView reminderView = (DisclaimerView) itemView.findViewById(R.id.tvReminder);
            reminderView.setDisclaimerText(getReminderText(marketType));
        }

        /**
         * There is no null check: Shanghai and Shenzhen share one text, US has its own, and every
         * other market gets the _hk text.
         */
        private String getReminderText(MarketType marketType) {
            int res;
            switch (marketType) {
                case SHANGHAI:
                case SHENZHEN:
                    res = R.string.market_info_top_mover_disclaimer_sh;
                    break;
                case US:
                    res = R.string.market_info_top_mover_disclaimer_us;
                    break;
                default:
                    res = R.string.market_info_top_mover_disclaimer_hk;
                    break;
            }
            return itemView.getContext().getString(res);
        }
    }

    private class TopMoverHolder extends RecyclerView.ViewHolder {

        private TextView symbolView;
        private TextView nameView;
        private StockPriceView priceView;

        private TopMoverHolder(View itemView) {
            super(itemView);

            this.symbolView = (TextView) itemView.findViewById(R.id.tvTopMoversSymbol);
            this.nameView = (TextView) itemView.findViewById(R.id.tvTopMoversProductName);
            this.priceView = (StockPriceView) itemView.findViewById(R.id.rlStockPriceView);
            new RippleBuilder(itemView.getContext()).setView(itemView).apply();
        }

        /**
         * details is dereferenced directly, so a null array entry throws here.
         */
        private void bind(MarketTopMovers.Details details, MarketType marketType) {
            setSymbol(details.symbol);
            setProductName(details.productName);

            priceView.setPrice(details.lastPrice, marketType);
            priceView.setPriceChange(details.changeAmount, details.changePercent, marketType);
        }

        private void setSymbol(String symbol) {
            if (symbol == null) {
                symbol = itemView.getContext().getString(R.string.common_not_available);
            }
            symbolView.setText(symbol);
        }

        private void setProductName(String productName) {
            if (productName == null) {
                productName = itemView.getContext().getString(R.string.common_not_available);
            }
            nameView.setText(productName);
            // The color is set on every bind, from the adapter's context rather than the view's.
            nameView.setTextColor(ContextCompat.getColor(context, R.color.hsbc_description));
        }
    }
}
