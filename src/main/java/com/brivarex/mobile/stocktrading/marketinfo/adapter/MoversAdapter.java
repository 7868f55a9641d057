/*
 * Builds a top-movers section as a flat list: a mover-type header at position 0, up to three stock
 * rows, then a last-updated row, or an empty-state row when there are no movers, plus an optional
 * trailing reminder row. getItemCount derives the row count from topMovers and three flags.
 * getItemViewType assigns each position a type by testing the reminder, empty, last-updated and
 * header positions in that order. createViewHolderForType turns the type into a holder, and each
 * holder's onBind reads the adapter's shared fields before the row announces its content for
 * accessibility.
 */
package com.brivarex.mobile.stocktrading.marketinfo.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.ui.widget.DisclaimerView;
import com.brivarex.mobile.stocktrading.general.ui.widget.StockPriceView;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketTopMovers;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MoverType;

import hk.com.hsbc.hsbchkeasyinvest.R;

public class MoversAdapter extends RecyclerView.Adapter {

    /**
     * Read by the holders at bind or creation time; the empty row calls a method on it, so it must
     * be non-null when that row is bound.
     */
    private MarketType marketType;
    private MoverType moverType;
    private MarketTopMovers topMovers;
    private MoversListener listener;
    /**
     * Layout flags: showEmpty adds an empty-state row when there are no movers, showDivider is
     * applied when a last-updated holder is created, and showReminder appends a reminder row at
     * the end.
     */
    private boolean showEmpty;
    private boolean showDivider;
    private boolean showReminder;

    /**
     * Callbacks for a tap on a stock row, which passes its Details and the current market type,
     * and for a tap on the header, which passes the mover type.
     */
    public interface MoversListener {
        void onMoverClick(MarketTopMovers.Details details, MarketType marketType);

        void onMoverTypeClick(MoverType moverType);
    }

    public MoversHolder createMoversHolder(ViewGroup parent, int viewType) {
        return createViewHolderForType(viewType, parent);
    }

    protected abstract class MoversHolder extends RecyclerView.ViewHolder {
        public MoversHolder(View itemView) {
            super(itemView);
        }

        protected final void bind(int position) {
            onBind(position);
            // After the bind has put in a view all required info,
            // announce the updated item.
            announceForAccessibility(position);
        }

        protected void onBind(int position) {
        }

        protected void announceForAccessibility(int position) {
        }
    }

    /**
     * The reminder text is set only in the constructor, so a recycled holder keeps the text for
     * the market type that was current when it was created.
     */
    protected class MoversReminderHolder extends MoversHolder {

        private MoversReminderHolder(View itemView, MarketType marketType) {
            super(itemView);

            DisclaimerView reminderView = (DisclaimerView) itemView.findViewById(R.id.tvReminder);
            reminderView.setDisclaimerText(getReminderText(marketType));
        }

        /**
         * Null falls back to the _hk text before the switch, which would otherwise throw on a null
         * enum. Shanghai and Shenzhen share one text, US has its own, and every other market also
         * gets the _hk text.
         */
        private String getReminderText(MarketType marketType) {
            int res;
            if (marketType == null) {
                return itemView.getContext().getString(R.string.market_info_top_mover_disclaimer_hk);
            }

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

    protected class MoversLastUpdatedHolder extends MoversHolder {

        private TextView lastUpdateView;

        @Override
        protected void onBind(int position) {
            // A null topMovers passes a null time on to the formatter rather than skipping the
            // row.
            String exchangeUpdatedTime = topMovers != null ? topMovers.exchangeUpdatedTime : null;
            setLastUpdate(DateTimeUtils.formatLastUpdated(itemView.getContext(), marketType, exchangeUpdatedTime));
        }

        private MoversLastUpdatedHolder(View itemView) {
            super(itemView);
            this.lastUpdateView = (TextView) itemView.findViewById(R.id.tvMarketLastUpdate);

            View divider = itemView.findViewById(R.id.vDivider);
            // The divider is fixed when the holder is created. INVISIBLE rather than GONE keeps
            // its space, so the row height is the same either way.
            if (showDivider) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.INVISIBLE);
            }
        }

        private void setLastUpdate(String lastUpdate) {
            lastUpdateView.setText(lastUpdate);
        }
    }

    protected class MoversEmptyHolder extends MoversHolder {

        private TextView emptyView;

