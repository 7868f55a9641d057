/*
 * Lists top-mover quotes, each showing symbol, name, price and change, and ends the list with one
 * reminder row whose disclaimer text depends on the market type. Positions 0 to n-1 are quote rows
 * and position n is the reminder. An empty list gives no rows at all, not a lone reminder.
 * setQuotes records the market type, replaces the quotes and notifies the RecyclerView, and the
 * holders read quotes and marketType from the adapter when they bind. A tap on a quote row reports
 * the quote at that row's current position to the click listener.
 */
package com.brivarex.mobile.stocktrading.news.adapter;

import android.content.Context;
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
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.List;

public class QuoteTopMoversAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list is final, so setQuotes and clearQuotes change its contents instead of replacing it.
     */
    final List<QuoteDetail.PriceQuote> quotes = new ArrayList<>();
    QuoteClickListener clickListener;
    /**
     * Shared by every row. setQuotes sets it before the new quotes are shown.
     */
    MarketType marketType;

    public QuoteTopMoversAdapter (QuoteClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == REMINDER) {
            View reminderView = inflater.inflate(R.layout.view_market_info_top_movers_reminder_cell, parent, false);
            // The reminder text is set here from the marketType current at creation and is set
            // again on each bind, so a reused reminder row follows a market change.
            viewHolder = new ReminderViewHolder(reminderView, marketType);
        } else {
            View view = inflater.inflate(R.layout.view_market_info_top_movers_cell, parent, false);
            viewHolder = new TopMoverViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, so the cast matches the holder that
        // onCreateViewHolder made for that type.
        if (getItemViewType(position) != REMINDER) {
            ((TopMoverViewHolder) holder).bind(position, marketType);
        } else {
            ((ReminderViewHolder) holder).bind(marketType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 4 quotes getItemCount is 5, positions 0 to 3 are NORMAL and position 4 is
        // REMINDER.
        if (position == quotes.size()) {
            return REMINDER;
        }
        return NORMAL;
    }


    @Override
    public int getItemCount() {
        // No reminder row is shown when there are no quotes.
        if (quotes == null || quotes.size() == 0) {
            return 0;
        }
        else {
            return quotes.size() + 1 ;   // +1 for reminder
        }
    }

    public void setQuotes(MarketType marketType, List<QuoteDetail.PriceQuote> quotes) {
        // Set before the notify calls so that rebound rows use the new market.
        this.marketType = marketType;
        // clearQuotes sends its own notify for the emptied list, and the notify below covers the
        // added quotes.
        clearQuotes();
        this.quotes.addAll(quotes);
        notifyDataSetChanged();
    }

    public void clearQuotes() {
        quotes.clear();
        notifyDataSetChanged();
    }

    private static final int NORMAL = 0;
    private static final int REMINDER = 1;

    public interface QuoteClickListener {
        void onQuoteClick(QuoteDetail.PriceQuote priceQuote);
    }

    protected class ReminderViewHolder extends RecyclerView.ViewHolder {
        private DisclaimerView reminderView;

        private ReminderViewHolder(View v, MarketType marketType) {
            super(v);
            reminderView = (DisclaimerView) v.findViewById(R.id.tvReminder);
            reminderView.setDisclaimerText(getDisclaimerText(marketType));
        }

        private void bind(MarketType marketType) {
            reminderView.setDisclaimerText(getDisclaimerText(marketType));
        }



        protected String getDisclaimerText(MarketType marketType) {
            // A switch on a null enum throws NullPointerException, so this needs a non-null market
            // type. CHINA, SHANGHAI and SHENZHEN share one text, US has its own, and every other
            // market gets the _hk string.
            switch (marketType) {
                case CHINA:
                case SHANGHAI:
                case SHENZHEN:
                    return itemView.getContext().getString(R.string.news_details_disclaimer_cn);
                case US:
                    return itemView.getContext().getString(R.string.news_details_disclaimer_us);
                default:
                    return itemView.getContext().getString(R.string.news_details_disclaimer_hk);
            }
        }
    }

    protected class TopMoverViewHolder extends RecyclerView.ViewHolder {
        private TextView symbolView;
        private TextView nameView;
        private StockPriceView priceView;
        private View dividerView;

        protected TopMoverViewHolder(View v) {
            super(v);
            this.symbolView = (TextView) v.findViewById(R.id.tvTopMoversSymbol);
            this.nameView = (TextView) v.findViewById(R.id.tvTopMoversProductName);
            this.priceView = (StockPriceView) v.findViewById(R.id.rlStockPriceView);
            this.dividerView = v.findViewById(R.id.vDivider);

            i.a(v, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // The position is read at tap time, and a tap is ignored while the row has no
                    // adapter position.
                    if (clickListener != null && position != RecyclerView.NO_POSITION) {
                        clickListener.onQuoteClick(quotes.get(position));
                    }
                }
            });

            new RippleBuilder(v.getContext()).setView(v).apply();
        }

        protected void bind(int position, MarketType marketType) {
            // With no market type the method returns early and leaves the row's previous content
            // in place.
            if (marketType == null) {
                return;
            }
            Context context = itemView.getContext();
            setSymbol(context, quotes.get(position).symbol);
            setName(context, quotes.get(position).companyName);
            priceView.setPrice(quotes.get(position).nominalPrice, marketType);
            priceView.setPriceChange(quotes.get(position).getChangeAmount(), quotes.get(position).getChangePercent(), marketType);
            // Only the row at quotes.size()-2 hides its divider. With 4 quotes that is position 2,
            // and every other quote row shows its divider.
            if (position == quotes.size()-2) {
                dividerView.setVisibility(View.GONE);
            }
            else {
                dividerView.setVisibility(View.VISIBLE);
            }
        }

        protected void setSymbol(Context context, String symbol) {
            // A null value is replaced by the not-available text. With no context, the null is
            // passed to setText unchanged.
            if (symbol == null && context != null) {
                symbol = context.getString(R.string.common_not_available) ;
            }
            symbolView.setText(symbol);
        }

        protected void setName(Context context, String name) {
            if (name == null && context != null) {
                name = context.getString(R.string.common_not_available);
            }
            nameView.setText(name);
        }
    }
}
