/*
 * Flattens a map of mover types to their top movers into one list of rows for a RecyclerView, and
 * binds each row with a holder chosen by the row's class. setMovers stores the market, fills rows
 * (per type: a header, up to three stocks and a last-updated row, or an empty row; then one
 * reminder row), clears the superclass items and refreshes. While the superclass reports items,
 * counting, typing and binding go to the superclass instead. The holders read the adapter's rows,
 * marketType, showDivider and listener fields when they are created, bound or clicked.
 */
package com.brivarex.mobile.stocktrading.marketinfo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer.AccessibilityDelegateBuilder;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.ui.widget.DisclaimerView;
import com.brivarex.mobile.stocktrading.general.ui.widget.StockPriceView;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketTopMovers;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MoverType;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Lists top movers grouped by mover type, followed by a market disclaimer row.
 */
public class TopMoversAdapter2 extends ExchangeTypeAdapter {
    /**
     * Market from the last setMovers call. The empty-row text calls a method on it and the
     * reminder switches on it, so it must be non-null before those rows are created or bound.
     */
    private MarketType marketType;
    /**
     * Receives mover-type and stock taps. The click handlers dereference it with no null check, so
     * call setListener before any row can be tapped.
     */
    private MoversAdapter.MoversListener listener;
    /**
     * Read only when a last-updated holder is created, not when it is bound.
     */
    private boolean showDivider;
    /**
     * Mixes MoverType, MarketTopMovers.Details and the three marker item classes. The class of
     * each entry decides its view type.
     */
    private List<Object> rows = new ArrayList<>();

    /**
     * Rebuilds rows before clearItems() and notifyDataSetChanged() run, so the row list is
     * complete by the time either is called.
     */
    public void setMovers(MarketType marketType, LinkedHashMap<MoverType, MarketTopMovers> topMovers) {
        this.marketType = marketType;
        buildItems(topMovers);
        clearItems();
        notifyDataSetChanged();
    }

    /**
     * Example: type A has 5 stocks and type B has an empty list. The rows become [A, s0, s1, s2,
     * LastUpdated(A), B, Empty(B), Reminder], which is 8 rows.
     */
    private void buildItems(LinkedHashMap<MoverType, MarketTopMovers> topMovers) {
        rows.clear();
        // A null map leaves only the reminder row.
        if (topMovers != null) {
            // The LinkedHashMap keeps insertion order, so sections appear in the order the map was
            // filled.
            for (MoverType moverType : topMovers.keySet()) {
                rows.add(moverType);
                MarketTopMovers topMoverData = topMovers.get(moverType);

                // A null entry, a null stockList and an empty stockList are all treated as an
                // empty section.
                if (topMoverData != null && topMoverData.stockList != null && topMoverData.stockList.length != 0) {
                    // show at most 3 stocks per mover type
                    for (int i = 0; i < topMoverData.stockList.length && i < 3; i++) {
                        rows.add(topMoverData.stockList[i]);
                    }
                    // A last-updated row follows only a section that has stocks. Its time comes
                    // from that section's data.
                    rows.add(new LastUpdatedItem(topMoverData.exchangeUpdatedTime));
                } else {
                    // The placeholder carries the type so that the empty text can name it.
                    rows.add(new EmptyMoverItem(moverType));
                }
            }
        }
        // Appended even for a null or empty map. Because it always comes last, a header is never
        // the final row, which keeps the position + 1 lookup in MoverTypeViewHolder in range.
        rows.add(new ReminderItem());
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // These numbers must match the ones returned by getItemViewType.
        switch (viewType) {
            case 2:
                return new StockViewHolder(layoutInflater.inflate(R.layout.view_market_info_top_movers_cell, parent, false));
            case 3:
                return new MoverTypeViewHolder(layoutInflater.inflate(R.layout.view_market_info_top_movers_mover_type_cell, parent, false));
            case 4:
                return new LastUpdatedViewHolder(layoutInflater.inflate(R.layout.view_market_info_top_movers_last_updated_cell, parent, false));
            case 5:
                // The disclaimer text is set here and again on each bind, from the current marketType.
                return new ReminderViewHolder(layoutInflater.inflate(R.layout.view_market_info_top_movers_reminder_cell, parent, false), marketType);
            case 6:
                return new EmptyViewHolder(layoutInflater.inflate(R.layout.view_market_info_top_movers_empty_cell, parent, false));
            default:
                // Any other view type belongs to the superclass's own items.
                return super.onCreateViewHolder(parent, viewType);
        }

    }

