/*
 * Supplies the rows of an order-edit screen on top of OrderStatusTradeListAdapter, reading the
 * inherited order, orderInfoData, orderDetail, tradeType, marketType and listener. getItemCount
 * and getItemViewType together lay out a sequence of at most seven rows, one shorter when
 * hasPriceField() is false and one shorter when cancellation is not allowed. createCellHolder
 * turns each type into a holder. The quantity holder shows the ordered, executed and outstanding
 * amounts with matching accessibility text, and the cancel holder underlines its label. The two
 * label-id lists give row labels with and without a price row.
 */
package com.brivarex.mobile.stocktrading.orderstatus.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.NumberFormatter;
import com.brivarex.mobile.stocktrading.orderstatus.ui.widget.EditCancelCell;
import com.brivarex.mobile.stocktrading.orderstatus.ui.widget.EditQuantityCell;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.trade.adapter.OrderStatusTradeListAdapter;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.List;

import security.threat.FdyyJv9r;

public class OrderStatusEditAdapter extends OrderStatusTradeListAdapter {

    @Override
    public OrderStatusCellHolder onCreateViewHolder(final ViewGroup parent, int itemType) {
        return createCellHolder(parent, itemType);
    }

    /**
     * Types 0, 2, 4, 5 and 6 map to holders; any other type, including the -1 from
     * getItemViewType, yields null.
     */
    public OrderStatusCellHolder createCellHolder(final ViewGroup parent, int itemType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_empty_cell_container, parent, false);
        switch (itemType) {
            case 0:
                return new DefaultViewHolder(v);
            case 4:
                return new TitleViewHolder(v);
            case 5:
                return new ButtonViewHolder(v);
            case 2:
                return new QuantityViewHolder(v);
            case 6:
                return new CancelViewHolder(v);
            default:
                return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int itemType;

        // Number of leading rows before the tail: 4 when a price row exists, 3 otherwise.
        int firstSection = 3 + (hasPriceField() ? 1 : 0);

        if (position < firstSection) {
            // Quantity follows order type and price, so it moves up one place when there is no
            // price. With a price, positions 0–3 give types 0, 0, 2, 0; without one, positions 0–2
            // give 0, 2, 0.
            int quantityPosition = 2 - ((!hasPriceField()) ? 1 : 0);
            itemType = (position == quantityPosition) ? 2 : 0;
        } else if (position >= getItemCount()) {
            // Positions past the count get -1.
            itemType = -1;
        } else {
            // later rows take their type from the position, skipping one type when cancellation is not allowed
            boolean showCancelField = (position == getItemCount() - 1) && !isCancellationAllowed();
            // The shift lets the tail map to the same types in both layouts. Without a price and
            // with cancellation allowed there are 6 rows, and positions 3, 4 and 5 become types 4,
            // 5 and 6. With a price and no cancellation there are also 6 rows, and the last one,
            // position 5, becomes type 6.
            position += (!hasPriceField()) ? 1 : 0 ;
            itemType = (showCancelField) ? position + 1 : position;
        }

        return itemType;
    }

    @Override
    public int getItemCount() {
        // No rows are shown until the inherited order is set.
        if (order == null) {
            return 0;
        }

        // Seven rows at most; each missing optional row (price, cancellation) removes one.
        int baseCount = 7;
        baseCount -= ((!hasPriceField()) ? 1 : 0);
        baseCount -= (!isCancellationAllowed()) ? 1 : 0;

        return baseCount;
    }

    @Override
    protected LIST_TYPE getListType() {
        return LIST_TYPE.ORDER_STATUS_EDIT;
    }

    private boolean isCancellationAllowed() {
        // Requires orderInfoData to be set whenever rows are counted with an order present, since
        // getItemCount calls this after its null check on order.
        return orderInfoData.isAllowOrderCancellationIndicator();
    }

    @Override
    protected List<Integer> getPrimaryLabelIds() {
        // Four labels including price, as many as the leading rows when a price field exists.
        List<Integer> ids = new ArrayList<>();
        ids.add(R.string.trade_order_type);
        ids.add(R.string.order_status_price);
        ids.add(R.string.order_status_edit_quantity_share);
        ids.add(R.string.common_expiry_date);
        return ids;
    }

    @Override
    protected List<Integer> getSecondaryLabelIds() {
        // The same labels without price, three to match the shorter leading section.
        List<Integer> ids = new ArrayList<>();
        ids.add(R.string.trade_order_type);
        ids.add(R.string.order_status_edit_quantity_share);
        ids.add(R.string.common_expiry_date);
        return ids;
    }

