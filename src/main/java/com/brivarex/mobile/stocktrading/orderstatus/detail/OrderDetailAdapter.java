/*
 * Renders one stock order as a fixed list of RecyclerView rows: a status header at position 0,
 * eleven label/value rows at 1–11, investment and settlement account rows at 12 and 13, an
 * execution-results header at 14, and one row per execution from 15 on. getItemViewType maps each
 * position to a view type, and onCreateViewHolder picks the layout and holder class for that type.
 * onBindViewHolder fills the holder from the shared order and marketType fields, handing the
 * label/value and execution rows to bindInfoCell and bindExecutionCell. The holders are inner
 * classes, so they read the adapter's order and listener directly. Callers set the order, market
 * type and listener, and a tap on the refresh icon is only forwarded to the listener.
 */
package com.brivarex.mobile.stocktrading.orderstatus.detail;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.ColorAlpha;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.general.helper.NumberFormatter;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Order;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderExecutionResult;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

/**
 * Uses the raw RecyclerView.Adapter type, so each holder is cast in onBindViewHolder by view type;
 * those casts hold only while getItemViewType and onCreateViewHolder agree on the type numbers.
 */
public class OrderDetailAdapter extends RecyclerView.Adapter {

    /**
     * Order being shown; while it is null, getItemCount still reports 14 rows, but
     * onBindViewHolder leaves every holder untouched.
     */
    private Order order;
    /**
     * Drives price formatting, time zones and the market name; bindInfoCell dereferences it for
     * rows 7, 8 and 10, so it must be set before those rows bind.
     */
    private MarketType marketType;
    /**
     * Receives refresh-icon taps; it may stay null, in which case taps do nothing.
     */
    private RefreshListener listener;

    /**
     * Only stores the reference; the RecyclerView is not notified, so the caller must trigger a
     * notify call for the rows to redraw.
     */
    public void setOrder(Order order) {
        this.order = order;
    }

    public void setMarketType(MarketType marketType) {
        this.marketType = marketType;
    }

