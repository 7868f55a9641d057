package com.brivarex.mobile.stocktrading.trade.helper;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;

import java.math.BigDecimal;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * Board lot rules for order quantities: whether a quantity is a whole number of lots, whether an
 * odd lot may be sent, and which message explains the result.
 */
public class OddLotCheckingHelper {

    /**
     * The screen an order is placed or changed from.
     */
    public enum TradeMethod {
        QUICK_TRADE,
        FULL_TRADE,
        EDIT_ORDER,
        CANCEL_ORDER
    }

    /**
     * How a quantity compares with the board lot: a whole number of lots, fewer shares than one
     * lot, or more than one lot with a remainder.
     */
    public enum LotType {
        RoundLot,
        OddLot,
        MixedLot
    }

    /**
     * What the order screen does with a quantity: nothing, go on, offer the lot picker, show an
     * error that allows going on or adjusting, show an error that only allows adjusting, or only
     * show the message.
     */
    public enum OddLotActionType {
        NONE,
        PROCEED,
        SHOW_PICKER,
        ERROR_PROCEED_ADJUST,
        ERROR_ADJUST,
        ERROR_MESSAGE_ONLY
    }

    private OddLotCheckingHelper() {
    }

    /**
     * A null or zero quantity, or a lot size that is not positive, counts as a round lot, since
     * there is nothing to check.
     */
    public static LotType getLotType(BigDecimal quantity, BigDecimal lotSize) {
        if (quantity == null || lotSize == null || lotSize.signum() <= 0 || quantity.signum() <= 0) {
            return LotType.RoundLot;
        }
        if (quantity.compareTo(lotSize) < 0) {
            return LotType.OddLot;
        }
        if (quantity.remainder(lotSize).signum() != 0) {
            return LotType.MixedLot;
        }
        return LotType.RoundLot;
    }

    /**
     * Odd lots can only be sold, in Hong Kong, with a limit order.
     */
    public static boolean isOddLotAllowed(MarketType marketType, TradeType tradeType, PortfolioOrderTypeCode orderType) {
        return marketType == MarketType.HONG_KONG && tradeType == TradeType.Sell
                && orderType != null && orderType.isLimitOrder();
    }

    /**
     * Message for an odd lot found in a quantity input; 0 when the action needs no message.
     */
    public static int getOddLotMessageRes(MarketType marketType, OddLotActionType actionType, TradeType tradeType) {
        if (actionType == null) {
            return 0;
        }
        switch (actionType) {
            case ERROR_PROCEED_ADJUST:
                return R.string.trade_odd_lot_quantity_proceed_adjust;
            case ERROR_ADJUST:
                return tradeType == TradeType.Sell ? R.string.trade_odd_lot_quantity_adjust_sell : R.string.trade_odd_lot_quantity_adjust_buy;
            case ERROR_MESSAGE_ONLY:
                return R.string.trade_odd_lot_not_accepted;
            default:
                return 0;
        }
    }

    /**
     * Message for an odd lot that an amount input works out to; 0 when the action needs no
     * message.
     */
    public static int getMessageResId(MarketType marketType, OddLotActionType actionType, TradeType tradeType) {
        if (actionType == null) {
            return 0;
        }
        switch (actionType) {
            case ERROR_PROCEED_ADJUST:
                return R.string.trade_odd_lot_amount_proceed_adjust;
            case ERROR_ADJUST:
                return R.string.trade_odd_lot_amount_adjust;
            case ERROR_MESSAGE_ONLY:
                return R.string.trade_odd_lot_not_accepted;
            default:
                return 0;
        }
    }
}
