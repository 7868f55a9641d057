/*
 * Feeds a RecyclerView of order-entry rows. The rows are the order type, the price (limit orders
 * only), the quantity, the amount, the expiry date and a reminder. The host supplies market data
 * through setMarketInfo, setBuyingPower and setOrderInfo, and then refreshes the list. Each row's
 * holder reads the shared orderInfo, quoteDetail, marketType and tradeType when it binds. Taps go
 * out through OrderInputListener. Picker edits go out through OrderValueListener, but only when
 * the new value differs from what orderInfo already holds. Whether the order is a limit order sets
 * both the row count and the mapping from position to row kind.
 */
package com.brivarex.mobile.stocktrading.trade.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.customer_finance.BuyingPowerEnquiry;
import com.brivarex.mobile.stocktrading.general.helper.ColorAlpha;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.general.helper.DecimalUtils;
import com.brivarex.mobile.stocktrading.general.helper.MarketCodeMapper;
import com.brivarex.mobile.stocktrading.general.helper.NumberFormatter;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseCell;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseRemindCell;
import com.brivarex.mobile.stocktrading.general.ui.widget.NumberPickerCell;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderPriceData;
import com.brivarex.mobile.stocktrading.trade.ui.OrderTypeCell;
import com.brivarex.mobile.stocktrading.trade.ui.widget.AbstractOrderInputPicker;
import com.brivarex.mobile.stocktrading.trade.ui.widget.OrderInputDatePickerCell;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import security.threat.StringDecoder;

public class OrderInputAdapter extends RecyclerView.Adapter {