        @Override
        protected void onBind(int position) {
            // Fills the empty-record message with the mover type title and then the market name;
            // marketType must be non-null here.
            String mover = MoverType.getTitleString(itemView.getContext(), moverType);
            String market = marketType.getTypeString(itemView.getContext());

            String emptyText = String.format(itemView.getContext().getString(R.string.market_info_mover_type_detail_empty_record), mover, market);
            setEmptyText(emptyText);
        }

        private MoversEmptyHolder(View itemView) {
            super(itemView);
            this.emptyView = (TextView) itemView.findViewById(R.id.tvEmpty);
        }

        private void setEmptyText(String emptyText) {
            emptyView.setText(emptyText);
        }
    }

    protected class MoverTypeHolder extends MoversHolder {

        private TextView moverTypeView;
        private ImageView arrowView;

        @Override
        protected void onBind(int position) {
            setMoverType(moverType);
            // Uses the uncapped mover count, so the arrow is shown whenever any mover exists, even
            // beyond the three rows displayed.
            setArrowHidden(topMovers == null || topMovers.getItemCount() == 0);
        }

        private MoverTypeHolder(View itemView) {
            super(itemView);

            this.moverTypeView = (TextView) itemView.findViewById(R.id.tvTopMoversMoverType);
            this.arrowView = (ImageView) itemView.findViewById(R.id.ivArrow);
            new RippleBuilder(itemView.getContext()).setView(itemView).apply();
        }

        void setMoverType(MoverType moverType) {
            String moverText = MoverType.getTitleString(itemView.getContext(), moverType);
            // An empty title leaves whatever text the view already had, such as a recycled
            // header's previous title.
            if (!TextUtils.isEmpty(moverText)) {
                moverTypeView.setText(moverText);
            }
        }

