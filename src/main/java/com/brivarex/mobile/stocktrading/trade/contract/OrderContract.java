/*
 * Sets out the general order screen. OrderView covers the market-closed, order-type, date-picker,
 * confirmation, loading, empty and success states, plus input panels. OrderPresenter loads an
 * order, reacts to code, input-type and market changes, shows warnings, alerts and messages, and
 * verifies the order. OrderInputContract extends both interfaces, so any input view or presenter
 * must also implement everything here.
 */
package com.brivarex.mobile.stocktrading.trade.contract;

import android.view.View;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.entity.customer_finance.BuyingPowerEnquiry;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Order;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputType;
import com.brivarex.mobile.stocktrading.trade.entity.OrderVerifyType;
import com.brivarex.mobile.stocktrading.trade.entity.TradeAction;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;

/**
 * order 通用
 */

public interface OrderContract {
    interface OrderView extends BaseCallbacks {

        void showMarketClosed();

        void showOrderType();

        void hideKeyboard();

        void showDatePicker();

        /**
         * The only view method that returns a value instead of driving what is shown.
         */
        boolean isInputValid();

        void showConfirmation();

        void showOrderInfo(OrderInfoData orderInfo, BuyingPowerEnquiry buyingPowerEnquiry);

        void showLoading();

        void showEmptyState();

        void dismiss();

        void showInputPanel(View view, OrderInputType orderInputType);

        void showSuccess();
    }

    interface OrderPresenter extends BaseView<OrderView> {
        void setLoading(boolean isLoading);

        /**
         * Takes the quote, market, an existing order, the order info, the trade type and the
         * odd-lot trade method.
         */
        void loadOrder(QuoteDetail quoteDetail, MarketType marketType, Order order, OrderInfoData orderInfo, TradeType tradeType, OddLotCheckingHelper.TradeMethod tradeMethod);

        void onCodeEntered(String code);

        void onInputTypeChanged(OrderInputType orderInputType);

        /**
         * Receives the view to attach to and the input type, together with the full market, quote,
         * input, buying power, trade type, order and stock context.
         */
        void initInput(View view, OrderInputType orderInputType, MarketType market, QuoteDetail quoteDetail, OrderInputData inputData, BuyingPowerEnquiry buyingPowerEnquiry, TradeType tradeType, OrderInfoData orderInfo, OddLotCheckingHelper.TradeMethod tradeMethod, Stock stock);

        void onMarketChanged(MarketType market);

        void showWarning(String title, boolean isTradeable, int alertType);

        void setActionBar(HsbcActionBar.BaseBuilder builder);

        void showAlert(String title, String message);

        void showMessage(String errorMessage, boolean isError, int alertType);

        /**
         * Takes the loadOrder context plus stock, trade action and verify type, and an earlier
         * order passed as preOrDateUpdateOrder.
         */
        void verifyOrder(OrderInfoData orderInfo, Stock stock, QuoteDetail quoteDetail, MarketType marketType,
                         TradeAction tradeAction, TradeType tradeType,
                         OddLotCheckingHelper.TradeMethod tradeMethod, OrderVerifyType orderVerifyType, Order preOrDateUpdateOrder);

        void reloadData();
    }
}
