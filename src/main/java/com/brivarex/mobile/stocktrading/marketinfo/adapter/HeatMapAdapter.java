/*
 * Extends the exchange-type adapter to show market heat map cells, either three per row in a grid
 * or as a linear list, followed by a disclaimer footer and, while loading, a loading row. While
 * the inherited exchange-type entries are present, counting, typing and binding all defer to the
 * parent. setData appends cells and clears those entries, which switches the adapter to heat map
 * mode. Cell holders color each cell by its period change and report taps through
 * notifyCellClicked.
 */
package com.brivarex.mobile.stocktrading.marketinfo.adapter;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.RecyclerViewLayoutManagerType;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.DecimalUtils;
import com.brivarex.mobile.stocktrading.general.helper.LoadMoreSupport;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.helper.StockColorHelper;
import com.brivarex.mobile.stocktrading.general.ui.widget.DisclaimerView;
import com.brivarex.mobile.stocktrading.marketinfo.entity.HeatMapItem;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketDataList;
import com.brivarex.mobile.stocktrading.marketinfo.entity.HeatMapPeriodType;
import com.brivarex.mobile.stocktrading.marketinfo.heatmap2.HeatmapColors;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import security.threat.StringDecoder;

public class HeatMapAdapter extends ExchangeTypeAdapter implements LoadMoreSupport.LoadMoreAdapter {
    /**
     * Grid rows hold three cells; gridItemCount and paddingForGrid both round against this value.
     */
    private static final int CELL_PER_ROW = 3;

    private final List<HeatMapItem> cells = new ArrayList<>();
    private OnHeatMapCellClickListener cellListener;
    private boolean loading;

    private RecyclerViewLayoutManagerType layoutType = RecyclerViewLayoutManagerType.getDefault();
    private HeatMapPeriodType heatMapPeriod;
    /**
     * Starts true and is recomputed by each setData that receives a list; the footer reads this
     * field directly to decide whether to show the pull-up container.
     */
    private boolean hasMore = true;
    private MarketType marketType;
    private final static String tag = null;

    static {
        StringDecoder.initClass(HeatMapAdapter.class);
    }

    public HeatMapAdapter(MarketType marketType) {
        this.marketType = marketType;
    }

    /**
     * In grid mode the count is rounded up to whole rows, so the last row is padded with dummy
     * cells. For example, 7 cells give ceil(7 / 3.0) = 3 rows, which is 9 positions. In linear
     * mode it is just the cell count.
     */
    private int gridItemCount() {
        if (isGridLayout()) {
            return (int)(Math.ceil(cells.size() / (double) CELL_PER_ROW) * CELL_PER_ROW);
        }
        return cells.size();
    }

    public void clearData() {
        cells.clear();
        notifyDataSetChanged();
    }

    /**
     * This appends rather than replaces, so each loaded page extends the list. hasMore stays true
     * while the total is at least the list's maximum count: 20 cells against a maximum of 20 keeps
     * it true, while 15 against 20 clears it. A null list leaves the cells and hasMore unchanged
     * but still ends loading.
     */
    public void setData(MarketType market, MarketDataList markets) {
        loading = false;
        marketType = market;
        if (markets != null) {
            cells.addAll(markets.getDataList());
            if (cells.size() >= markets.getMaxItemCount()) {
                hasMore = true;
            } else {
                hasMore = false;
            }
        }
        // Clearing the inherited entries makes hasItems false, so counting, typing and binding
        // switch from the exchange-type list to the heat map cells.
        clearItems();
        notifyDataSetChanged();
    }

    /**
     * This replaces the cells without notifying, so the caller must trigger a refresh before the
     * change shows.
     */
    public void setCells(List<HeatMapItem> cells) {
        this.cells.clear();
        this.cells.addAll(cells);
    }

