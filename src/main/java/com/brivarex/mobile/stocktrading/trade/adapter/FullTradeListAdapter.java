/*
 * Drives the trade-entry list, built on the order-status list adapter it extends. Which rows
 * appear depends on whether price and quantity are shown and on whether the trade is a buy.
 * getItemCount and mapPosition fold the hidden rows out of the sequence, and createHolder builds a
 * holder for each view type. The label and reminder methods supply text that also varies with
 * trade type and market. setBuyingPower and reset push new state and redraw the whole list.
 */
package com.brivarex.mobile.stocktrading.trade.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.general.entity.customer_finance.BuyingPowerEnquiry;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.List;

import security.threat.FdyyJv9r;

/**
 * 全功能委托页adapter
 */
public class FullTradeListAdapter extends OrderStatusTradeListAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Any change to buying power redraws every row rather than only the rows that show it.
     */
    public void setBuyingPower(BuyingPowerEnquiry buyingPower) {
        this.buyingPower = buyingPower;
        notifyDataSetChanged();
    }

    public void reset() {

        // Cleared before setBuyingPower so that the redraw it triggers already sees the price row
        // hidden, which also removes one row from getItemCount.
        showPrice = false;

        setBuyingPower(new BuyingPowerEnquiry());
    }

    /**
     * Every holder wraps the same empty container layout. View types 5, 6, 7 and 0 map to button,
     * title, info and default holders. Any other type yields null, and onCreateViewHolder passes
     * that straight back.
     */
    public OrderStatusCellHolder createHolder(ViewGroup parent, int viewType) {
        View baseCell = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_empty_cell_container, parent, false);

        switch (viewType) {
            case 5:
                return new ButtonViewHolder(baseCell);

            case 6:
                return new TitleViewHolder(baseCell);

            case 7:
                return new InfoViewHolder(baseCell);

            case 0:
                return new DefaultViewHolder(baseCell);

            default:
                return null;
        }
    }

    /**
     * Positions below 3, and any position when there is no trade type, give 0; positions at or
     * past getItemCount give -1. The rest shift past hidden rows. With price and quantity both
     * hidden, 3 becomes 5. With one hidden, 3 becomes 0 and 4 becomes 5. With both shown, 3 and 4
     * become 0 and later positions pass through.
     */
    @Override
    public int mapPosition(int position) {
        if (position >= 3) {
            if (position >= getItemCount()) {
                position = -1;
            } else {

                if (tradeType != null) {
                    if (!isPriceShown() && !isQuantityShown()) { // 不显示价格和数量
                        position += 2;
                    } else if (!isPriceShown() || !isQuantityShown()) { // 显示价格或数量
                        if (position > 3) {
                            ++position;
                        } else {
                            position = 0;
                        }
                    } else { // 都显示
                        if (position <= 4) {
                            position = 0;
                        }
                    }
                } else {
                    position = 0;
                }
            }
        } else {
            position = 0;
        }

        return position;
    }

    /**
     * A buy with the price shown gives 8 rows, and a sell with the price hidden gives 8 - 1 - 1 =
     * 6. A null trade type counts as not a buy.
     */
    @Override
    public int getItemCount() {
        // 不显示价格时少一行，交易金额仅买入时显示
        return 8 - (!isPriceShown() ? 1 : 0) - (tradeType == TradeType.Buy ? 0 : 1);
    }

    @Override
    protected LIST_TYPE getListType() {
        return LIST_TYPE.FULL_TRADE;
    }

    /**
     * A buy yields five label ids (order type, price, quantity, amount, expiry). Any other or null
     * trade type yields four, without the amount.
     */
    @Override
    protected List<Integer> getPrimaryLabelIds() {
        List<Integer> titleIdList = new ArrayList<>();
        titleIdList.add(R.string.trade_order_type);
        titleIdList.add(R.string.order_status_price);
        titleIdList.add(R.string.common_quantity);

        if (tradeType == TradeType.Buy) {
            titleIdList.add(R.string.quick_trade_amount_with_currency);
        }

        titleIdList.add(R.string.common_expiry_date);

        return titleIdList;
    }

    /**
     * Same order as the primary list but without price, so three ids, or four for a buy.
     */
    @Override
    protected List<Integer> getSecondaryLabelIds() {
        List<Integer> titleIdList = new ArrayList<>();

        titleIdList.add(R.string.trade_order_type);
        titleIdList.add(R.string.common_quantity);

        if (tradeType == TradeType.Buy) {
            titleIdList.add(R.string.quick_trade_amount_with_currency);
        }

        titleIdList.add(R.string.common_expiry_date);

        return titleIdList;
    }

    /**
     * A null context returns the helper string before any lookup. A sell uses the sell reminder
     * whatever the market. Otherwise the reminder is picked by market, and markets other than the
     * four listed fall back to a helper string.
     */
    @Override
    protected String getReminderText(Context context) {
        if (context == null) {
            return FdyyJv9r.CG8wOp4p(12829);
        }
        if (tradeType == TradeType.Sell) {
            return context.getString(R.string.trade_input_reminder_sentense_sell);
        }
        switch (marketType) {
            case HONG_KONG:
                return context.getString(R.string.trade_input_reminder_sentense_hk);
            case US:
                return context.getString(R.string.trade_input_reminder_sentense_us);
            case SHANGHAI:
                return context.getString(R.string.trade_input_reminder_sentense_sh);
            case SHENZHEN:
                return context.getString(R.string.trade_input_reminder_sentense_sz);
            default:
                return FdyyJv9r.CG8wOp4p(12830);
        }
    }
}