    @Override
    public int getItemCount() {
        // rows is used only while hasItems() is false. Otherwise counting, typing and binding
        // all defer to the superclass.
        if (hasItems()) {
            return super.getItemCount();
        } else {
            // rows is initialised at declaration and only cleared afterwards, so this returns its
            // size.
            return rows == null ? 0 : rows.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (hasItems()) {
            return super.getItemViewType(position);
        } else {
            // Checks run in this order. Any entry matching none of the classes, which means a
            // stock Details row, falls through to type 2.
            Object item = rows.get(position);

            if (item instanceof ReminderItem) {
                return 5;
            } else if ((item instanceof EmptyMoverItem)) {
                return 6;
            } else if (item instanceof LastUpdatedItem) {
                return 4;
            } else if (item instanceof MoverType) {
                return 3;
            } else {
                return 2;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (hasItems()) {
            super.onBindViewHolder(holder, position);
        } else {
            ((BaseViewHolder) holder).bind(position);
        }
    }

    /**
     * Binds the rows again when the page comes back into view.
     */
    public void onPageShown() {
        // The data does not change; every row is bound again, which re-reads marketType and the
        // disclaimer text, for example.
        notifyDataSetChanged();
    }

    /**
     * Takes effect only for last-updated holders created after this call.
     */
    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public void setListener(MoversAdapter.MoversListener listener) {
        this.listener = listener;
    }

    /////////////////////////////
    // An inner class to store with Last Updated data separately
    /////////////////////////////
    private class LastUpdatedItem {
        /**
         * Raw time text of one section. It is formatted at bind time together with the market.
         */
        public String updatedTime = null;

        public LastUpdatedItem(String updatedTime) {
            this.updatedTime = updatedTime;
        }
    }

    /////////////////////////////
    // An inner class to create Reminder data. [no content]
    /////////////////////////////
    private class ReminderItem {
    }

    /////////////////////////////
    // An inner class to create Empty Movers data.
    /////////////////////////////
    private class EmptyMoverItem {
        /**
         * Lets the empty text name the section that has no stocks.
         */
        public MoverType moverType;

        public EmptyMoverItem(MoverType type) {
            moverType = type;
        }
    }


    /////////////////////////////
    // Empty Top Mover View Holder
    /////////////////////////////
    protected class EmptyViewHolder extends BaseViewHolder {
        private TextView emptyText;

        private EmptyViewHolder(View itemView) {
            super(itemView);
            emptyText = (TextView) itemView.findViewById(R.id.tvEmpty);
        }

        @Override
        protected void onBindContent(int position) {
            // Only EmptyMoverItem rows receive type 6, so this cast matches the row.
            MoverType entity = ((EmptyMoverItem) rows.get(position)).moverType;

            Context context = itemView.getContext();
            String type = MoverType.getTitleString(context, entity);
            String market = marketType.getTypeString(context);
            String text = context.getString(R.string.market_info_mover_type_detail_empty_record);
            // The template receives the mover-type title first and the market name second.
            String resultText = String.format(text, type, market);
            setEmptyText(resultText);
        }

        private void setEmptyText(String emptyText) {
            this.emptyText.setText(emptyText);
        }
    }

    /////////////////////////////
    // Reminder View Holder
    /////////////////////////////
    protected class ReminderViewHolder extends BaseViewHolder {
        /**
         * marketType here is the adapter's value at creation time, passed from onCreateViewHolder.
         */
        private ReminderViewHolder(View itemView, MarketType marketType) {
            super(itemView);
            DisclaimerView remindertext = (DisclaimerView) itemView.findViewById(R.id.tvReminder);
            remindertext.setDisclaimerText(getDisclaimerText(marketType));
        }

        @Override
        protected void onBindContent(int position) {
            ((DisclaimerView) itemView.findViewById(R.id.tvReminder)).setDisclaimerText(getDisclaimerText(marketType));
        }

        private String getDisclaimerText(MarketType marketType) {
            // A switch on a null enum throws NullPointerException. SHANGHAI and SHENZHEN share one
            // text, US has its own, and every other market gets the HK text.
            switch (marketType) {
                case SHANGHAI:
                case SHENZHEN:
                    return itemView.getContext().getString(R.string.market_info_top_mover_disclaimer_sh);
                case US:
                    return itemView.getContext().getString(R.string.market_info_top_mover_disclaimer_us);
                default:
                    return itemView.getContext().getString(R.string.market_info_top_mover_disclaimer_hk);
            }
        }

    }


    /////////////////////////////
    // Last Updated View Holder
    /////////////////////////////
    protected class LastUpdatedViewHolder extends BaseViewHolder {
        private TextView timeText;
        private View divider;

        @Override
        protected void onBindContent(int position) {
            LastUpdatedItem item = (LastUpdatedItem) rows.get(position);
            // The result depends on the market as well as on the raw time.
            String timeString = DateTimeUtils.formatLastUpdated(itemView.getContext(), marketType, item.updatedTime);
            setTimeText(timeString);
        }

        private LastUpdatedViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.tvMarketLastUpdate);
            divider = itemView.findViewById(R.id.vDivider);

            // Decided once, from the adapter's showDivider when the holder is created. A rebind
            // does not change it.
            if (showDivider)
                divider.setVisibility(View.VISIBLE);
            else
                divider.setVisibility(View.INVISIBLE);
        }


        private void setTimeText(String timeString) {
            this.timeText.setText(timeString);
        }
    }

    /////////////////////////////
    // Mover Type View Holder
    /////////////////////////////
    protected class MoverTypeViewHolder extends BaseViewHolder {
        private TextView titleText;
        private ImageView arrowView;
        /**
         * Holds the type bound last, so the click handler reports the header this reused holder
         * currently shows.
         */
        private MoverType moverType;

        @Override
        protected void onBindContent(int position) {
            moverType = (MoverType) rows.get(position);
            setTitle(moverType);
            // The next row is either a stock (the section has data) or an EmptyMoverItem. Example:
            // rows [A, Empty(A), …] give isEmpty true for A.
            boolean isEmpty = !(rows.get(position + 1) instanceof MarketTopMovers.Details);
            setEmptyState(isEmpty);
        }

        private MoverTypeViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tvTopMoversMoverType);
            arrowView = (ImageView) itemView.findViewById(R.id.ivArrow);
            new RippleBuilder(itemView.getContext())
                    .setView(itemView)
                    .apply();
        }

