/*
 * Extends the general order contract for the input form. The view adds keypad control, submit
 * enablement, form clearing and prompts for price, quantity and odd lots. The presenter adds
 * handling of market and stock, trade type, defaults, input data, buying power and price text.
 */
package com.brivarex.mobile.stocktrading.trade.contract;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.entity.customer_finance.BuyingPowerEnquiry;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputData;

public interface OrderInputContract {
    interface OrderInputView extends OrderContract.OrderView {

        void showKeypad();

        void hideKeypad();

        void enableSubmit();

        void disableSubmit();

        void clearInputs();

        void showPriceWarning();

        void resetForm();

        void showQuantityError();

        void showOddLotHint();
    }

    interface OrderInputPresenter extends OrderContract.OrderPresenter {
        void onMarketStock(MarketType market, Stock stock);

        // 交易方式切换
        void onTradeTypeChanged(TradeType tradeType);

        void loadDefaults();

        void onInputData(OrderInputData orderInputData);

        /**
         * A second buying-power entry point beside onBuyingPower, with the same parameter type.
         */
        void onBuyingPowerRefreshed(BuyingPowerEnquiry buyingPowerEnquiry);

        void setSubmitEnabled(boolean enable);

        void onBuyingPower(BuyingPowerEnquiry buyingPowerEnquiry);

        void onPriceText(String strPrice);
    }

}
