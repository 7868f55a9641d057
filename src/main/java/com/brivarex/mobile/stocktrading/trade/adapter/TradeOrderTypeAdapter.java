package com.brivarex.mobile.stocktrading.trade.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseCheckBox;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;
import com.brivarex.mobile.stocktrading.trade.entity.PortfolioOrderType;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.List;

import security.threat.StringDecoder;

/**
 * Adapter for the list of trade order types.
 */
public class TradeOrderTypeAdapter extends RecyclerView.Adapter<TradeOrderTypeAdapter.OrderTypeViewHolder> {

    private static float enabledAlpha;
    private static float disabledAlpha;

    private OrderTypeSelectionListener         listener;
    private Context                            context;
    private List<PortfolioOrderType>           orderTypes;
    private final PortfolioOrderTypeCode       initialCode;
    private int                                selectedPosition;
    private List<PortfolioOrderTypeCode>       orderTypeCodes;

    static {
        // Class-level initialisation performed by the protection runtime
        StringDecoder.registerClass(TradeOrderTypeAdapter.class);
    }

    /**
     * Listener for when to indicate a selection of an order type.
     */
    public interface OrderTypeSelectionListener {
        void onOrderTypeSelected(PortfolioOrderTypeCode code);
    }

    @Override
    public OrderTypeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createOrderTypeViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(OrderTypeViewHolder viewHolder, int position) {
        bindOrderTypeViewHolder(viewHolder, position);
    }

    /**
     * @param context The context.
     * @param orderTypes The order types for this stock.
     * @param initialOrderTypeCode Indicator of which order type to initially select.
     * @param tradeMethod The trade method this adapter is for.
     * @param marketType The market of the stock in question.
     */
    public TradeOrderTypeAdapter(Context context, List<PortfolioOrderType> orderTypes,
                                 PortfolioOrderTypeCode initialOrderTypeCode,
                                 OddLotCheckingHelper.TradeMethod tradeMethod, MarketType marketType) {
        this.context = context;
        this.orderTypes = orderTypes;
        this.initialCode = initialOrderTypeCode;
        this.selectedPosition = -1;
        this.orderTypeCodes = PortfolioOrderTypeCode.getValues(marketType);

        // Sort by supported order types first
        List<PortfolioOrderTypeCode> supportedCodes = new ArrayList<>();
        // Supported codes come first, then unsupported ones, each group keeping the order from
        // getValues. For example, values [A, B, C] with order types for C and A give [A, C, B].
        List<PortfolioOrderTypeCode> unsupportedCodes = new ArrayList<>();
        for (PortfolioOrderTypeCode code : orderTypeCodes) {
            boolean isSupported = false;
            for (PortfolioOrderType type : this.orderTypes) {
                if (code == type.portfolioOrderTypeCode) {
                    isSupported = true;
                    supportedCodes.add(type.portfolioOrderTypeCode);
                    // Stop at the first match so that a code listed twice in orderTypes is added
                    // only once.
                    break;
                }
            }

            if (!isSupported) {
                unsupportedCodes.add(code);
            }
        }
        supportedCodes.addAll(unsupportedCodes);
        orderTypeCodes.clear();
        orderTypeCodes.addAll(supportedCodes);
    }