        void setTitle(MoverType title) {
            String s = MoverType.getTitleString(itemView.getContext(), title);
            // TextUtils.isEmpty also covers null, in which case the previously shown title stays.
            if (!TextUtils.isEmpty(s)) {
                titleText.setText(s);
            }
        }

        void setEmptyState(boolean isEmpty) {
            // INVISIBLE hides the arrow but keeps its space, and null is passed in place of a
            // click handler.
            if (isEmpty) {
                arrowView.setVisibility(View.INVISIBLE);
                com.appdynamics.eumagent.runtime.i.a(itemView, (View.OnClickListener) null);
            } else {
                arrowView.setVisibility(View.VISIBLE);
                com.appdynamics.eumagent.runtime.i.a(itemView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the moverType field when tapped, not when the handler was created.
                        listener.onMoverTypeClick(moverType);
                    }
                });

                // Link text is attached only in the non-empty state, using the title that setTitle
                // has just written.
                AccessibilityDelegateBuilder.forView(itemView)
                        .setLinkText(itemView.getContext(), titleText.getText().toString())
                        .attach();
            }
        }
    }

    /////////////////////////////
    // Stock Detail View Holder
    /////////////////////////////
    protected class StockViewHolder extends BaseViewHolder {
        private TextView symbolText;
        private TextView productNameText;
        private StockPriceView priceView;

        @Override
        protected void onBindContent(int position) {
            // Only Details rows fall through to type 2, so this cast matches the row.
            MarketTopMovers.Details item = (MarketTopMovers.Details) rows.get(position);
            bindDetails(item, marketType);
        }

        @Override
        protected void onBindAccessibility(int position) {
            // Reads text already put into the views by onBindContent, which relies on the order in
            // bind().
            String symbol = symbolText.getText().toString();
            String productName = productNameText.getText().toString();
            String lastPrice = priceView.getPriceText();
            String changeAmount = priceView.getPriceNetChangeText();
            String changePercent = priceView.getPriceRateOfChangeText();
            String baseText = itemView.getContext().getString(R.string.accessibility_market_indices_adapter_item);
            // Format arguments, in order: symbol, product name, last price, change amount, change
            // percent.
            String resultText = String.format(baseText, symbol, productName, lastPrice, changeAmount, changePercent);

            if (!TextUtils.isEmpty(resultText))
                AccessibilityDelegateBuilder.forView(itemView)
                        .setLinkText(itemView.getContext(), resultText)
                        .attach();
        }

        private StockViewHolder(View itemView) {
            super(itemView);

            symbolText = (TextView) itemView.findViewById(R.id.tvTopMoversSymbol);
            productNameText = (TextView) itemView.findViewById(R.id.tvTopMoversProductName);
            priceView = (StockPriceView) itemView.findViewById(R.id.rlStockPriceView);
            new RippleBuilder(itemView.getContext())
                    .setView(itemView)
                    .apply();
        }

        private void bindDetails(final MarketTopMovers.Details details, MarketType marketType) {
            // With null details the views keep whatever this recycled holder showed before.
            if (details == null) {
                return;
            }

            setSymbol(details.symbol);
            setProductName(details.productName);
            priceView.setPrice(details.lastPrice, marketType);
            priceView.setPriceChange(details.changeAmount, details.changePercent, marketType);


            com.appdynamics.eumagent.runtime.i.a(itemView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the adapter's marketType as it is at tap time, not the parameter passed
                    // to bindDetails.
                    listener.onMoverClick(details, TopMoversAdapter2.this.marketType);
                }
            });
        }

        private void setSymbol(String symbol) {
            // A missing symbol shows the shared "not available" string.
            if (symbol == null) {
                symbol = itemView.getContext().getString(R.string.common_not_available);
            }
            this.symbolText.setText(symbol);
        }

        private void setProductName(String productName) {
            if (productName == null) {
                productName = itemView.getContext().getString(R.string.common_not_available);
            }
            this.productNameText.setText(productName);
        }
    }

    /////////////////////////////
    // Base Top Movers ViewHolder class
    /////////////////////////////
    protected abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * final, so subclasses cannot reorder the steps. Content comes first because the
         * accessibility step reads the views' text.
         */
        protected final void bind(int position) {
            onBindContent(position);
            onBindAccessibility(position);
        }

        /**
         * Empty default, so each holder overrides only the steps it needs.
         */
        protected void onBindContent(int position) {
        }

        protected void onBindAccessibility(int position) {
        }
    }
}
