/*
 * Shows market indices as rows followed by one disclaimer row, and tracks which index row is
 * selected. setIndices stores the data, selects position 0 and refreshes the list. selectIndex
 * records the selection and, when a listener is set and the index is valid, reports the chosen
 * Details and refreshes again. Each row is bound through IndicesHolder.bind, which fills the row
 * in onBind and then builds its accessibility text from the views it just filled. Both holder
 * kinds read the adapter's marketType, so setMarketType must be called before rows are bound.
 */
package com.brivarex.mobile.stocktrading.marketinfo.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.ColorAlpha;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.ui.widget.DisclaimerView;
import com.brivarex.mobile.stocktrading.general.ui.widget.StockPriceView;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketIndices;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.math.BigDecimal;

import security.threat.StringDecoder;

public class IndicesAdapter extends RecyclerView.Adapter {

    /**
     * Source of the rows; when it or its indicesList is null the adapter reports no rows at all,
     * not even the disclaimer.
     */
    private MarketIndices indices;
    private MarketType marketType;
    /**
     * Position of the highlighted row; -1 means none. It can hold any int passed to selectIndex,
     * so getSelectedDetails range-checks it before use.
     */
    private int selectedIndex = -1;
    private IndexSelectionListener listener;

    static {
        StringDecoder.register(IndicesAdapter.class);
    }

    /**
     * Receives the Details of a newly selected index; it is called from selectIndex, including the
     * automatic selection of row 0 in setIndices.
     */
    public interface IndexSelectionListener {
        void onIndexSelected(MarketIndices.Details details);
    }

    public void setMarketType(MarketType marketType) {
        this.marketType = marketType;
    }

    /**
     * Selecting before notifying means the first bind of the new data already highlights row 0.
     * When a listener is present, selectIndex notifies as well, so the list is refreshed twice;
     * without a listener only the stored position is reset.
     */
    public void setIndices(MarketIndices indices) {
        this.indices = indices;
        selectFirst();
        notifyDataSetChanged();
    }

