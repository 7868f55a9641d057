/*
 * Declares the view and presenter for the order confirmation step. The presenter receives the
 * close, back, verify, submit and cancel-order events, and answers two quote checks, isTradable
 * and isQuoteValid, that take a QuoteDetail. The view shows the summary, toggles progress, editing
 * and the submit button, and opens either a verify dialog or a confirm dialog. Both dialogs take
 * the same order context, and only the confirm dialog also carries the trade method and the
 * OrderConfirmationData.
 */
package com.brivarex.mobile.stocktrading.trade.contract;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.general.ui.widget.OrderSummaryItem;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Order;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.trade.entity.OrderConfirmationData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderVerifyType;
import com.brivarex.mobile.stocktrading.trade.entity.TradeAction;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;

import java.util.List;

public interface OrderConfirmContract {

    interface OrderConfirmView extends BaseView<OrderConfirmPresenter> {

        void setProgressVisible(boolean setProgress);

        void setEditable(boolean isEditable);

        /**
         * showCheckbox travels with the summary instead of being set on its own, so each summary
         * redraw states whether the checkbox appears.
         */
        void showOrderSummary(OrderInfoData orderInfoData,
                              QuoteDetail quoteDetail,
                              List<OrderSummaryItem> summaryItemList,
                              boolean showCheckbox);

        void setSubmitEnabled(boolean enabled);

        void showErrorMessage(String title, String message);

        void showVerifyDialog(OrderInfoData orderInfoData, Stock stockDetail,
                              QuoteDetail quoteDetail, MarketType marketType, TradeAction tradeAction,
                              TradeType tradeType, OrderVerifyType orderVerifyType, Order order);

        void showConfirmDialog(OrderInfoData orderInfoData, Stock stockDetail,
                               QuoteDetail quoteDetail, MarketType marketType,
                               TradeAction tradeAction, TradeType tradeType,
                               OddLotCheckingHelper.TradeMethod tradeMethod, OrderConfirmationData orderConfirmationData,
                               OrderVerifyType orderVerifyType, Order order);

    }

    interface OrderConfirmPresenter extends BaseCallbacks {

        void onCloseClicked();

        /**
         * Both quote checks return a boolean instead of updating the view, so the caller can
         * branch on the result directly.
         */
        boolean isTradable(QuoteDetail quoteDetail);

        void onToggleLoading(boolean showLoading);

        void onVerifyClicked();

        boolean isQuoteValid(QuoteDetail quoteDetail);

        void onCancelOrderClicked();

        void onSubmitClicked();

        void onBackClicked();

    }

}
