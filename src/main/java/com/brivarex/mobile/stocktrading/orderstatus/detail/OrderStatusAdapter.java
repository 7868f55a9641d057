/*
 * Feeds a RecyclerView with a day-grouped list of orders followed by one trailing reminder row.
 * setData stores the items, registers every item of type 5 as a sticky section header in the
 * shared StickyHeaderDecoration, and triggers a full rebind. getItemCount always reports one row
 * more than the item list, and getItemViewType gives that last row type 4. onCreateViewHolder maps
 * each type to a holder whose cell is created in the CellViewHolder constructor and filled in
 * bindCell. Order rows forward their taps to the OrderStatusListener and track their open action
 * bubble through expandedPosition and lastExpandedPosition, so that opening a bubble makes the
 * previously expanded row rebind.
 */
package com.brivarex.mobile.stocktrading.orderstatus.detail;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.general.helper.StickyHeaders;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseCell;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseRemindCell;
import com.brivarex.mobile.stocktrading.orderstatus.contract.ItemTyped;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Order;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderHeaderItem;
import com.brivarex.mobile.stocktrading.orderstatus.ui.widget.OrderStatusDateCell;
import com.brivarex.mobile.stocktrading.orderstatus.ui.widget.OrderStatusEmptyView;
import com.brivarex.mobile.stocktrading.orderstatus.ui.widget.OrderStatusRecordCell;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import security.threat.FdyyJv9r;

public class OrderStatusAdapter extends RecyclerView.Adapter<OrderStatusAdapter.CellViewHolder> {

    /**
     * Market used by every holder to choose texts and date formatting; it is replaced on each
     * setData call, so it applies to the whole list.
     */
    private MarketType marketType = MarketType.HONG_KONG;
    /**
     * Backing items, kept as the list passed to setData rather than a copy; adapter positions
     * match list indexes only up to orders.size() - 1, since the footer comes after them.
     */
    private List<ItemTyped> orders = new ArrayList<>();
    private OrderStatusListener listener;

    /**
     * Adapter position of the row whose bubble is open; onMoreClick and bindCell read 0 as no open
     * bubble.
     */
    private int expandedPosition;
    /**
     * Position stored when a bubble was last opened and reset to -1 when it is closed; passed to
     * bubbleCallback as the previous position.
     */
    private int lastExpandedPosition = -1;
    protected BubbleCallback bubbleCallback = null;
    private StickyHeaders.StickyHeaderDecoration sectionHelper;
    /**
     * Receives the view that showed a bubble, a column index supplied by the cell, and the current
     * and previous expanded positions.
     */
    public interface BubbleCallback {
        void onBubbleShown(View view, int columnIndex, int currentExpendPosition, int previousExpendPosition);
    }

    /**
     * The decoration must be non-null because setData clears and refills its header positions.
     */
    public OrderStatusAdapter(StickyHeaders.StickyHeaderDecoration sectionHelper) {
        this.sectionHelper = sectionHelper;
    }

    public void setBubbleCallback(BubbleCallback callback) {
        bubbleCallback = callback;
    }

    /**
     * A null list becomes an empty one, leaving only the reminder footer. Headers are cleared
     * before being rebuilt, so positions from an earlier list do not remain; a null or empty list
     * sets none. Example: item types [5, 3, 3, 5, 3] give header positions {0→0, 3→1}, and the
     * footer lands at position 5.
     */
    public void setData(MarketType marketType, List<ItemTyped> data) {
        orders = data != null ? data : new ArrayList<ItemTyped>();
        this.marketType = marketType;
        sectionHelper.clearHeaders();
        if (data != null && data.size() != 0) {
            LinkedHashMap<Integer, Integer> positions = new LinkedHashMap<>();
            int sectionHeaderIndex = 0;
            for (int i = 0; i < data.size(); i++) {
                // date cells act as section headers
                if (data.get(i).getItemType() == 5) {
                    // Maps adapter position to a running section number; the LinkedHashMap keeps
                    // entries in list order.
                    positions.put(i, sectionHeaderIndex++);
                }
            }
            sectionHelper.setHeaderPositions(positions);
        }
        // A full refresh is used because both the row count and the header layout may have
        // changed.
        notifyDataSetChanged();
    }