    public void setLayoutType(RecyclerViewLayoutManagerType layoutType) {
        this.layoutType = layoutType;
        notifyDataSetChanged();
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasMore() {
        return !hasMore;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        this.notifyDataSetChanged();
    }

    /**
     * Returns how many empty cells are needed after a given count to fill the last grid row. For
     * 7, 7 % 3 = 1 and 3 - 1 = 2. For 9, 3 - 0 = 3 and the outer % 3 turns it into 0, so a full
     * row gets no padding. Any other layout type gets 0.
     */
    public static int paddingForGrid(RecyclerViewLayoutManagerType layoutType, int cellPosition) {
        switch (layoutType) {
            case GRID: {
                return (CELL_PER_ROW - (cellPosition % CELL_PER_ROW)) % CELL_PER_ROW;
            }
            default: {
                return 0;
            }
        }
    }

    public void setPeriod(HeatMapPeriodType periodType) {
        heatMapPeriod = periodType;
    }

    /**
     * With no cells there are no rows at all, not even the footer. Otherwise the count is the
     * padded cell count plus one footer row, plus one more while loading; seven grid cells give 9
     * + 1 = 10, or 11 while loading.
     */
    @Override
    public int getItemCount() {
        if (hasItems()) return super.getItemCount();
        int itemCount = 0;
        if (cells.size() > 0) {
            itemCount =  gridItemCount() + 1;
            if (isLoading()) {
                itemCount += 1;
            }
        }
        return itemCount;
    }

    /**
     * These values must differ from the inherited itemViewType, since onCreateViewHolder hands any
     * other type to the parent adapter.
     */
    protected static final int TYPE_HEAT_MAP = 2;
    protected static final int TYPE_LINEAR = 3;
    protected static final int TYPE_GRID_DUMMY = 4;
    protected static final int TYPE_LOADING = 5;
    protected static final int TYPE_FOOTER = 6;

    /**
     * Follows the same layout as getItemCount. With 7 grid cells while loading, positions 0 to 6
     * are cells, 7 and 8 are padding, 9 is the loading row (it is below 11 - 1) and 10 is the
     * footer. When not loading, position 9 fails that check and becomes the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (hasItems()) return super.getItemViewType(position);
        if (position < gridItemCount()) {
            if (isGridLayout()) {
                if (position < cells.size()) {
                    return TYPE_HEAT_MAP;
                }
                return TYPE_GRID_DUMMY;
            }
            return TYPE_LINEAR;
        } else if (isLoading() && position < getItemCount() - 1) {
            return TYPE_LOADING;
        }
        return TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_HEAT_MAP: {
                return new HeatMapCellViewHolder(
                        inflater.inflate(R.layout.view_market_info_heat_map_cell, parent, false));
            }
            case TYPE_LINEAR: {
                return new HeatMapCellViewHolder(
                        inflater.inflate(R.layout.view_market_info_heat_map_linear_cell, parent, false));
            }
            case TYPE_GRID_DUMMY: {
                return new DummyViewHolder(
                        inflater.inflate(R.layout.view_market_info_heat_map_dummy_cell, parent, false));
            }
            case TYPE_LOADING: {
                return new LoadingViewHolder(
                        inflater.inflate(R.layout.view_market_info_heat_map_loading_indicator, parent, false));
            }
            case TYPE_FOOTER: {
                return new DisclaimerViewHolder(
                        inflater.inflate(R.layout.view_market_info_heat_map_footer_cell, parent, false));
            }
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    public void setCellClickListener(OnHeatMapCellClickListener listener) {
        cellListener = listener;
    }

    /**
     * Positions outside the cell range, such as RecyclerView.NO_POSITION (-1) for a holder no
     * longer tied to the data, are ignored, and so are null cells.
     */
    private void notifyCellClicked(int position) {
        if (cellListener == null) {
            return;
        }
        if (position >= 0 && position < cells.size()) {
            if (cells.get(position) == null) {
                return;
            }
            HeatMapItem cell = cells.get(position);
            cellListener.onCellClick(cell);
        }
    }

    /**
     * Every heat map holder goes through the bind template in BaseHeatMapViewHolder; any other
     * holder belongs to the exchange-type list.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BaseHeatMapViewHolder) {
            ((BaseHeatMapViewHolder) holder).bind(position);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    private boolean isGridLayout() {
        return layoutType == RecyclerViewLayoutManagerType.GRID;
    }
    /**
     * bind is final and always runs onBindContent before onBindFooter, so the footer step, which
     * builds accessibility text, sees the content just bound. Both hooks do nothing by default.
     */
    protected abstract static class BaseHeatMapViewHolder extends RecyclerView.ViewHolder {

        protected BaseHeatMapViewHolder(View itemView) {
            super(itemView);
        }

        protected void onBindContent(int position) {

        }

        protected void onBindFooter(int position){

        }

        protected final void bind(int position) {
            onBindContent(position);
            onBindFooter(position);
        }
    }

    /**
     * Padding cells that complete the last grid row; they bind nothing and have no click handling.
     */
    protected static class DummyViewHolder extends BaseHeatMapViewHolder {
        protected DummyViewHolder(View itemView) {
            super(itemView);
        }
    }

    protected class DisclaimerViewHolder extends BaseHeatMapViewHolder {

        private DisclaimerView disclaimerView;
        private View pullUpContainer;
        private String disclaimerText;

        private DisclaimerViewHolder(View itemView) {
            super(itemView);
            disclaimerView = (DisclaimerView) itemView.findViewById(R.id.dvDisclaimer);
            pullUpContainer = itemView.findViewById(R.id.rlPullUpContainer);
        }

        @Override
        protected void onBindFooter(int position){
            // onBindContent runs first and sets disclaimerText, so the delegate receives this
            // bind's text.
            if (!TextUtils.isEmpty(this.disclaimerText)){
                AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(disclaimerView)
                        .setText(disclaimerText).attach();
            }
        }




        @Override
        protected void onBindContent(int position) {
            // A null market type leaves the text and pull-up state from the previous bind.
            // Shanghai and Shenzhen share one disclaimer, and markets without a case keep the
            // decoded default text.
            if (marketType == null) return;
            Context context = itemView.getContext();
            String disclaimer = StringDecoder.decode(7862);
            switch (marketType) {
                case HONG_KONG: {
                    disclaimer = context.getString(R.string.heatmap_disclaimer_hk);
                    break;
                }
                case SHANGHAI:
                case SHENZHEN: {
                    disclaimer = context.getString(R.string.heatmap_disclaimer_sh);
                    break;
                }
                case US: {
                    disclaimer = context.getString(R.string.heatmap_disclaimer_us);
                    break;
                }
            }
            setDisclaimerText(disclaimer);
            // The pull-up container shows only when no load is running and the last setData found
            // the list below its maximum.
            setPullUpVisible(!isLoading() && !hasMore);
        }

        public void setDisclaimerText(String disclaimerText) {
            this.disclaimerText = disclaimerText;
            disclaimerView.setDisclaimerText(disclaimerText);
        }

        protected void setPullUpVisible(boolean visible) {
            pullUpContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected class LoadingViewHolder extends BaseHeatMapViewHolder {

        private LoadingViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void onBindFooter(int position) {
            AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(itemView)
                    .setContentDescription(itemView.getContext().getString(R.string.accessibility_market_heatmap_loading_indicator))
                    .attach();
        }
    }

    /**
     * Holds one heat map cell in either grid or linear form. Both layouts use the same view ids,
     * and the holder checks the layout type at bind time to decide how to color and space the
     * cell.
     */
    protected class HeatMapCellViewHolder extends BaseHeatMapViewHolder{

        private LinearLayout cellBackground;
        private TextView titleView;
        private TextView subtitleView;
        private TextView rateView;
        private View colorBar;


        private HeatMapCellViewHolder(View itemView) {
            super(itemView);
            cellBackground = (LinearLayout) itemView.findViewById(R.id.llCellBackground);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            subtitleView = (TextView) itemView.findViewById(R.id.tvSubtitle);
            rateView = (TextView) itemView.findViewById(R.id.tvRate);
            colorBar = itemView.findViewById(R.id.vColorBar);

            i.a(itemView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than captured at bind, so it follows
                    // moves in the list.
                    notifyCellClicked(getAdapterPosition());
                }
            });

            new RippleBuilder(itemView.getContext()).setView(itemView).build();
        }

        @Override
        protected void onBindContent(int position) {
            bindItem(cells.get(position));
        }

        /**
         * Runs after onBindContent, so it reads the title and rate just shown and joins them, with
         * decoded prefix and separator text, into the cell's accessibility link text. Empty parts
         * are left out.
         */
        @Override
        protected void onBindFooter(int position) {
            String disclaimer = StringDecoder.decode(7796);
            if (!TextUtils.isEmpty(titleView.getText())) {
                disclaimer += titleView.getText();
            }
            if (!TextUtils.isEmpty(rateView.getText())) {
                disclaimer += StringDecoder.decode(7797) + rateView.getText();
            }

            if (!TextUtils.isEmpty(disclaimer)) {
                AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(itemView)
                        .setLinkText(itemView.getContext(), disclaimer)
                        .attach();
            }

        }

        public void bindTitle(HeatMapItem item) {
            // Setting min and max lines to the same value fixes the title height in grid mode,
            // even for a shorter title.
            if (isGridLayout()) {
                titleView.setMaxLines(item.getTitleMaxLine());
                titleView.setMinLines(item.getTitleMaxLine());
            }
            String title = item.getTitle(itemView.getContext());
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }

        public void bindSubtitle(String subtitle) {
            if (!TextUtils.isEmpty(subtitle)) {
                subtitleView.setText(subtitle);
                subtitleView.setVisibility(View.VISIBLE);
            } else {
                subtitleView.setVisibility(View.GONE);
            }
        }

        private boolean shouldShowRate() {
            return false;
        }

        public void bindRate(HeatMapItem item) {
            Context context = itemView.getContext();
            String rate = item.getRateString(context, heatMapPeriod, shouldShowRate());
            // Only the linear layout tints the rate text by the sign of the period change:
            // positive takes the increase color, negative the decrease color, and anything else
            // the neutral color. Grid cells keep their text color, since their background shows
            // the change.
            if (!isGridLayout()) {
                BigDecimal rateValue = item.percentageChangeWithPeriod(heatMapPeriod);
                if (DecimalUtils.isGreaterThan(rateValue, BigDecimal.ZERO)) {
                    rateView.setTextColor(StockColorHelper.getColor(context, StockColorHelper.BackgroundType.LightBg, StockColorHelper.ValueChange.INCREASE));
                } else if (DecimalUtils.isLessThan(rateValue, BigDecimal.ZERO)) {
                    rateView.setTextColor(StockColorHelper.getColor(context, StockColorHelper.BackgroundType.LightBg, StockColorHelper.ValueChange.DECREASE));
                } else {

                    rateView.setTextColor(StockColorHelper.getColor(context, StockColorHelper.BackgroundType.LightBg, StockColorHelper.ValueChange.NA));
                }
            }
            rateView.setText(rate);
        }

        /**
         * The same period change picks the heat map color, which grid cells take as their whole
         * background and linear cells as the color bar.
         */
        private void applyColor(@Nullable BigDecimal rate) {
            Context context = itemView.getContext();
            if (isGridLayout()) {
                applyBackground(HeatmapColors.getHeatmapColor(context, rate));
            } else {
                applyColorBar(HeatmapColors.getHeatmapColor(context, rate));
            }
        }

        private void applyBackground(@ColorInt int backgroundColor) {
            cellBackground.setBackgroundColor(backgroundColor);
            // The ripple set up in the constructor is built again with the light style whenever a
            // colored background is applied.
            new RippleBuilder(itemView.getContext())
                    .setView(itemView)
                    .setStyle(RippleBuilder.RippleStyle.LIGHT)
                    .build();
        }

        private void applyColorBar(@ColorInt int backgroundColor) {
            colorBar.setBackgroundColor(backgroundColor);
        }

        private void bindItem(HeatMapItem cell) {
            // A null cell returns before anything is set, so a recycled view keeps the previous
            // cell's content.
            if(cell == null){
                return;
            }
            updateMargins();
            bindTitle(cell);
            bindSubtitle(cell.getSubtitle());
            bindRate(cell);
            applyColor(cell.percentageChangeWithPeriod(heatMapPeriod));
        }

        /**
         * In linear mode the first row sits flush and every later row gets a small top gap;
         * setting the margins in both cases resets recycled views. Grid cells keep their layout
         * margins.
         */
        private void updateMargins() {
            if (!isGridLayout()) {
                RecyclerView.LayoutParams linearLayoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                if (getAdapterPosition() == 0) {
                    linearLayoutParams.setMargins(0, 0, 0, 0);
                } else {
                    linearLayoutParams.setMargins(0, itemView.getContext().getResources().getDimensionPixelSize(R.dimen.general_tiny_margin_5px), 0, 0);
                }
                itemView.setLayoutParams(linearLayoutParams);
            }
        }

    }

    /**
     * Heat map cell click listener
     */
    public interface OnHeatMapCellClickListener {
        void onCellClick(HeatMapItem cell);
    }
}