    /**
     * Maps the view types from getItemViewType to holders: 0 is an index row and 1 the disclaimer
     * footer. Any other type yields null, and getItemViewType produces no other type.
     */
    public IndicesHolder createIndicesHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 0:
                return new IndexHolder(inflater.inflate(R.layout.view_market_info_indices_cell, parent, false));
            case 1:
                return new IndicesDisclaimerHolder(inflater.inflate(R.layout.view_market_info_indices_disclaimer_cell, parent, false));
            default:
                return null;
        }
    }

    /**
     * Base for both row kinds. bind is final so every row is filled before its accessibility text
     * is built; subclasses override only the two hooks, which do nothing by default.
     */
    protected abstract class IndicesHolder extends RecyclerView.ViewHolder {

        public IndicesHolder(View itemView) {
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

    public class IndicesDisclaimerHolder extends IndicesHolder {

        public IndicesDisclaimerHolder(View view) {
            super(view);
            disclaimerView = (DisclaimerView) view.findViewById(R.id.vDisclaimer);
        }

        DisclaimerView disclaimerView;

        @Override
        protected void onBind(int position) {
            updateDisclaimer();
        }

        /**
         * Picks the disclaimer string for the market; any market other than the three listed uses
         * the shared text. A null marketType makes the enum switch throw NullPointerException.
         */
        private void updateDisclaimer() {
            int res;
            switch (marketType) {
                case HONG_KONG:
                    res = R.string.market_info_disclaimer_hk;
                    break;
                case CHINA:
                    res = R.string.market_info_disclaimer_cn;
                    break;
                case US:
                    res = R.string.market_info_disclaimer_us;
                    break;
                default:
                    res = R.string.market_info_disclaimer_others;
                    break;
            }
            disclaimerView.setDisclaimerText(itemView.getContext().getString(res));
        }
    }

    /**
     * Row for one index: name, update time and price view, highlighted when it is the selected
     * position. Tapping the row selects its current adapter position.
     */
    protected class IndexHolder extends IndicesHolder {

        /**
         * Boxed so that null can mean not yet styled: the first setSelected call always applies
         * the style, and later calls apply it only when the value changes.
         */
        private Boolean selectedState;
        private TextView nameView;
        private TextView updateTimeView;
        private StockPriceView priceView;
        private LinearLayout layout;
        private View divider;

        protected IndexHolder(View itemView) {
            super(itemView);

            this.nameView = (TextView) itemView.findViewById(R.id.tvIndiceName);
            this.updateTimeView = (TextView) itemView.findViewById(R.id.tvIndiceUpdateTime);
            this.priceView = (StockPriceView) itemView.findViewById(R.id.rlStockPriceView);
            this.layout = (LinearLayout) itemView.findViewById(R.id.llIndiceLayout);
            this.divider = itemView.findViewById(R.id.vDivider);

            // The click handler reads getAdapterPosition at tap time rather than capturing a
            // position, so it follows list changes; if the holder has no position, -1 is passed,
            // which selectIndex stores but does not report.
            i.a(itemView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectIndex(IndexHolder.this.getAdapterPosition());
                }
            });

            new RippleBuilder(itemView.getContext()).setView(layout).apply();
        }

        // The accessibility announcement text formation based on the item bind to the view.
        @Override
        protected void announceForAccessibility(int position) {
            String name = nameView.getText().toString();
            String updateTime = updateTimeView.getText().toString();
            String price = priceView.getPriceText();
            String change = priceView.getPriceNetChangeText();
            String changePercent = priceView.getPriceRateOfChangeText();

            String announcementText = String.format(
                    itemView.getContext().getString(R.string.accessibility_market_indices_adapter_item),
                    name, updateTime, price, change, changePercent
            );

            if (!TextUtils.isEmpty(announcementText)) {
                AccessibilityAnnouncer.AccessibilityDelegateBuilder
                        .forView(itemView)
                        .setText(announcementText)
                        .attach();
            }
        }

        @Override
        protected void onBind(int position) {
            // Position maps directly to the list index, since the footer sits after all index rows
            // and only positions below indicesList.size() get view type 0.
            setDetails(indices.indicesList.get(position));
            setSelected(selectedIndex == position);
        }

        /**
         * Selected rows get a half-transparent light background and a full-width divider.
         * Unselected rows get a white background and a divider inset by the medium margin on both
         * sides. An unchanged state returns early and skips the layout change.
         */
        void setSelected(boolean selected) {
            if (selectedState == null) {
                selectedState = selected;
            } else if (selectedState == selected) {
                return;
            } else {
                selectedState = selected;
            }

            if (selected) {
                itemView.setBackgroundColor(ColorAlpha.withAlpha(ContextCompat.getColor(itemView.getContext(), R.color.hsbc_lightbg), 0.5f));
            } else {
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.hsbc_white));
            }

            LinearLayout.LayoutParams dividerParams = (LinearLayout.LayoutParams) divider.getLayoutParams();
            if (selected) {
                dividerParams.setMargins(0, 0, 0, 0);
                divider.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.hsbc_divider));
            } else {
                int mr = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.general_medium_margin_15px);
                dividerParams.setMargins(mr, 0, mr, 0);
                divider.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.hsbc_lightbg));
            }
            // The params object is changed in place; setting it back is what makes the view apply
            // the new margins.
            divider.setLayoutParams(dividerParams);
        }

        protected void setName(String name) {
            nameView.setText(name);
        }

        protected void setUpdateTime(String updateTime) {
            updateTimeView.setText(updateTime);
        }


        /**
         * A null price is skipped, so a recycled row keeps the price it showed for its previous
         * item.
         */
        public void setPrice(BigDecimal price, int scale) {
            if (price != null) {
                priceView.setPriceWithDecimals(price, scale);
            }
        }

        /**
         * Unlike setPrice, null change values are passed on to the price view as they are.
         */
        public void setPriceChange(BigDecimal change, BigDecimal changePercent, int scale) {
            priceView.setPriceChangeWithDecimals(change, changePercent, scale);
        }

        /**
         * The update-time line joins the market's formatted time, a string from StringDecoder and
         * the market's time zone name, and inserts the result into the update-time resource.
         * Prices and changes are shown with 2 decimal places.
         */
        public void setDetails(MarketIndices.Details details) {

            setName(details.indexName);

            String updateTime = details.getDisplayUpdatedTime(itemView.getContext(), marketType);
            String updateTimeStr = itemView.getContext().getResources().getString(R.string.market_info_update_time,
                    updateTime + StringDecoder.decode(5598) + marketType.getTimeZoneName(itemView.getContext()));
            setUpdateTime(updateTimeStr);

            setPrice(details.lastPrice, 2);
            setPriceChange(details.changeAmount, details.changePercent, 2);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createIndicesHolder(parent, viewType);
    }

    public void bindViewHolder(IndicesHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((IndicesHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer occupies the one position equal to the index count. Example: 4 indices give
        // getItemCount 5, so position 5 - 1 = 4 is type 1 and positions 0 to 3 are type 0.
        if (position == getItemCount() - getFooterCount())
            return 1;

        return 0;
    }

    @Override
    public int getItemCount() {
        // The footer is counted whenever a list exists, so an empty but non-null list still yields
        // one row, the disclaimer alone.
        if (indices != null && indices.indicesList != null) {
            return indices.indicesList.size() + getFooterCount();
        }
        return 0;
    }

    public void setListener(IndexSelectionListener listener) {
        this.listener = listener;
    }

    private void selectFirst() {
        selectIndex(0);
    }

    /**
     * The field is always updated, but listener notification and refresh happen only when a
     * listener is set and the index falls within the list. Example: with 3 indices, selectIndex(3)
     * stores 3, no row matches it, and getSelectedDetails returns null.
     */
    public void selectIndex(int index) {
        this.selectedIndex = index;
        if (listener != null && indices != null && indices.indicesList != null && index < indices.indicesList.size() && index >= 0) {
            listener.onIndexSelected(indices.indicesList.get(index));
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null when there is no data or the stored index is out of range, such as the initial
     * -1.
     */
    public MarketIndices.Details getSelectedDetails() {
        if (indices != null && indices.indicesList != null && selectedIndex >= 0 && selectedIndex < indices.indicesList.size()) {
            return indices.indicesList.get(selectedIndex);
        }
        return null;
    }

    /**
     * Both getItemCount and getItemViewType use this; getItemViewType marks only the single
     * position equal to the index count as the footer.
     */
    protected int getFooterCount() {
        return 1;
    }
}