    @Override
    protected String getReminderText(Context context) {
        String text;
        // Sell orders get one reminder for every market. Buy reminders depend on the market, with
        // a fixed fallback string for markets not listed.
        if (tradeType == TradeType.Sell) {
            text = context.getString(R.string.trade_input_reminder_sentense_sell);
        } else {
            switch (marketType) {
                case US:
                    text = context.getString(R.string.trade_input_reminder_sentense_us);
                    break;
                case HONG_KONG:
                    text = context.getString(R.string.trade_input_reminder_sentense_hk);
                    break;
                case SHENZHEN:
                    text = context.getString(R.string.trade_input_reminder_sentense_sz);
                    break;
                case SHANGHAI:
                    text = context.getString(R.string.trade_input_reminder_sentense_sh);
                    break;
                default:
                    text = FdyyJv9r.CG8wOp4p(2371);
            }
        }

        return text;
    }

    protected class QuantityViewHolder extends OrderStatusCellHolder<EditQuantityCell> {
        @Override
        public EditQuantityCell createCell() {
            return createWidget();
        }

        QuantityViewHolder(View itemView) {
            super(itemView);

            i.a(itemView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onQuantityClick(v);
                }
            });

            // Side margins are set on the layout params produced by inflating against the
            // RecyclerView parent; the cast depends on that.
            int margin = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.general_tiny_margin_5px);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            layoutParams.setMargins(margin, 0, margin, 0);
            itemView.setLayoutParams(layoutParams);
            cell.setIsShowTopDivider(true);
        }

        @Override
        public void bindData() {
            // Nothing is bound until the order's quantity is known.
            if (orderInfoData == null || orderInfoData.quantity == null) {
                return;
            }

            String orderQuantity = NumberFormatter.formatDecimalWithSign(itemView.getContext(),
                    orderInfoData.quantity, 0, true);

            cell.setQuantity(orderQuantity);

            String orderQuantityText = itemView.getContext().getString(R.string.order_detail_summary_field_quantity) + FdyyJv9r.CG8wOp4p(9889) + orderQuantity;
            AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(cell).setText(orderQuantityText).attach();
            AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(itemView).setText(orderQuantityText).attach();

            // Without an executed quantity, only the ordered quantity is shown and announced.
            if (orderInfoData.executedQuantity == null) {
                return;
            }

            String executedQuantity = NumberFormatter.formatDecimalWithSign(itemView.getContext(),
                    orderInfoData.executedQuantity, 0, true);

            cell.setExecutedQuantity(executedQuantity);

            // Outstanding quantity falls back to the not-available text when orderDetail is
            // missing.
            String outstandingQuantity = itemView.getContext().getString(R.string.common_not_available);
            if (orderDetail != null) {
                outstandingQuantity = NumberFormatter.formatDecimalWithSign(itemView.getContext(),
                        orderDetail.orderOutstandingQuantityCount, 0, true);
            }

            cell.setOutstandingQuantity(outstandingQuantity);

            String executedText = FdyyJv9r.CG8wOp4p(9890) + itemView.getContext().getString(R.string.order_detail_summary_field_executed_quantity) + FdyyJv9r.CG8wOp4p(9891) + executedQuantity;
            String outstandingText = FdyyJv9r.CG8wOp4p(9892) + itemView.getContext().getString(R.string.order_detail_summary_field_outstanding_quantity) + FdyyJv9r.CG8wOp4p(9893) + outstandingQuantity;
            // Accessibility text is attached again to both views, this time with all three parts
            // joined.
            AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(cell)
                    .setText(orderQuantityText + executedText + outstandingText).attach();
            AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(itemView)
                    .setText(orderQuantityText + executedText + outstandingText).attach();
        }

        public EditQuantityCell createWidget() {
            return new EditQuantityCell(itemView.getContext());
        }
    }

    protected class CancelViewHolder extends OrderStatusCellHolder<EditCancelCell> {
        /**
         * Label view looked up inside the item view after the cell has been created and added.
         */
        TextView cancelText;

        @Override
        public EditCancelCell createCell() {
            return createWidget();
        }

        CancelViewHolder(View itemView) {
            super(itemView);
            i.a(cell, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is ignored while no listener is set.
                    if (listener != null) {
                        listener.onCancelOrderClick(v);
                    }
                }
            });
            cell.setBgResource(android.R.color.transparent);
            cancelText = (TextView) itemView.findViewById(R.id.tvCancel);
        }

        @Override
        public void bindData() {
            // Rebuilt from the current plain text on each bind, so the underline spans the whole
            // label.
            SpannableString content = new SpannableString(cancelText.getText().toString());
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            cancelText.setText(content);
        }

        public EditCancelCell createWidget() {
            return new EditCancelCell(itemView.getContext());
        }
    }
}