        /**
         * INVISIBLE keeps the arrow's space so the title does not shift. In the shown branch, the
         * click handler reads the adapter's moverType and listener at tap time, and listener is
         * used there without a null check.
         */
        void setArrowHidden(boolean hidden) {
            if (hidden) {
                arrowView.setVisibility(View.INVISIBLE);
                i.a(itemView, (View.OnClickListener) null);
            } else {
                arrowView.setVisibility(View.VISIBLE);
                i.a(itemView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onMoverTypeClick(moverType);
                    }
                });
            }
        }
    }

    protected class MoverStockHolder extends MoversHolder {

        private TextView symbolView;
        private TextView productNameView;
        private StockPriceView priceView;

        @Override
        protected void onBind(int position) {
            // Position 0 is the header, so stock rows start at 1. Example: position 1 shows
            // stockList[0] and position 3 shows stockList[2]; because getItemCount caps stock rows
            // at three, positions 1 to 3 map to indices 0 to 2.
            int resultsPosition = position - 1;
            bind(topMovers.stockList[resultsPosition], marketType);
        }

        // The accessibility announcement text formation based on the item bind to the view.
        @Override
        protected void announceForAccessibility(int position) {
            // Reads symbol, product name, price, change and change percent back from the views, in
            // that order, so the announcement matches what was just displayed.
            String symbol = symbolView.getText().toString();
            String productName = productNameView.getText().toString();
            String price = priceView.getPriceText();
            String change = priceView.getPriceNetChangeText();
            String changePercent = priceView.getPriceRateOfChangeText();

            String announcementText = String.format(
                    itemView.getContext().getString(R.string.accessibility_market_indices_adapter_item),
                    symbol, productName, price, change, changePercent
            );

            if (!TextUtils.isEmpty(announcementText)) {
                AccessibilityAnnouncer.AccessibilityDelegateBuilder
                        .forView(itemView)
                        .setText(announcementText)
                        .attach();
            }
        }

        private MoverStockHolder(View itemView) {
            super(itemView);
            this.symbolView = (TextView) itemView.findViewById(R.id.tvTopMoversSymbol);
            this.productNameView = (TextView) itemView.findViewById(R.id.tvTopMoversProductName);
            this.priceView = (StockPriceView) itemView.findViewById(R.id.rlStockPriceView);
            new RippleBuilder(itemView.getContext()).setView(itemView).apply();
        }

        private void bind(final MarketTopMovers.Details details, MarketType marketType) {
            // A null entry returns before anything is set, so a recycled row keeps the texts and
            // tap handler of its previous item.
            if (details == null) {
                return;
            }

            setSymbol(details.symbol);
            setProductName(details.productName);

            priceView.setPrice(details.lastPrice, marketType);
            priceView.setPriceChange(details.changeAmount, details.changePercent, marketType);

            i.a(itemView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the adapter's marketType at tap time rather than the parameter passed
                    // to bind, so the callback reflects a market change made after binding.
                    listener.onMoverClick(details, MoversAdapter.this.marketType);
                }
            });
        }

        private void setSymbol(String symbol) {
            // Null is replaced by the not-available string; setProductName below does the same for
            // the name.
            if (symbol == null) {
                symbol = itemView.getContext().getString(R.string.common_not_available);
            }
            symbolView.setText(symbol);
        }

        private void setProductName(String productName) {
            if (productName == null) {
                productName = itemView.getContext().getString(R.string.common_not_available);
            }
            productNameView.setText(productName);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMoversHolder(parent, viewType);
    }

    public void bindViewHolder(MoversHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MoversHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Reminder is tested first because the empty and last-updated checks both exclude it.
        // Example: 5 movers with showReminder give 3 + 1 + 1 + 1 = 6 rows: 0 header, 1 to 3
        // stocks, 4 last updated and 5 reminder.
        if(isReminderPosition(position)) {
            return 3;
        }

        if(isEmptyPosition(position)) {
            return 4;
        }

        if(isLastUpdatedPosition(position)) {
            return 2;
        }

        if(isMoverTypePosition(position)) {
            return 1;
        }

        return 0;
    }

    @Override
    public int getItemCount() {
        // At most three movers are shown. Empty with showEmpty gives 0 + header + empty row = 2;
        // with movers present the count is count + header + last-updated row. With no movers and
        // showEmpty false, only the reminder, if any, remains.
        int count = topMovers == null ? 0 : Math.min(3, topMovers.getItemCount());

        if(showEmpty && count == 0) {
            count += getHeaderCount() + getEmptyRowCount();
        } else if(count > 0) {
            count += getHeaderCount() + getLastUpdatedRowCount();
        }

        if(showReminder) {
            count++;
        }

        return count;
    }

    /**
     * Uncapped count, so hasNoMovers is true only when topMovers is null or has no items.
     */
    private int getTopMoversCount() {
        return topMovers == null ? 0 : topMovers.getItemCount();
    }

    private boolean isReminderPosition(int position) {
        if(!showReminder) {
            return false;
        } else {
            return position == getItemCount()-1;
        }
    }

    private boolean isLastUpdatedPosition(int position) {
        // The last-updated row sits just before the reminder when there is one, and is last
        // otherwise; in the empty state the same slot goes to the empty row instead.
        return !isReminderPosition(position) && !isEmptyPosition(position) && position == getItemCount() - (showReminder ? 2 : 1);
    }

    private boolean hasNoMovers() {
        return getTopMoversCount() == 0;
    }

    private boolean isEmptyPosition(int position) {
        // Targets the same slot as the last-updated row and takes it only when there are no
        // movers.
        return !isReminderPosition(position) && hasNoMovers() && position == getItemCount() - (showReminder ? 2 : 1);
    }

    /**
     * Unknown types fall back to a stock row. The reminder holder receives marketType now, because
     * its text is fixed at creation.
     */
    public MoversHolder createViewHolderForType(int viewType, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 0:
                return new MoverStockHolder(inflater.inflate(R.layout.view_market_info_top_movers_cell, parent, false));
            case 1:
                return new MoverTypeHolder(inflater.inflate(R.layout.view_market_info_top_movers_mover_type_cell, parent, false));
            case 2:
                return new MoversLastUpdatedHolder(inflater.inflate(R.layout.view_market_info_top_movers_last_updated_cell, parent, false));
            case 3:
                return new MoversReminderHolder(inflater.inflate(R.layout.view_market_info_top_movers_reminder_cell, parent, false), marketType);
            case 4:
                return new MoversEmptyHolder(inflater.inflate(R.layout.view_market_info_top_movers_empty_cell, parent, false));
            default:
                return new MoverStockHolder(inflater.inflate(R.layout.view_market_info_top_movers_cell, parent, false));
        }
    }

    private int getHeaderCount() {
        return 1;
    }

    /**
     * The header is always position 0, but getItemViewType checks reminder and empty first. With
     * no movers, showEmpty false and showReminder true, the only row, position 0, is the reminder.
     */
    private boolean isMoverTypePosition(int position) {
        int moverIndex = 0;
        return position == moverIndex;
    }

    private int getEmptyRowCount() {
        return 1;
    }

    private int getLastUpdatedRowCount() {
        return 1;
    }
}
