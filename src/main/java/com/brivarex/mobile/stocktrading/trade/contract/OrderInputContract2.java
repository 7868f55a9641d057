/*
 * Declares the view and presenter for the order input form. Instead of BaseView and BaseCallbacks,
 * the view extends CoachMarkPresenter parameterised with the presenter type, and the presenter
 * extends CoachMarkListener, so both sides also take part in coach-mark handling;
 * onCoachMarkDismissed reports the end of it. The presenter receives field taps, BigDecimal
 * changes to quantity, price and limit, a picked calendar date and button clicks. The view answers
 * by showing the stock, quote, form, buying power, order price and summary, and by toggling the
 * loading and enabled state.
 */
package com.brivarex.mobile.stocktrading.trade.contract;

import android.text.SpannableStringBuilder;
import android.view.View;

import com.brivarex.mobile.stocktrading.coachmark.contract.CoachMarkListener;
import com.brivarex.mobile.stocktrading.coachmark.contract.CoachMarkPresenter;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.entity.customer_finance.BuyingPowerEnquiry;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputType;
import com.brivarex.mobile.stocktrading.trade.entity.OrderPriceData;

import java.math.BigDecimal;
import java.util.Calendar;

public interface OrderInputContract2 {

    interface OrderInputView extends CoachMarkPresenter<OrderInputPresenter> {

        void showTitle(String title);

        void showStock(MarketType marketType, Stock stockDetail);

        /**
         * showToast and showMessage both take an enabled flag; showToast adds a timeout and
         * showMessage an int error code, while showError takes its code as a String.
         */
        void showToast(String message, boolean enabled, int toastTimeout);

        void showDialog(String title, String message, boolean isError);

        void showMessage(String message, boolean enabled, int errorCode);

        /**
         * showOrderInput takes the same anchor View and OrderInputType that onFieldClicked
         * receives, so a field tap can be answered with input anchored at the tapped view.
         */
        void showOrderInput(View anchorView, OrderInputType type, MarketType marketType, QuoteDetail quoteDetail, OrderInputData orderInputData, BuyingPowerEnquiry buyingPowerEnquiry, TradeType tradeType, OrderInfoData orderInfoData, Stock stockDetail);

        void showError(String errorCode);

        void showQuote(QuoteDetail quoteDetail, MarketType marketType, Stock stockDetail, TradeType tradeType);

        void showOrderForm(OrderInfoData orderInfoData, OrderInputData orderInputData, MarketType marketType, QuoteDetail quoteDetail);

        void showBuyingPower(BuyingPowerEnquiry buyingPowerEnquiry, SpannableStringBuilder buyingPowerDetail);

        void showOrderSummary(OrderInfoData orderInfoData, Stock stockDetail, QuoteDetail quoteDetail, MarketType marketType, TradeType tradeType);

        void showOrderPrice(OrderPriceData orderPriceData);

        void hideLoading();

        void setLoading(boolean isLoading);

        void setActionBar(HsbcActionBar.BaseBuilder baseBuilder);

        void setEnabled(boolean isEnabled);

        void dismiss();
    }

    interface OrderInputPresenter extends CoachMarkListener {

        void onLoadData();

        void onFieldClicked(View view, OrderInputType type);

        void onMarketChanged();

        void onQuantityChanged(BigDecimal bigDecimal);

        void onCalendarOpened();

        void onPriceChanged(BigDecimal bigDecimal);

        void onLimitChanged(BigDecimal bigDecimal);

        void onOrderInfoChanged(OrderInfoData orderInfoData);

        void onTradeTypeChanged();

        void onNextClicked();

        void onOrderTypeClicked();

        void onHelpClicked();

        void onDateSelected(Calendar calendar);

        void onValidityClicked();

        void onStopPriceClicked();

        void onDetailsClicked();

        void onCancelClicked();

        void onPreviewClicked();

        void onCoachMarkDismissed();
    }

}