    @Override
    public CellViewHolder onCreateViewHolder(final ViewGroup parent, int itemType) {
        CellViewHolder viewHolder = null;
        View containerView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_empty_cell_container, parent, false);
        containerView.setBackgroundColor(ContextCompat.getColor(
                parent.getContext(), R.color.colorTransparent));
        switch (itemType) {
            case 3:
                viewHolder = new OrderRecordViewHolder(containerView);
                break;
            case 4:
                viewHolder = new RemindViewHolder(containerView);
                break;
            case 5:
                viewHolder = new DateViewHolder(containerView);
                break;
            case 6:
                viewHolder = new EmptyRecordViewHolder(containerView);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CellViewHolder holder, int position) {
        if (holder instanceof CellViewHolder) {
            holder.bindCell(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer position is checked first so the list is never indexed past its end. With 3
        // orders the count is 4, and position 3 returns 4 without reading orders.
        int finalOrderPosition = getItemCount() - 1;
        if (position == finalOrderPosition) {
            return 4;
        } else {
            return orders.get(position).getItemType();
        }
    }

    @Override
    public int getItemCount() {
        return orders.size() + 1;
    }

    /**
     * Base holder: its constructor calls createCell and adds the result to the container, so a
     * subclass's createCell runs during super construction, before the subclass constructor body
     * has run.
     */
    public abstract class CellViewHolder<BC extends BaseCell> extends StickyHeaders.SectionViewHolder {
        protected LinearLayout container;
        protected BC cell;
        protected abstract BC createCell();
        protected abstract void bindCell(int position);

        public CellViewHolder(View itemView) {
            super(itemView);
            // The inflated layout must contain a LinearLayout with this id, because the cell is
            // appended to it.
            container = (LinearLayout)itemView.findViewById(R.id.textViewContainer);
            cell = createCell();
            container.addView(cell);
        }
    }

    public class OrderRecordViewHolder extends CellViewHolder<OrderStatusRecordCell> {

        @Override
        protected OrderStatusRecordCell createCell() {
            return createWidget();
        }

        public OrderRecordViewHolder(View itemView) {
            super(itemView);
            i.a(itemView, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time because the holder may have been rebound;
                    // the range check drops -1 and the footer index (orders.size()) before the
                    // cast to Order.
                    int columnIndex = getAdapterPosition();
                    if (listener != null && columnIndex >= 0 && orders.size() > columnIndex) {
                        listener.onOrderClick(((Order) orders.get(columnIndex)));
                    }
                }
            });

            cell.setOrderStatusRecordListener(new OrderStatusRecordCell.OrderStatusRecordListener() {
                @Override
                public void onMoreClick() {
                    if (!cell.getIsBubbleOpened()) {
                        // Rebinds the previously expanded row. By the time it rebinds,
                        // expandedPosition already holds the new position, so its bindCell hides
                        // the old bubble.
                        if (expandedPosition != 0) {
                            notifyItemChanged(expandedPosition);
                        }

                        expandedPosition = getAdapterPosition();
                        // The bubble is shown animated; the inner callback passes on only
                        // columnIndex from its own arguments and reports this cell with the
                        // adapter's expanded positions.
                        cell.showBubble(true, new BubbleCallback() {
                            @Override
                            public void onBubbleShown(View bubbleView, int columnIndex, int currentExpendPosition, int previousExpendPosition) {
                                if (bubbleCallback != null) {
                                    bubbleCallback.onBubbleShown(cell, columnIndex,
                                            expandedPosition, lastExpandedPosition);
                                }
                            }
                        });
                        // Stored as the previous position for the next bubble event.
                        lastExpandedPosition = expandedPosition;
                    } else {
                        // Closing resets both trackers to their "none" values, 0 and -1.
                        expandedPosition = 0;
                        cell.hideBubble(true);
                        lastExpandedPosition = -1;
                    }
                }

                @Override
                public void onQuoteClick(Stock stock) {
                    if (listener != null) {
                        listener.onStockClick(stock);
                    }
                }

                @Override
                public void onAddToWatchlist(Stock stock) {
                    if (listener != null) {
                        listener.onStockAction(stock);
                    }
                }

                @Override
                public void onModifyClick(Order order, TradeType tradeType) {
                    if (listener != null) {
                        listener.onOrderTradeClick(order, tradeType);
                    }
                }

                @Override
                public void onCancelClick(Order order) {
                    if (listener != null) {
                        listener.onOrderAction(order);
                    }

                }

                @Override
                public void onNewsClick() {
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // The position is read at tap time so that a recycled holder edits the
                        // order it currently shows.
                        listener.onOrderEdit((Order) orders.get(getAdapterPosition()));
                    }
                }
            });
        }

        @Override
        protected void bindCell(int position) {
            // Styling is set on every bind because the holder may be reused for a different order.
            cell.setIsShowArrow(true);
            cell.setBgColor(R.color.colorTransparent);
            cell.setIsShowTopDivider(true);
            if (orders.get(position) instanceof Order) {
                Order order = (Order) orders.get(position);
                cell.bindOrder(marketType, order);
                // Once an order is bound, the row view itself is excluded from accessibility.
                itemView.setImportantForAccessibility(
                        View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }

            // Reopens the bubble without animation when the expanded row rebinds, for example
            // after scrolling back. Every other row is closed, so a recycled holder does not carry
            // a bubble over.
            if (expandedPosition != 0 && position == expandedPosition) {
                cell.showBubble(false);
            } else {
                cell.hideBubble(false);
            }

            // The next row being a date header means the next day starts there. For the last
            // order, position + 1 is the footer (type 4), so the second condition handles it.
            if (OrderStatusAdapter.this.getItemViewType(position + 1) == 5
                    || position == orders.size() - 1) {
                // the last order of current day gets no bottom padding
                cell.setBottomPaddingVisibility(false);
            } else {
                cell.setBottomPaddingVisibility(true);
            }
        }

        @Override
        public int getSectionType() {
            // Shares this section type with the reminder and empty-record holders; only
            // DateViewHolder returns 10.
            return 11;
        }

        protected OrderStatusRecordCell createWidget() {
            return new OrderStatusRecordCell(itemView.getContext());
        }
    }