    public OrderTypeViewHolder createOrderTypeViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.view_trade_order_type_cell, viewGroup, false);
        return new OrderTypeViewHolder(v);
    }

    public void bindOrderTypeViewHolder(OrderTypeViewHolder viewHolder, final int position) {
        // The position indexes the reordered code list, not orderTypes, so the two lists need not
        // line up.
        PortfolioOrderTypeCode code = orderTypeCodes.get(position);
        viewHolder.bindCode(code);

        boolean isSupported = false;
        if (orderTypes != null) {
            for (PortfolioOrderType orderType : orderTypes) {
                if (orderType.portfolioOrderTypeCode == code) {
                    viewHolder.bindOrderType(orderType);
                    // The check state is set before the initial selection is tried, so a recycled
                    // holder first drops any stale check mark.
                    viewHolder.updateCheckState(position);
                    // This relies on bindOrderType having just run, because selectIfInitial reads
                    // orderType.
                    viewHolder.selectIfInitial();
                    isSupported = true;
                    break;
                }
            }
        }
        // Only codes present in orderTypes are enabled. A null orderTypes leaves every row
        // disabled.
        viewHolder.applyEnabledState(isSupported);
    }

    @Override
    public int getItemCount() {
        return orderTypeCodes.size();
    }

    public PortfolioOrderTypeCode getSelectedCode() {
        // A value of -1 means nothing is selected yet, and the caller then gets null.
        if (selectedPosition != -1) {
            return (orderTypeCodes.get(selectedPosition));
        } else {
            return null;
        }
    }

    /**
     * Indicate a listener to be notified when an order type is selected.
     * @param listener The listener.
     */
    public void setOrderTypeSelectionListener(OrderTypeSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * The holder {@link View} for a specific {@link PortfolioOrderType}.
     */
    public class OrderTypeViewHolder extends RecyclerView.ViewHolder {

        BaseTextView title;
        BaseCheckBox checkBox;
        PortfolioOrderType orderType;
        View divider;

        public OrderTypeViewHolder(View v) {
            super(v);
            divider = v.findViewById(R.id.cellDivider);
            title = (BaseTextView) v.findViewById(R.id.title);
            checkBox = (BaseCheckBox) v.findViewById(R.id.checkbox);
            updateDividerVisibility();
            new RippleBuilder(context).setView(v).setStyle(RippleBuilder.RippleStyle.LIGHT).apply();
        }

        /**
         * Initial order type might be explicitly passed in. If so select it
         * once it is bound in onBindViewHolder.
         */
        private void selectIfInitial() {
            // The initial code is applied only while nothing is selected, so it never overrides a
            // choice the user has made.
            if (selectedPosition >= 0) {
                return;
            }

            // A null initial code means no row is preselected.
            if (initialCode != null && orderType.portfolioOrderTypeCode == initialCode) {
                selectedPosition = getAdapterPosition();
                updateCheckState(selectedPosition);
            }
        }

        /**
         * Bind the code representing the order type to this {@link OrderTypeViewHolder}
         * @param code The code.
         */
        private void bindCode(PortfolioOrderTypeCode code) {
            // A null code leaves the title as it was.
            if (code == null) {
                return;
            }

            int displayRes = code.getDisplayRes();
            // A resource id of 0 means there is no display text, so the title is left unchanged.
            if (displayRes != 0) {
                title.setText(displayRes);
            }
        }

        /**
         * If the position for this view is 0, then hide the divider, otherwise show it.
         */
        private void updateDividerVisibility() {
            final int visibility = getAdapterPosition() == 0 ? View.GONE : View.VISIBLE;
            divider.setVisibility(visibility);
        }

        /**
         * Bind the order type object.
         * @param type The order type.
         */
        private void bindOrderType(PortfolioOrderType type) {
            this.orderType = type;
        }

        /**
         * Adjust the check state to reflect if the position is the currently selected position.
         * @param position The position to check against.
         */
        private void updateCheckState(int position) {
            boolean checked = selectedPosition == position;
            checkBox.setStatus(checked);
        }

        /**
         * Enable or disable this cell, and update the UI of the cell to reflect its
         * enabled state.
         * @param enabled Indicator of if the cell should be enabled.
         */
        private void applyEnabledState(boolean enabled) {
            // Only disabled rows get the delegate that marks them as disabled for accessibility.
            if (!enabled) {
                AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(itemView)
                        .setEnabled(enabled).attach();
            }

            if (enabled) {
                i.a(itemView,
                        new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int previouslySelectedPosition = selectedPosition;
                        selectedPosition = getAdapterPosition();
                        // The old and new rows are refreshed only when a different row is
                        // selected. On the first pick only the new row is refreshed, and nothing
                        // is refreshed when the same row is tapped again.
                        if (previouslySelectedPosition != selectedPosition) {
                            if (previouslySelectedPosition >= 0) {
                                TradeOrderTypeAdapter.this.notifyItemChanged(previouslySelectedPosition);
                            }
                            TradeOrderTypeAdapter.this.notifyItemChanged(selectedPosition);
                        }

                        // The listener is optional. Selection still changes when none is set.
                        if(listener != null){
                            listener.onOrderTypeSelected(orderTypeCodes.get(selectedPosition));
                        }
                    }
                });
            }else {
                // The click listener is cleared explicitly so that a recycled holder that was
                // enabled before does not stay clickable.
                i.a(itemView,
                        (View.OnClickListener) null);
            }

            title.setAlpha(enabled ? enabledAlpha : disabledAlpha);
            checkBox.setAlpha(enabled ? enabledAlpha : disabledAlpha);
        }
    }
}
