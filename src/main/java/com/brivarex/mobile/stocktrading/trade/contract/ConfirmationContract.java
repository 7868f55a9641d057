/*
 * Pairs a confirmation view with a presenter. The view shows loading, the confirm dialog,
 * dismissal and submit success or failure. The presenter receives warnings, loaded confirmation
 * data, the chosen account, the confirm button state, error text and the final submit. The
 * presenter interface is typed as BaseView over ConfirmationView, which ties each presenter to
 * that view type.
 */
package com.brivarex.mobile.stocktrading.trade.contract;

import com.brivarex.mobile.stocktrading.general.entity.AccountList;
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

import java.util.List;

public interface ConfirmationContract {
    interface ConfirmationView extends BaseCallbacks {

        void showConfirmLoading();

        void dismissConfirm();

        void showConfirmDialog();

        void showSubmitSuccess();

        void showSubmitFailure();

    }

    interface ConfirmationPresenter extends BaseView<ConfirmationView> {

        /**
         * Takes the order info, the stock and the summary rows in one call.
         */
        void onShowWarnings(OrderInfoData orderInfoData, Stock stock, List<OrderSummaryItem> orderSummaryItems);

        void onConfirmationLoaded(OrderConfirmationData confirmationData);

        void onAccountSelected(MarketType marketType, AccountList.Account account);

        void setConfirmEnabled(boolean enabled);

        void showConfirmError(String customMessage);

        /**
         * Takes the full order context: order info, stock, quote, market, trade action and type,
         * verify type, and an earlier order passed as preOrder.
         */
        void onSubmitOrder(OrderInfoData orderInfo, Stock stock, QuoteDetail quoteDetail, MarketType marketType, TradeAction tradeAction,
                           TradeType tradeType, OrderVerifyType orderVerifyType, Order preOrder);
    }
}