    public class RemindViewHolder extends CellViewHolder<BaseRemindCell> {
        @Override
        protected BaseRemindCell createCell() {
            return createWidget();
        }

        public RemindViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindCell(int position) {
            Context context = itemView.getContext();
            cell.setIsShowArrow(false);
            cell.setBgColor(R.color.colorTransparent);
            // CHINA and SHENZHEN share one text; any other market keeps the cell's previous
            // content.
            switch (marketType) {
                case HONG_KONG:
                    cell.setContent(context.getString(R.string.order_status_remind_hk));
                    break;
                case SHANGHAI:
                    cell.setContent(context.getString(R.string.order_status_remind_sh));
                    break;
                case CHINA:
                case SHENZHEN:
                    cell.setContent(context.getString(R.string.order_status_remind_sz));
                    break;
                case US:
                    cell.setContent(context.getString(R.string.order_status_remind_us));
                    break;
                default:
                    break;
            }
            cell.setThemeColor(BaseRemindCell.ThemeType.Light_bg);
            cell.setIsShowTopDivider(false);
        }

        @Override
        public int getSectionType() {
            return 11;
        }

        protected BaseRemindCell createWidget() {
            return new BaseRemindCell(itemView.getContext());
        }
    }


    public class DateViewHolder extends CellViewHolder<OrderStatusDateCell> {
        @Override
        public void bindCell(int position) {
            Context context = itemView.getContext();
            // Casts the item to OrderHeaderItem and formats its label with the market's time and
            // date patterns; the market's time zone name is appended after a separator.
            String formattedDateString = DateTimeUtils.formatMarketDate(context,
                    ((OrderHeaderItem) orders.get(position)).label,
                    DateTimeUtils.getTimePattern(9),
                    DateTimeUtils.getDatePattern(context, 3),
                    marketType);
            String timeZone = marketType.getTimeZoneName(context);
            cell.setDate(formattedDateString + FdyyJv9r.CG8wOp4p(7029) + timeZone);
        }

        @Override
        protected OrderStatusDateCell createCell() {
            return createWidget();
        }

        @Override
        public int getSectionType() {
            return 10;
        }

        public DateViewHolder(View itemView) {
            super(itemView);
        }

        protected OrderStatusDateCell createWidget() {
            return new OrderStatusDateCell(itemView.getContext());
        }
    }

    public class EmptyRecordViewHolder extends CellViewHolder<OrderStatusEmptyView> {
        @Override
        protected OrderStatusEmptyView createCell() {
            return createWidget();
        }

        public EmptyRecordViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindCell(int position) {
            // This initial text stays in place for any ordinal not matched below.
            String emptyRecordText = FdyyJv9r.CG8wOp4p(7367);
            Context context = itemView.getContext();
            // matched on the raw MarketType ordinal
            switch (marketType.ordinal()) {
                case 11:
                    emptyRecordText = context.getString(R.string.order_status_empty_record_hk);
                    break;
                case 9:
                    emptyRecordText = context.getString(R.string.order_status_empty_record_sh);
                    break;
                case 10:
                    emptyRecordText = context.getString(R.string.order_status_empty_record_sz);
                    break;
                case 7:
                    emptyRecordText = context.getString(R.string.order_status_empty_record_us);
                    break;
            }
            cell.setText(emptyRecordText);
        }

        @Override
        public int getSectionType() {
            return 11;
        }

        protected OrderStatusEmptyView createWidget() {
            return new OrderStatusEmptyView(itemView.getContext());
        }
    }

    /**
     * The listener may stay null; every call site in this adapter checks for null first.
     */
    public void setListener(OrderStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Of these callbacks, this adapter calls only onStockClick, onOrderClick, onOrderTradeClick,
     * onStockAction, onOrderAction and onOrderEdit.
     */
    public interface OrderStatusListener {
        void onRecordsChanged();
        void onStockClick(Stock stock);
        void onOrderClick(Order order);
        void onOrderTradeClick(Order order, TradeType tradeType);
        boolean isMarketSupported(MarketType marketType);
        void onStockAction(Stock stock);
        void onOrderAction(Order order);
        void onOrderEdit(Order order);
    }
}