    /**
     * Labels for rows 1 to 3 of a limit order, indexed by adapter position minus one. InputHolder
     * compares these label ids to decide which picker behaviour and listener callback a row gets.
     */
    private final static int[] labelResIdsWithLimit = {
            R.string.order_status_price,
            R.string.common_quantity,
            R.string.quick_trade_amount_with_currency,
            R.string.common_expiry_date
    };
    /**
     * Labels for market-order rows, which have no price row. Only the first two entries are
     * reached, because positions 1 and 2 are the only numeric rows when the order is not a limit
     * order.
     */
    private final static int[] labelResIdsMarket = {
            R.string.common_quantity,
            R.string.quick_trade_amount_with_currency,
            R.string.common_expiry_date
    };
    private boolean loaded = false;
    /**
     * The quote shown on the order type row and the source of the price currency. It may be null,
     * and both of its readers then fall back.
     */
    private QuoteDetail quoteDetail;
    /**
     * Used for currency fallback, decimal places, the default lot size and the expiry time zone.
     * The holders dereference it without a null check, so setMarketInfo must run before binding.
     */
    private MarketType marketType;
    /**
     * Chooses ask or bid on the order type row and buy or sell text in the reminder. The reminder
     * reads it only when it is created.
     */
    private TradeType tradeType;
    private BuyingPowerEnquiry buyingPower;
    /**
     * Starts non-null, and setOrderInfo never replaces it with null. Bind code can therefore read
     * orderInfo.orderInfoData directly.
     */
    private OrderPriceData orderInfo = new OrderPriceData(new OrderInfoData());
    private OrderInputListener orderListener;
    private OrderValueListener valueListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCellHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CellHolder) holder, position);
    }

    public void setMarketInfo(QuoteDetail quoteDetail, MarketType marketType, TradeType tradeType) {
        this.quoteDetail = quoteDetail;
        this.marketType = marketType;
        this.tradeType = tradeType;
    }

    public void setBuyingPower(BuyingPowerEnquiry buyingPower) {
        this.buyingPower = buyingPower;
    }

    public void setOrderListener(OrderInputListener orderListener) {
        this.orderListener = orderListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void setValueListener(OrderValueListener valueListener) {
        this.valueListener = valueListener;
    }

    /**
     * Every row inflates the same empty container and makes it transparent. The holder then
     * inserts its own cell. The switch covers exactly the view types that getItemViewType can
     * return for positions below getItemCount. Those are 0, 1, 4 and 5, so the null return is not
     * reached for a valid position.
     */
    public CellHolder createCellHolder(ViewGroup parent, int viewType) {
        View cellContainer = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_empty_cell_container, parent, false);
        cellContainer.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.colorTransparent));
        switch (viewType) {
            case 0:
                return new BidAskHolder(cellContainer);
            case 1:
                return new InputHolder(cellContainer);
            case 4:
                return new ExpiryHolder(cellContainer);
            case 5:
                return new ReminderHolder(cellContainer);
        }
        return null;
    }

    /**
     * Binding is left to each holder, which reads the adapter's shared state instead of a
     * per-position model.
     */
    public void bindViewHolder(CellHolder holder, int position) {
        holder.bindCell();
    }

    // 0: order type row, 1: numeric input row, 4: expiry picker, 5: reminder
    @Override
    public int getItemViewType(int position) {
        // Limit order trace: positions 0 to 5 give types 0, 1, 1, 1, 4, 5, so the price, quantity
        // and amount rows are followed by expiry and reminder. Market order trace: positions 0 to
        // 4 give 0, 1, 1, 4, 5, so only quantity and amount are numeric.
        if (position == 0)
            return 0;
        else if (position < 3)
            return 1;
        else if (position == 4) {
            // Position 4 is expiry for a limit order. For a market order, position 4 is the last
            // row, the reminder.
            if (isLimitOrder())
                return 4;
            else
                return 5;
        } else if (isLimitOrder()) {
            if (position == 3)
                return 1;
            return position;
        } else return position + 1;
    }

    @Override
    public int getItemCount() {
        // Six rows for a limit order and five otherwise, because the price row is dropped. This
        // must stay in step with getItemViewType and the label arrays.
        return 6 - (isLimitOrder() ? 0 : 1);
    }

    /**
     * A null orderInfo counts as a market order. This keeps the row count and label mapping
     * defined even before real data arrives.
     */
    private boolean isLimitOrder() {
        if (orderInfo == null)
            return false;
        return orderInfo.orderInfoData.isLimitOrder();
    }

    /**
     * A null argument is ignored, so the adapter keeps its last order data rather than losing it.
     * The caller still has to refresh the list for new data to show.
     */
    public void setOrderInfo(OrderPriceData orderInfo) {
        if (orderInfo != null) {
            this.orderInfo = orderInfo;
        }
    }

    /**
     * Tap callbacks raised by the rows. Each holder checks for a null listener before calling,
     * except the amount picker's edit-text click.
     */
    public interface OrderInputListener {
        void onBidAskClick(View v);

        void onPriceClick(View v);

        void onQuantityClick(View v);

        void onAmountClick(View v);

        void onExpiryClick(View v);
    }

    /**
     * Base row holder. The constructor builds the cell once, and bindCell refreshes its content
     * from adapter state every time the row is bound. BC is the concrete cell widget placed inside
     * the shared container.
     */
    public abstract class CellHolder<BC extends BaseCell> extends RecyclerView.ViewHolder {

        LinearLayout cellContainer;
        BC cell;

        /**
         * Order matters here. The ripple is attached to itemView before the cell exists.
         * createCell is called from this super constructor, so subclass implementations may only
         * use itemView, not their own fields. The cell must exist before its background is set and
         * it is added to the container.
         */
        public CellHolder(View itemView) {
            super(itemView);
            addRipple();
            cellContainer = (LinearLayout) itemView.findViewById(R.id.textViewContainer);
            cell = createCell();
            cell.setBgColor(R.color.colorTransparent);
            cellContainer.addView(cell);
        }

        /**
         * Only holders that return true get the light ripple on the whole row. Of the four, only
         * the reminder row returns false.
         */
        protected void addRipple() {
            if (hasRipple()) {
                new RippleBuilder(itemView.getContext()).setView(itemView).setStyle(RippleBuilder.RippleStyle.LIGHT).build();
            }
        }

        protected abstract boolean hasRipple();

        public abstract void bindCell();

        public abstract BC createCell();
    }

    /**
     * The order type row shows the chosen order type. For some types it also shows the current ask
     * or bid, and tapping it asks the host to open the order type choice.
     */
    private class BidAskHolder extends CellHolder<OrderTypeCell> {
        @Override
        public OrderTypeCell createCell() {
            return newCell();
        }

        /**
         * Height, arrow, click handler and the bid/ask colour are fixed once per holder. bindCell
         * only updates text and margins.
         */
        private BidAskHolder(View itemView) {
            super(itemView);
            this.cell.setHeight(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.general_cell_height));
            this.cell.setIsShowArrow(true);
            i.a(itemView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (orderListener != null) {
                        orderListener.onBidAskClick(v);
                    }
                }
            });
            cell.setBidAskTextColor(ContextCompat.getColor(itemView.getContext(), R.color.hsbc_divider));
        }

        @Override
        public void bindCell() {
            int margin = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.general_tiny_margin_5px);
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) this.itemView.getLayoutParams();
            // Top margin only on the first row. The bottom margin goes on the last numeric row,
            // which is position 3 for a limit order and position 2 for a market order. That keeps
            // a gap around the grouped input rows.
            param.setMargins(margin, this.getAdapterPosition() == 0 ? margin : 0, margin, this.getAdapterPosition() == 3 - (isLimitOrder() ? 0 : 1) ? margin : 0);
            this.itemView.setLayoutParams(param);
            String label = itemView.getContext().getString(R.string.trade_order_type);
            String content = StringDecoder.decode(8498);
            String sub = null;
            // Without an order type, the row keeps its default content and no bid/ask line. A null
            // sub clears the line.
            if (orderInfo != null && orderInfo.orderInfoData.orderType != null) {
                content = itemView.getContext().getString(orderInfo.orderInfoData.orderType.getDisplayRes());
                // For order types M and A, the sub line shows the current ask when buying and the
                // current bid when selling, formatted for the market. A missing quote passes null
                // to the formatter.
                switch (orderInfo.orderInfoData.orderType) {
                    case M:
                    case A:
                        String ask = tradeType == TradeType.Buy ? itemView.getContext().getString(R.string.common_ask_current) + StringDecoder.decode(8499) + NumberFormatter.formatDecimalForMarket(itemView.getContext(), quoteDetail != null ? quoteDetail.getAskPrice() : null, marketType)
                                : itemView.getContext().getString(R.string.common_bid_current) + StringDecoder.decode(8500) + NumberFormatter.formatDecimalForMarket(itemView.getContext(), quoteDetail != null ? quoteDetail.getBidPrice() : null, marketType);
                        sub = ask;
                        break;
                }
            }
            // No divider above the top row; every other row gets a divider.
            cell.setIsShowTopDivider(getAdapterPosition() != 0);
            int dividerPadding = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.general_tiny_margin_5px);
            cell.setDividerPadding(dividerPadding, dividerPadding);
            cell.setLeftTextStyled(label, R.style.TextViewStyle_Body1, R.color.hsbc_white);
            cell.setRightTextStyled(content, R.style.TextViewStyle_TableContent, R.color.hsbc_white);
            cell.setBidAskString(sub);
        }

        public OrderTypeCell newCell() {
            return new OrderTypeCell(itemView.getContext());
        }

        @Override
        protected boolean hasRipple() {
            return true;
        }
    }

    /**
     * A numeric picker row whose role (price, quantity or amount) depends on its position and on
     * whether the order is a limit order. The same holder can therefore serve different roles
     * after rebinding.
     */
    private class InputHolder extends CellHolder<NumberPickerCell> {

        /**
         * Label id chosen in bindCell. The click handler set up in the constructor reads it, so a
         * tap follows the row's current role.
         */
        private int currentLabelRes;

        @Override
        public NumberPickerCell createCell() {
            return newCell();
        }

        private InputHolder(View itemView) {
            super(itemView);
            this.cell.setHeight(itemView.getResources().getDimensionPixelSize(R.dimen.general_cell_height));
            this.cell.setIsShowArrow(true);
            i.a(itemView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (orderListener != null) {
                        // A tap on the row is routed by role. Taps on the amount row are dropped
                        // until a price exists, which matches the amount picker being disabled
                        // without a price.
                        switch (currentLabelRes) {
                            case R.string.order_status_price:
                                orderListener.onPriceClick(v);
                                break;
                            case R.string.common_quantity:
                                orderListener.onQuantityClick(v);
                                break;
                            case R.string.quick_trade_amount_with_currency:
                                if (orderInfo != null && orderInfo.orderInfoData.price != null)
                                    orderListener.onAmountClick(v);
                                break;
                        }
                    }
                }
            });
        }

        @Override
        public void bindCell() {
            int margin = itemView.getResources().getDimensionPixelSize(R.dimen.general_tiny_margin_5px);
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) this.itemView.getLayoutParams();
            // Same margin rule as the other rows: top gap at position 0, bottom gap on the last
            // numeric row.
            param.setMargins(margin, this.getAdapterPosition() == 0 ? margin : 0, margin, this.getAdapterPosition() == 3 - (isLimitOrder() ? 0 : 1) ? margin : 0);
            this.itemView.setLayoutParams(param);

            String label = StringDecoder.decode(8717);
            String quoteAmount = itemView.getContext().getString(R.string.common_not_available);
            // Uses the quote's own currency resource when there is one. Otherwise it falls back to
            // the market's currency string. An empty result later switches the price and amount
            // labels to versions without a currency.
            int currencyRes = quoteDetail == null || quoteDetail.priceQuote == null || quoteDetail.priceQuote.getCurrencyRes() == -1 ?
                    -1 : quoteDetail.priceQuote.getCurrencyRes();

            String currency = currencyRes != -1 ? itemView.getContext().getString(currencyRes)
                    : marketType.getCurrency(itemView.getContext());

            // Rows after the order type row map to labels; market orders have no price row
            if (isLimitOrder())
                currentLabelRes = labelResIdsWithLimit[getAdapterPosition() - 1];
            else
                currentLabelRes = labelResIdsMarket[getAdapterPosition() - 1];

            // Clickable and the full text colour are reset on each bind. A recycled holder that
            // was once a disabled amount row then becomes usable again as price or quantity.
            this.cell.setClickable(true);
            this.cell.setIsShowDash(true);
            int textColor = ContextCompat.getColor(itemView.getContext(), R.color.hsbc_white);
            switch (currentLabelRes) {
                case R.string.common_quantity:
                    label = itemView.getContext().getString(R.string.order_status_quantity_share);
                    // Reports a quantity change only when it differs from orderInfo's quantity. An
                    // equal value, such as the one just loaded from orderInfo, does not reach
                    // valueListener.
                    this.cell.setEditTextListener(new AbstractOrderInputPicker.OnEditTextListener<BigDecimal>() {
                        @Override
                        public void onValueChanged(BigDecimal value, boolean fromScrollValue, boolean isAvailableForOrder) {
                            if (orderInfo != null) {
                                BigDecimal infoValue = orderInfo.orderInfoData.quantity == null ? null : orderInfo.orderInfoData.quantity;
                                if (DecimalUtils.isNotEqual(infoValue, value)) {
                                    if (valueListener != null) {
                                        valueListener.onQuantityChanged(cell, value);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onEditTextClick(View view) {
                            if (orderListener != null) {
                                orderListener.onQuantityClick(view);
                            }
                        }
                    });

                    // Quantities are whole shares, so the picker uses zero decimal places.
                    this.cell.setDecimalPlace(0);
                    // Default lot size when no quantity has been entered yet
                    BigDecimal currentValue = BigDecimal.ZERO;
                    // A stored quantity wins. Otherwise it falls back to a per-market default: 100
                    // for SHENZHEN, SHANGHAI and CHINA, 1 for US, and 0 for any other market.
                    if (orderInfo.orderInfoData.quantity != null) {
                        currentValue = orderInfo.orderInfoData.quantity;
                    } else {
                        switch (marketType) {
                            case SHENZHEN:
                            case SHANGHAI:
                            case CHINA:
                                currentValue = new BigDecimal(100);
                                break;
                            case US:
                                currentValue = BigDecimal.ONE;
                                break;
                            default:
                                if (orderInfo.orderInfoData.quantity != null) {
                                    currentValue = orderInfo.orderInfoData.quantity;
                                }
                                break;
                        }
                    }

                    // The picker is seeded with the stored or default quantity, not with what the
                    // user last typed.
                    this.cell.setPickerValue(currentValue);
                    this.cell.setPickerRange(orderInfo.openPrice == null ? null : orderInfo.openPrice
                            , orderInfo.closePrice == null ? null : orderInfo.closePrice);
                    break;
                // If the currency is empty, the plain price label is used. Otherwise the currency
                // is put into the formatted price label.
                case R.string.order_status_price:
                    if (TextUtils.isEmpty(currency))
                        label = itemView.getContext().getString(R.string.trade_price);
                    else
                        label = itemView.getContext().getString(R.string.order_status_price, currency);

                    this.cell.setEditTextListener(new AbstractOrderInputPicker.OnEditTextListener<BigDecimal>() {
                        @Override
                        public void onValueChanged(BigDecimal value, boolean fromScrollValue, boolean isAvailableForOrder) {
                            if (orderInfo != null) {
                                // Only a price that differs from the stored one is forwarded, so
                                // binding the current price does not echo back to valueListener.
                                if (DecimalUtils.isNotEqual(orderInfo.orderInfoData.price, value)) {
                                    if (valueListener != null)
                                        valueListener.onPriceChanged(cell, value);
                                }
                            }
                        }

                        @Override
                        public void onEditTextClick(View view) {
                            if (orderListener != null) {
                                orderListener.onPriceClick(view);
                            }
                        }
                    });

                    // The market code from MarketCodeMapper is passed as the number of decimal
                    // places for the price picker.
                    this.cell.setDecimalPlace(MarketCodeMapper.getMarketCode(marketType));
                    this.cell.setPickerValue(orderInfo.orderInfoData.price);
                    // The price picker is bounded by the bid and ask values carried in orderInfo.
                    this.cell.setPickerRange(orderInfo.bidPrice, orderInfo.askPrice);
                    break;
                case R.string.quick_trade_amount_with_currency:

                    if (TextUtils.isEmpty(currency))
                        label = itemView.getContext().getString(R.string.trade_amount, quoteAmount);
                    else
                        label = itemView.getContext().getString(R.string.quick_trade_amount_with_currency, currency);

                    // The amount is not stored directly. It is compared with
                    // orderInfoData.calculateAmount(), and the listener gets the new amount only
                    // when it differs from that derived value.
                    this.cell.setEditTextListener(new AbstractOrderInputPicker.OnEditTextListener<BigDecimal>() {
                        @Override
                        public void onValueChanged(BigDecimal value, boolean fromScrollValue, boolean isAvailableForOrder) {
                            if (orderInfo != null) {
                                BigDecimal amount = orderInfo.orderInfoData.calculateAmount();
                                if (DecimalUtils.isNotEqual(amount, value)) {
                                    if (valueListener != null) {
                                        valueListener.onAmountChanged(cell, value);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onEditTextClick(View view) {
                            orderListener.onAmountClick(view);
                        }
                    });

                    // The amount can only be edited once a positive price is set
                    if (orderInfo == null || orderInfo.orderInfoData.price == null || DecimalUtils.isLessOrEqual(orderInfo.orderInfoData.price, BigDecimal.ZERO)) {
                        // With no price, or a price of zero or less, the label is drawn at 60%
                        // opacity and the cell stops taking clicks. The row click handler also
                        // ignores amount taps while the price is null.
                        textColor = ColorAlpha.withAlpha(ContextCompat.getColor(itemView.getContext(), R.color.hsbc_white), 0.6f);
                        this.cell.setClickable(false);
                    }
                    this.cell.setDecimalPlace(MarketCodeMapper.getMarketCode(marketType));
                    // The picker shows the amount derived from the current order data, so it
                    // follows any change to price or quantity on the next bind.
                    this.cell.setPickerValue(orderInfo.orderInfoData.calculateAmount());
                    this.cell.setPickerRange(orderInfo.highPrice, orderInfo.lowPrice);
                    break;
            }
            // No divider above the top row; every other numeric row shows a top divider with the
            // standard padding.
            this.cell.setIsShowTopDivider(this.getAdapterPosition() != 0);
            int dividerPadding = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.general_tiny_margin_5px);
            this.cell.setDividerPadding(dividerPadding, dividerPadding);
            this.cell.setLeftTextColored(label, R.style.TextViewStyle_Body1, textColor);
        }

        public NumberPickerCell newCell() {
            return new NumberPickerCell(itemView.getContext());
        }

        @Override
        protected boolean hasRipple() {
            return true;
        }
    }

    /**
     * The expiry row holds a date picker. Its label is dimmed for market orders. Changes go out
     * through onExpiryChanged.
     */
    private class ExpiryHolder extends CellHolder<OrderInputDatePickerCell> {
        @Override
        public OrderInputDatePickerCell createCell() {
            return newCell();
        }

        private ExpiryHolder(View itemView) {
            super(itemView);
            this.cell.setHeight(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.general_cell_height));
            this.cell.setIsShowArrow(true);
            i.a(itemView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (orderListener != null) {
                        orderListener.onExpiryClick(v);
                    }
                }
            });
        }

        /**
         * Same margin rule as the numeric rows. The expiry row is never the last numeric row, so
         * it gets no bottom gap.
         */
        @Override
        public void bindCell() {
            int margin = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.general_tiny_margin_5px);
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) this.itemView.getLayoutParams();
            param.setMargins(margin, this.getAdapterPosition() == 0 ? margin : 0, margin, this.getAdapterPosition() == 3 - (isLimitOrder() ? 0 : 1) ? margin : 0);
            this.itemView.setLayoutParams(param);

            String label = itemView.getContext().getString(R.string.common_expiry_date);
            // Dates are compared by calendar day. Picking a different time on the same day as the
            // stored expiry does not notify valueListener, and a null Calendar is compared as a
            // null date.
            this.cell.setEditTextListener(new AbstractOrderInputPicker.OnEditTextListener<Calendar>() {
                @Override
                public void onValueChanged(Calendar value, boolean fromScrollValue, boolean isAvailableForOrder) {
                    if (orderInfo != null) {
                        Date expiryDate = value == null ? null : value.getTime();
                        if (!DateTimeUtils.isSameDay(orderInfo.orderInfoData.expiryDate, expiryDate)) {
                            if (valueListener != null) {
                                valueListener.onExpiryChanged(cell, value);
                            }
                        }
                    }
                }

                @Override
                public void onEditTextClick(View view) {
                    if (orderListener != null) {
                        orderListener.onExpiryClick(view);
                    }
                }
            });

            // Without a stored expiry, the picker starts at the current moment in the market's
            // time zone. With one, it shows the stored date, and the time zone is set again so the
            // day shown is the market's day.
            Calendar expiry = Calendar.getInstance(marketType.getTimeZone());
            if (orderInfo.orderInfoData.expiryDate != null) {
                expiry.setTime(orderInfo.orderInfoData.expiryDate);
                expiry.setTimeZone(marketType.getTimeZone());
            }
            this.cell.setPickerValue(expiry);
            // Selectable dates are limited to orderInfo's start and end dates.
            this.cell.setDateRange(orderInfo.startDate, orderInfo.endDate);

            this.cell.setIsShowTopDivider(this.getAdapterPosition() != 0);
            int dividerPadding = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.general_tiny_margin_5px);
            this.cell.setDividerPadding(dividerPadding, dividerPadding);
            this.cell.setValueStyle(R.style.TextViewStyle_TableContent);
            int textColor = ContextCompat.getColor(itemView.getContext(), R.color.hsbc_white);
            // The expiry row is only reached for a market order at position 3. There it stays
            // clickable, but its label is drawn at 60% opacity.
            if (!isLimitOrder())
                textColor = ColorAlpha.withAlpha(ContextCompat.getColor(itemView.getContext(), R.color.hsbc_white), 0.6f);
            this.cell.setLeftTextColored(label, R.style.TextViewStyle_Body1, textColor);
        }

        public OrderInputDatePickerCell newCell() {
            return new OrderInputDatePickerCell(itemView.getContext());
        }

        @Override
        protected boolean hasRipple() {
            return true;
        }
    }

    /**
     * Value callbacks from the pickers. Each passes the cell that changed so the host can update
     * it directly.
     */
    public interface OrderValueListener {
        void onPriceChanged(NumberPickerCell v, BigDecimal price);

        void onExpiryChanged(OrderInputDatePickerCell v, Calendar calendar);

        void onAmountChanged(NumberPickerCell v, BigDecimal amount);

        void onQuantityChanged(NumberPickerCell v, BigDecimal quantity);
    }

    /**
     * A static info row without a ripple or arrow. All of its content is fixed when the holder is
     * built.
     */
    private class ReminderHolder extends CellHolder<BaseRemindCell> {
        @Override
        public BaseRemindCell createCell() {
            return newCell();
        }

        private ReminderHolder(View itemView) {
            super(itemView);
            this.cell.setIsShowArrow(false);
            // The text is chosen from tradeType when the holder is created, not when it binds. A
            // later setMarketInfo call does not change an existing reminder. A trade type that is
            // neither Buy nor Sell leaves the content unset.
            if (tradeType == TradeType.Buy) {
                String content = itemView.getContext().getString(R.string.quick_trade_reminder);
                this.cell.setContent(content);
            } else if (tradeType == TradeType.Sell) {
                this.cell.setContent(itemView.getContext().getString(R.string.trade_input_reminder_sentense_sell));
            }
            this.cell.setIconImage(R.drawable.btn_info_white);
            this.cell.setThemeColor(BaseRemindCell.ThemeType.Dark_bg);
        }

        /**
         * Empty because nothing in this row depends on per-bind state.
         */
        @Override
        public void bindCell() {
        }

        public BaseRemindCell newCell() {
            return new BaseRemindCell(itemView.getContext());
        }

        @Override
        protected boolean hasRipple() {
            return false;
        }
    }
}