    public void setListener(RefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Types 2 and 3 share the account layout, and types 4 and 5 share ExecutionViewHolder with
     * different layouts, so the header can be toggled through setRowVisible; an unknown type falls
     * back to an info cell.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                return new StatusViewHolder(inflater.inflate(R.layout.view_order_detail_status_cell, parent, false));
            case 1:
                return new InfoViewHolder(inflater.inflate(R.layout.view_order_detail_info_cell, parent, false));
            case 2:
            case 3:
                return new AccountViewHolder(inflater.inflate(R.layout.view_order_detail_account_cell, parent, false));
            case 4:
                return new ExecutionViewHolder(inflater.inflate(R.layout.view_order_detail_execution_header_cell, parent, false));
            case 5:
                return new ExecutionViewHolder(inflater.inflate(R.layout.view_order_detail_execution_cell, parent, false));
            default:
                return new InfoViewHolder(inflater.inflate(R.layout.view_order_detail_info_cell, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Without an order there is nothing to bind, and the holder keeps whatever it last
        // displayed.
        if (order == null) {
            return;
        }

        // The type is recomputed from the position, and each cast below relies on
        // onCreateViewHolder having built the matching holder class for that type.
        final int viewType = getItemViewType(position);

        switch (viewType) {
            case 0:
                final StatusViewHolder statusViewHolder = (StatusViewHolder) holder;
                // isBuy() selects Buy and anything else becomes Sell, so the indicator only ever
                // shows these two trade types.
                statusViewHolder.setTradeType(order.isBuy() ? TradeType.Buy : TradeType.Sell);
                // Status text is only replaced when a code exists; with a null code the holder
                // keeps its previous text.
                if (order.orderProcessingStatusCode != null) {
                    statusViewHolder.setStatus(order.orderProcessingStatusCode.toString(holder.itemView.getContext()));
                }
                statusViewHolder.updateReferenceNumber();
                break;
            case 1:
                final InfoViewHolder infoViewHolder = (InfoViewHolder) holder;
                // Alternates row shading: odd positions (1, 3, 5 … 11) get the light background at
                // 30% alpha and even ones get white. For example, position 3 gives (3 + 1) % 2 ==
                // 0, so it is tinted.
                final int backgroundColor = ((position + 1) % 2 == 0) ?
                        ColorAlpha.withAlpha(
                                ContextCompat.getColor(holder.itemView.getContext(), R.color.hsbc_lightbg),
                                0.3f)
                        :
                        ContextCompat.getColor(holder.itemView.getContext(), R.color.hsbc_white);
                infoViewHolder.setBackgroundColor(backgroundColor);
                bindInfoCell(infoViewHolder, position);
                break;
            case 2: {
                final AccountViewHolder accountViewHolder = (AccountViewHolder) holder;
                accountViewHolder.setAccountType(
                        holder.itemView.getContext().getResources()
                                .getString(R.string.order_status_edit_securities_account));
                // The investment row gets top padding from the small-margin dimension, while the
                // settlement row at 13 uses zero. Both rows set it on every bind because holders
                // are recycled between the two positions.
                accountViewHolder.setContainerPadding(true);
                // Without an account id the whole container collapses to GONE, leaving the cell
                // with no account details.
                if (order.investmentAccountId != null) {
                    accountViewHolder.setContainerVisible(true);
                    accountViewHolder.setAccountName(order.investmentAccountId
                            .getInvestmentAccountDisplayName(holder.itemView.getContext()));
                    accountViewHolder.setAccountNumber(order.investmentAccountId.getAccountNumber());
                } else {
                    accountViewHolder.setContainerVisible(false);
                }
                break;
            }
            case 3: {
                final AccountViewHolder accountViewHolder = (AccountViewHolder) holder;
                accountViewHolder.setAccountType(holder.itemView.getContext().getResources().
                        getString(R.string.trade_settlement_account));
                accountViewHolder.setContainerPadding(false);
                if (order.settlementAccountId != null) {
                    accountViewHolder.setContainerVisible(true);
                    // For the default settlement account, the localised default label and a
                    // decoded constant replace the account's own name and number, and
                    // setAccountNumber then decides whether that number view is shown.
                    if (UserManager.getInstance().isDefaultSettlementAccount(order.settlementAccountId)) {
                        accountViewHolder.setAccountName(
                                holder.itemView.getContext().getResources().getString(
                                        R.string.common_default_settlement_account));
                        accountViewHolder.setAccountNumber(StringDecoder.decode(2417));
                    } else {
                        accountViewHolder.setAccountName(
                                order.settlementAccountId.getSettlementAccountDisplayName(holder.itemView.getContext()));
                        accountViewHolder.setAccountNumber(order.settlementAccountId.getAccountNumber());
                    }
                } else {
                    accountViewHolder.setContainerVisible(false);
                }
                break;
            }
            case 4:
                final ExecutionViewHolder executionHeaderViewHolder = (ExecutionViewHolder) holder;
                // The header is hidden when the list is null or empty, which matches the rule
                // getItemCount uses to omit position 14.
                final boolean isVisible = (order.executionResultList == null || order.executionResultList.size() <= 0) ? false : true;
                executionHeaderViewHolder.setRowVisible(isVisible);
                break;
            case 5:
                final ExecutionViewHolder executionViewHolder = (ExecutionViewHolder) holder;
                // Execution rows are only filled when results exist; otherwise the recycled holder
                // is left as it was.
                if (order.executionResultList != null && order.executionResultList.size() > 0) {
                    bindExecutionCell(executionViewHolder, position);
                }
                break;
            default:
                // do nothing
        }
    }

    /**
     * With three executions the count is 15 + 3 = 18, covering execution rows 15–17; with none it
     * is 14, ending at the settlement row 13.
     */
    @Override
    public int getItemCount() {
        // The execution header row (position 14) is only counted when there are execution results
        return order != null && order.executionResultList != null && order.executionResultList.size() != 0 ? 15 + order.executionResultList.size() : 14;
    }

    /**
     * Resource id 0 stands for no label, so a decoded constant is returned instead of a lookup,
     * which would throw for id 0. bindInfoCell relies on this for order types whose display
     * resource is 0.
     */
    private String getDetailString(Context context, int resId) {
        return resId == 0 ? StringDecoder.decode(2416) : context.getResources().getString(resId);
    }

    /**
     * Picks the label and value for rows 1–11 by position. type and value start from decoded
     * defaults, which remain for any other position. Most missing fields show the localised
     * not-available text, but rows 1 and 9 dereference productId and portfolioOrderTypeCode
     * without a null check.
     */
    protected void bindInfoCell(InfoViewHolder infoViewHolder, int position) {
        final Context context = infoViewHolder.itemView.getContext();
        // Pattern used to parse the raw expiry and receive date strings; dateFormat is the display
        // pattern DateTimeUtils returns for the argument 7.
        final String localDateFormat = StringDecoder.decode(2419);
        final String dateFormat = DateTimeUtils.getDatePattern(context, 7);
        String type = StringDecoder.decode(2420);
        String value = StringDecoder.decode(2421);
        switch (position) {
            case 1:
                type = getDetailString(context, R.string.order_detail_summary_field_stock_code);
                value = order.productId.productAlternativeNumber;
                break;
            case 2:
                type = getDetailString(context, R.string.order_detail_summary_field_stock_name);
                value = !TextUtils.isEmpty(order.productName) ? order.productName : context.getString(R.string.common_not_available);
                break;
            case 3:
                type = getDetailString(context, R.string.order_detail_summary_field_price);
                // -1 means there is no currency resource, so the label is left bare; otherwise the
                // currency name is appended to the label, placed between two decoded strings.
                if (order.getCurrencyRes() != -1) {
                    type += StringDecoder.decode(2427)
                            + context.getString(order.getCurrencyRes()) + StringDecoder.decode(2428);
                }
                value = order.orderLimitPriceAmount != null
                        ? NumberFormatter.formatDecimalForMarket(context, order.orderLimitPriceAmount, marketType)
                        : context.getString(R.string.common_not_available);
                break;
            case 4:
                type = getDetailString(context, R.string.order_detail_summary_field_quantity);
                // Each quantity is printed with toString and followed by a decoded separator and
                // the localised lot-size unit; rows 5 and 6 follow the same shape.
                value = order.orderQuantityCount != null ?
                        order.orderQuantityCount.toString() + StringDecoder.decode(2426)
                                + context.getString(R.string.common_lotsize_unit)
                        : context.getString(R.string.common_not_available);
                break;
            case 5:
                type = getDetailString(context, R.string.order_detail_summary_field_executed_quantity);
                value = order.orderDealtQuantityCount != null ?
                        order.orderDealtQuantityCount.toString() + StringDecoder.decode(2425)
                                + context.getString(R.string.common_lotsize_unit)
                        : context.getString(R.string.common_not_available);
                break;
            case 6:
                type = getDetailString(context, R.string.order_detail_summary_field_outstanding_quantity);
                value = order.orderOutstandingQuantityCount != null ?
                        order.orderOutstandingQuantityCount.toString() + StringDecoder.decode(2424)
                                + context.getString(R.string.common_lotsize_unit)
                        : context.getString(R.string.common_not_available);
                break;
            case 7:
                type = getDetailString(context, R.string.order_detail_summary_field_expiry_date);
                // Parses the expiry string in the market's time zone, formats it in that same
                // zone, and appends a decoded separator and the zone's display name, so the shown
                // date is market-local and not device-local.
                value = !TextUtils.isEmpty(order.orderExpiryDate) ?
                        DateTimeUtils.formatDate(
                                DateTimeUtils.parseDate(order.orderExpiryDate, localDateFormat, marketType.getTimeZone()),
                                dateFormat, marketType.getTimeZone()) +
                                StringDecoder.decode(2423) + marketType.getTimeZoneName(context)
                        : context.getString(R.string.common_not_available);
                break;
            case 8:
                type = getDetailString(context, R.string.order_detail_summary_field_market);
                value = marketType.getName(context);
                break;
            case 9:
                type = getDetailString(context, R.string.order_detail_summary_field_order_type);
                // Goes through getDetailString so that an order type whose display resource is 0
                // yields the decoded fallback instead of a failed lookup.
                value = getDetailString(context, order.portfolioOrderTypeCode.getDisplayRes());
                break;
            case 10:
                type = getDetailString(context, R.string.order_detail_summary_field_transaction_date);
                value = !TextUtils.isEmpty(order.orderReceiveDateTime) ?
                        DateTimeUtils.formatDate(
                                DateTimeUtils.parseDate(order.orderReceiveDateTime,
                                        localDateFormat, marketType.getTimeZone()), dateFormat, marketType.getTimeZone())
                                + StringDecoder.decode(2422) + marketType.getTimeZoneName(context)
                        : context.getString(R.string.common_not_available);
                break;
            case 11:
                type = getDetailString(context, R.string.order_detail_summary_field_order_placed_via);
                // The null check is on sourceInstructionCode, while the text itself comes from
                // getSourceInstructionString.
                value = order.sourceInstructionCode != null ? order.getSourceInstructionString(context)
                        : context.getString(R.string.common_not_available);
                break;
            default:
                break;
        }
        infoViewHolder.setType(type);
        infoViewHolder.setValue(value);
    }

    protected void bindExecutionCell(ExecutionViewHolder executionViewHolder, int position) {
        // Repeats the caller's guard, so the method is harmless when invoked directly with no
        // results.
        if (order.executionResultList == null || order.executionResultList.size() == 0) {
            return;
        }

        final Context context = executionViewHolder.itemView.getContext();
        // Execution rows start at position 15, so position 15 maps to result 0; with three
        // results, positions 15, 16 and 17 give indices 0, 1 and 2.
        final int columnPosition = position - 15;

        // Out-of-range positions and null entries leave the holder unchanged, so it keeps any text
        // from its previous binding.
        if (columnPosition < order.executionResultList.size()) {
            final OrderExecutionResult executionResult = order.executionResultList.get(columnPosition);
            if (executionResult != null) {
                // Execution timestamps are reformatted from the decoded source pattern to the same
                // display pattern the info rows use.
                final String innerDateFormat = StringDecoder.decode(2418);
                final String outerDateFormat = DateTimeUtils.getDatePattern(context, 7);
                executionViewHolder.setDate(
                        DateTimeUtils.reformatDate(executionResult.orderExecutionReceiveDateTime, innerDateFormat, outerDateFormat));
                executionViewHolder.setPrice(NumberFormatter.formatDecimalForMarket(context, executionResult.orderDealtPriceAmount, marketType));
                // orderDealtQuantityCount is dereferenced directly, so a null count throws here.
                executionViewHolder.setQuantity(executionResult.orderDealtQuantityCount.toString());
                // Only the last result (index size - 1, e.g. 2 of 3) gets a bottom margin on its
                // divider.
                executionViewHolder.updateDividerMargin(columnPosition == order.executionResultList.size() - 1);
            }
        }
    }

    /**
     * Maps positions to fixed types: 0 is status, 1–11 info, 12 investment account, 13 settlement
     * account, 14 execution header, and 15 and above execution rows. Negative positions land in
     * the info branch through the <= 11 test.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position <= 11) {
            return 1;
        } else if (position == 12) {
            return 2;
        } else if (position == 13) {
            return 3;
        } else if (position == 14) {
            return 4;
        } else if (position >= 15) {
            return 5;
        } else {
            return 5;
        }
    }

    /**
     * An inner class, so it can read the adapter's order and listener. The refresh icon's click
     * handler, accessibility label and ripple are set up once per holder here, not on each bind.
     */
    public class StatusViewHolder extends RecyclerView.ViewHolder {

        private TextView tvIndicator;
        private TextView tvOrderStatus;
        private TextView tvRefNo;
        private ImageView ivRefresh;

        public StatusViewHolder(View itemView) {
            super(itemView);
            tvIndicator = (TextView) itemView.findViewById(R.id.tvIndicator);
            tvOrderStatus = (TextView) itemView.findViewById(R.id.tvOrderCurrentStatus);
            tvRefNo = (TextView) itemView.findViewById(R.id.tvRefNo);
            ivRefresh = (ImageView) itemView.findViewById(R.id.ivRefresh);

            // Gives the image-only refresh control a spoken label taken from the refresh button
            // text.
            AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(ivRefresh)
                    .setText(getDetailString(itemView.getContext(), R.string.label_common_btn_refresh))
                    .attach();

            i.a(ivRefresh, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so a listener set after this
                    // holder was created still receives taps.
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
            });

            new RippleBuilder(itemView.getContext()).setView(ivRefresh).build();
        }

        /**
         * Buy shows the long buy label and any other type the long sell label; the colour is
         * chosen separately in applyTradeTypeColor.
         */
        public void setTradeType(TradeType tradeType) {
            tvIndicator.setText(tradeType == TradeType.Buy ?
                    R.string.common_buy_long : R.string.common_sell_long);
            applyTradeTypeColor(tradeType);
        }

        public void setStatus(String status) {
            tvOrderStatus.setText(status);
        }

        /**
         * Reads the adapter's current order. An empty reference hides the text with INVISIBLE,
         * which keeps its space so the header layout does not shift.
         */
        public void updateReferenceNumber() {
            final String refNo = order.getPortfolioLinkedOrderReferenceNumber();
            if (TextUtils.isEmpty(refNo)) {
                tvRefNo.setVisibility(View.INVISIBLE);
            } else {
                tvRefNo.setVisibility(View.VISIBLE);
                tvRefNo.setText(refNo);
            }
        }

        /**
         * Sell uses the dark-blue colour; every other type, Buy included, uses the primary colour.
         */
        private void applyTradeTypeColor(TradeType tradeType) {
            if (tradeType == TradeType.Sell) {
                tvIndicator.setTextColor(
                        ContextCompat.getColor(itemView.getContext(), R.color.hsbc_dark_blue));
            } else {
                tvIndicator.setTextColor(
                        ContextCompat.getColor(itemView.getContext(), R.color.hsbc_primary));
            }
        }
    }

    /**
     * Holds one label/value pair; the row shading is applied to the inner container rather than to
     * itemView.
     */
    public class InfoViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private TextView tvType;
        private TextView tvValue;

        public InfoViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.llOrderDetailInfo);
            tvType = (TextView) itemView.findViewById(R.id.tvInfoType);
            tvValue = (TextView) itemView.findViewById(R.id.tvInfoValue);
        }

        public void setType(String type) {
            tvType.setText(type);
        }

        public void setValue(String value) {
            tvValue.setText(value);
        }

        public void setBackgroundColor(int color) {
            container.setBackgroundColor(color);
        }
    }

    public class AccountViewHolder extends RecyclerView.ViewHolder {

        private TextView tvAccountType;
        private TextView tvAccountName;
        private TextView tvAccountNumber;
        private LinearLayout llCellContainer;

        public AccountViewHolder(View itemView) {
            super(itemView);
            tvAccountType = (TextView) itemView.findViewById(R.id.tvAccountType);
            tvAccountName = (TextView) itemView.findViewById(R.id.tvAccountDisplayName);
            tvAccountNumber = (TextView) itemView.findViewById(R.id.tvAccountNumber);
            llCellContainer = (LinearLayout) itemView.findViewById(R.id.llCellContainer);
        }

        public void setAccountType(String accountType) {
            tvAccountType.setText(accountType);
        }

        public void setAccountName(String accountName) {
            tvAccountName.setText(accountName);
        }

        /**
         * Hides the number view when the text equals a decoded comparison value and shows it
         * otherwise. A null number throws at the equals call, so callers must pass a non-null
         * string.
         */
        public void setAccountNumber(String accountNumber) {
            tvAccountNumber.setText(accountNumber);
            tvAccountNumber.setVisibility(
                    accountNumber.equals(StringDecoder.decode(507)) ? View.GONE : View.VISIBLE);
        }

        /**
         * Changes only the top padding and keeps the other three sides from the layout; true uses
         * the small-margin dimension, false sets it to 0.
         */
        public void setContainerPadding(boolean divided) {
            int padTop = divided ? itemView.getContext().getResources().getDimensionPixelOffset(
                    R.dimen.general_small_margin_10px) : 0;
            llCellContainer.setPadding(
                    llCellContainer.getPaddingLeft(),
                    padTop,
                    llCellContainer.getPaddingRight(),
                    llCellContainer.getPaddingBottom());
        }

        /**
         * GONE removes the container from layout entirely rather than leaving an empty gap.
         */
        public void setContainerVisible(boolean isVisible) {
            llCellContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Serves both the execution header (type 4), which only uses setRowVisible, and the execution
     * rows (type 5), which fill the date, price and quantity and adjust the divider.
     */
    public class ExecutionViewHolder extends RecyclerView.ViewHolder {

        private View rowView;
        private TextView tvDate;
        private TextView tvPrice;
        private TextView tvQuantity;
        private View vTabDivider;

        public ExecutionViewHolder(View itemView) {
            super(itemView);
            // rowView is the whole item, so setRowVisible hides the entire row rather than a child
            // view.
            this.rowView = itemView;
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            tvQuantity = (TextView) itemView.findViewById(R.id.tvQuantity);
            vTabDivider = itemView.findViewById(R.id.vTabDivider);
        }

        public void setDate(String date) {
            tvDate.setText(date);
        }

        public void setPrice(String price) {
            tvPrice.setText(price);
        }

        public void setQuantity(String quantity) {
            tvQuantity.setText(quantity);
        }

        /**
         * Replaces the divider's layout params with a 1px-wide, wrap-content size. The 5px
         * dimension held in height becomes the left and right margin, and for the last row the
         * bottom margin too. The new LinearLayout params assume the divider's parent is a
         * LinearLayout.
         */
        public void updateDividerMargin(Boolean isLast) {
            int width = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.general_1px);
            int height = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.general_tiny_margin_5px);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(height, 0, height, isLast ? height : 0);
            vTabDivider.setLayoutParams(layoutParams);
        }

        /**
         * GONE collapses the header so it takes no space, although its adapter position stays in
         * the list.
         */
        public void setRowVisible(boolean isVisible) {
            if (isVisible) {
                rowView.setVisibility(View.VISIBLE);
            } else {
                rowView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Callback for refresh-icon taps; the adapter only forwards the tap and changes none of its
     * own data.
     */
    public interface RefreshListener {
        void onRefresh();
    }
}
