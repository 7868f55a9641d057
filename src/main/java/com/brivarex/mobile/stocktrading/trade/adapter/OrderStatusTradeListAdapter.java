package com.brivarex.mobile.stocktrading.trade.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.customer_finance.BuyingPowerEnquiry;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.general.helper.NumberFormatter;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseCell;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseRemindCell;
import com.brivarex.mobile.stocktrading.general.entity.AccountListType;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Order;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderDetail;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;

import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * List of an order's fields shared by the full trade form and the order status edit screen. The
 * first rows are the order fields (DefaultViewHolder), labelled by getPrimaryLabelIds when the
 * order has a price and getSecondaryLabelIds when it has not; the subclass adds the rows after
 * them (accounts, reminder, buying power) and decides the row types.
 */
public abstract class OrderStatusTradeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public enum LIST_TYPE {
        FULL_TRADE,
        ORDER_STATUS_EDIT
    }

    /**
     * Taps on the rows; each opens the input for that field.
     */
    public interface OnFieldClickListener {
        void onOrderTypeClick(View view);

        void onPriceClick(View view);

        void onQuantityClick(View view);

        void onAmountClick(View view);

        void onExpiryDateClick(View view);

        void onInvestmentAccountClick(View view);

        void onSettlementAccountClick(View view);

        void onQuantityErrorClick(View view);

        void onCancelOrderClick(View view);
    }

    protected OnFieldClickListener listener;
    protected String currency;
    protected MarketType marketType;
    protected Order order;
    protected OrderDetail orderDetail;
    protected OrderInfoData orderInfoData;
    protected TradeType tradeType;
    protected QuoteDetail quoteDetail;
    protected OddLotCheckingHelper.TradeMethod tradeMethod;
    protected BuyingPowerEnquiry buyingPower;
    protected boolean showPrice;

    protected abstract LIST_TYPE getListType();

    protected abstract List<Integer> getPrimaryLabelIds();

    protected abstract List<Integer> getSecondaryLabelIds();

    protected abstract String getReminderText(Context context);

    public void setOnFieldClickListener(OnFieldClickListener listener) {
        this.listener = listener;
    }

    /**
     * The price row is shown only for limit orders.
     */
    public void setData(String currency, MarketType marketType, Order order, OrderInfoData orderInfoData,
                        TradeType tradeType, QuoteDetail quoteDetail, OddLotCheckingHelper.TradeMethod tradeMethod) {
        this.currency = currency;
        this.marketType = marketType;
        this.order = order;
        this.orderDetail = order instanceof OrderDetail ? (OrderDetail) order : null;
        this.orderInfoData = orderInfoData;
        this.tradeType = tradeType;
        this.quoteDetail = quoteDetail;
        this.tradeMethod = tradeMethod;
        this.showPrice = orderInfoData != null && orderInfoData.isLimitOrder();
        notifyDataSetChanged();
    }

    public boolean isPriceShown() {
        return showPrice;
    }

    protected boolean hasPriceField() {
        return isPriceShown();
    }

    /**
     * The amount row that goes with the quantity is shown only when buying.
     */
    public boolean isQuantityShown() {
        return tradeType == TradeType.Buy;
    }

    /**
     * Row type for a position; subclasses map positions to their holders.
     */
    public int mapPosition(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return mapPosition(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OrderStatusCellHolder) {
            ((OrderStatusCellHolder) holder).bindData();
        }
    }

    protected List<Integer> getLabelIds() {
        return hasPriceField() ? getPrimaryLabelIds() : getSecondaryLabelIds();
    }

    /**
     * Text shown for a field row, chosen by its label.
     */
    protected String getFieldValue(Context context, int labelId) {
        String notAvailable = context.getString(R.string.common_not_available);
        if (orderInfoData == null) {
            return notAvailable;
        }
        if (labelId == R.string.trade_order_type) {
            return orderInfoData.orderType != null ? context.getString(orderInfoData.orderType.getDisplayRes()) : notAvailable;
        } else if (labelId == R.string.order_status_price) {
            return orderInfoData.price != null ? NumberFormatter.formatDecimalForMarket(context, orderInfoData.price, marketType) : notAvailable;
        } else if (labelId == R.string.common_expiry_date) {
            return orderInfoData.expiryDate != null ? DateTimeUtils.formatDate(orderInfoData.expiryDate, DateTimeUtils.getDatePattern(context, 3),
                    marketType != null ? marketType.getTimeZone() : java.util.TimeZone.getDefault()) : notAvailable;
        } else if (labelId == R.string.quick_trade_amount_with_currency) {
            return orderInfoData.calculateAmount() != null ? NumberFormatter.formatDecimalForMarket(context, orderInfoData.calculateAmount(), marketType) : notAvailable;
        } else {
            return orderInfoData.quantity != null ? NumberFormatter.formatDecimalWithScale(context, orderInfoData.quantity, 0) : notAvailable;
        }
    }

    protected void onFieldClick(View view, int labelId) {
        if (listener == null) {
            return;
        }
        if (labelId == R.string.trade_order_type) {
            // The order type of an existing order cannot change.
            if (getListType() == LIST_TYPE.FULL_TRADE) {
                listener.onOrderTypeClick(view);
            }
        } else if (labelId == R.string.order_status_price) {
            listener.onPriceClick(view);
        } else if (labelId == R.string.common_expiry_date) {
            listener.onExpiryDateClick(view);
        } else if (labelId == R.string.quick_trade_amount_with_currency) {
            listener.onAmountClick(view);
        } else {
            listener.onQuantityClick(view);
        }
    }

    /**
     * A row holding one cell in the empty cell container.
     */
    public abstract class OrderStatusCellHolder<C extends BaseCell> extends RecyclerView.ViewHolder {
        protected C cell;

        public OrderStatusCellHolder(View itemView) {
            super(itemView);
            cell = createCell();
            LinearLayout container = (LinearLayout) itemView.findViewById(R.id.textViewContainer);
            container.addView(cell);
        }

        public abstract C createCell();

        public abstract void bindData();
    }

    /**
     * An order field row: label on the left, value on the right, tap to change.
     */
    protected class DefaultViewHolder extends OrderStatusCellHolder<BaseCell> {

        public DefaultViewHolder(View itemView) {
            super(itemView);
            cell.setIsShowArrow(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int labelId = labelIdAt(getAdapterPosition());
                    if (labelId != 0) {
                        onFieldClick(v, labelId);
                    }
                }
            });
        }

        @Override
        public BaseCell createCell() {
            return new BaseCell(itemView.getContext());
        }

        private int labelIdAt(int position) {
            List<Integer> ids = getLabelIds();
            return position >= 0 && position < ids.size() ? ids.get(position) : 0;
        }

        @Override
        public void bindData() {
            Context context = itemView.getContext();
            int labelId = labelIdAt(getAdapterPosition());
            if (labelId == 0) {
                return;
            }
            // The price and amount labels take the currency the screen hands in.
            cell.setLeftText(context.getString(labelId, currency != null ? currency : ""));
            cell.setRightText(getFieldValue(context, labelId));
            cell.setIsShowTopDivider(getAdapterPosition() != 0);
        }
    }

    /**
     * The reminder paragraph for the market and side.
     */
    protected class TitleViewHolder extends OrderStatusCellHolder<BaseRemindCell> {

        public TitleViewHolder(View itemView) {
            super(itemView);
            cell.setIsShowArrow(false);
        }

        @Override
        public BaseRemindCell createCell() {
            return new BaseRemindCell(itemView.getContext());
        }

        @Override
        public void bindData() {
            cell.setContent(getReminderText(itemView.getContext()));
            cell.setThemeColor(BaseRemindCell.ThemeType.Dark_bg);
        }
    }

    /**
     * The investment account of the order; tapping it opens the account choice.
     */
    protected class ButtonViewHolder extends OrderStatusCellHolder<BaseCell> {

        public ButtonViewHolder(View itemView) {
            super(itemView);
            cell.setIsShowArrow(getListType() == LIST_TYPE.FULL_TRADE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The account of an existing order cannot change.
                    if (listener != null && getListType() == LIST_TYPE.FULL_TRADE) {
                        listener.onInvestmentAccountClick(v);
                    }
                }
            });
        }

        @Override
        public BaseCell createCell() {
            return new BaseCell(itemView.getContext());
        }

        @Override
        public void bindData() {
            Context context = itemView.getContext();
            cell.setLeftText(context.getString(R.string.trade_investment_account));
            cell.setRightText(orderInfoData != null && orderInfoData.investmentAccount != null
                    ? orderInfoData.investmentAccount.getAccountDisplayName(context, AccountListType.INVESTMENT)
                    : context.getString(R.string.common_not_available));
        }
    }

    /**
     * The buying power of the settlement account; tapping it opens the settlement account choice.
     */
    protected class InfoViewHolder extends OrderStatusCellHolder<BaseCell> {

        public InfoViewHolder(View itemView) {
            super(itemView);
            cell.setIsShowArrow(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSettlementAccountClick(v);
                    }
                }
            });
        }

        @Override
        public BaseCell createCell() {
            return new BaseCell(itemView.getContext());
        }

        @Override
        public void bindData() {
            Context context = itemView.getContext();
            cell.setLeftText(context.getString(R.string.trade_input_amount_buy_power_description));
            String value = context.getString(R.string.common_not_available);
            if (buyingPower != null && buyingPower.buyingPowerAmount != null) {
                value = NumberFormatter.formatDecimalForMarket(context, buyingPower.buyingPowerAmount, marketType)
                        + (buyingPower.currencyBuyingPowerCode != null ? " " + buyingPower.currencyBuyingPowerCode : "");
            }
            cell.setRightText(value);
        }
    }
}
