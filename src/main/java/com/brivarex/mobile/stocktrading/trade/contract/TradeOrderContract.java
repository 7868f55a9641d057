/*
 * Declares the presenter and view for a trade order screen. The presenter takes BigDecimal changes
 * to quantity, amount and limit price, trade-mode changes, a buying-power refresh, and the review,
 * confirm, edit, cancel and dismiss events. submitOrder takes the order info, an
 * OrderTypeContract.OrderInfoCallback and a price. The view shows buying power with a validity
 * flag, quantity, amount, price and price range, a text summary, the order details and odd-lot
 * warnings. It enables the review and confirm buttons independently.
 */
package com.brivarex.mobile.stocktrading.trade.contract;

import android.text.SpannableStringBuilder;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.customer_finance.BuyingPowerEnquiry;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputData;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;

import java.math.BigDecimal;

public interface TradeOrderContract {

    interface TradeOrderPresenter extends BaseCallbacks {

        void onQuantityChanged(BigDecimal quantity);

        /**
         * switchOn picks the trade mode, and the amount and orderEnabled flag travel with it, so
         * the presenter gets the current amount in the same call.
         */
        void onTradeModeChanged(boolean switchOn, BigDecimal amount, boolean orderEnabled);

        void onAmountChanged(BigDecimal amount);

        void refreshBuyingPower();

        void onLimitPriceChanged(BigDecimal price);

        void applyInput(OrderInputData orderInputData);

        void onReviewClicked();

        void submitOrder(OrderInfoData orderInfoData, OrderTypeContract.OrderInfoCallback callback, BigDecimal price);

        void onMoreInfoClicked();

        void onConfirmClicked();

        void onEditClicked();

        void onCancelClicked();

        void onDismissed();

    }

    interface TradeOrderView extends BaseView<TradeOrderPresenter> {

        void showBuyingPower(MarketType market, QuoteDetail quote, BuyingPowerEnquiry buyingPowerEnquiry, boolean isBuyingPowerValid);

        void showQuantity(BigDecimal quantity);

        void showAmount(String amount, BigDecimal availableAmount);

        void showMarket(MarketType market);

        void showPrice(BigDecimal price);

        void showPriceRange(BigDecimal min, BigDecimal max);

        void showSummary(SpannableStringBuilder summary);

        /**
         * Quantity, price and limitPrice are separate arguments, and the tracking SourcePage comes
         * with them, so the view receives every figure and the page in one call.
         */
        void showOrderDetails(MarketType market, QuoteDetail quoteDetail, OddLotCheckingHelper.TradeMethod tradeMethod,
                              OrderInfoData orderInfoData, TradeType tradeType, BuyingPowerEnquiry buyingPowerEnquiry,
                              BigDecimal quantity, BigDecimal price, BigDecimal limitPrice, TrackingValueList.SourcePage sourcePage);

        void showOrderInfo(OrderInfoData orderInfo);

        void showOrderAction(OrderInfoData orderInfo, OrderTypeContract.OrderInfoCallback orderInfoCallback);

        void showOrderEnabled(boolean enabled, OrderInfoData orderInfoData);

        void setButtonsEnabled(boolean reviewEnabled, boolean confirmEnabled);

        void showOddLotWarning(OddLotCheckingHelper.TradeMethod oddLotTradeMethod, OddLotCheckingHelper.OddLotActionType actionType, String orderType, BigDecimal quantity);

        void showProgress();

    }

}
