/*
 * Defines price entry. The view shows or clears price errors, hints, change, info and loading, and
 * sets the price. The presenter takes the order with the shared OrderInfoCallback and the starting
 * quote and buying power context. It then takes price updates as values, raw text, ranges and
 * formats.
 */
package com.brivarex.mobile.stocktrading.trade.contract;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.customer_finance.BuyingPowerEnquiry;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.trade.contract.OrderTypeContract.OrderInfoCallback;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;

import java.math.BigDecimal;

public interface PriceContract {
    interface PriceView extends BaseCallbacks {

        void clearPriceError();

        void showPriceChange(BigDecimal priceChange);

        void showPriceInfo(OrderInfoData orderInfo, OrderInfoCallback coreCallback, BigDecimal priceForStock);

        void showPriceError();

        void hidePriceInfo();

        void showPriceHint();

        void hidePriceHint();

        void setPrice(BigDecimal stockPrice);

        void showPriceLoading();

        void hidePriceLoading();
    }

    interface PricePresenter extends BaseView<PriceView> {

        void onPriceOrderLoaded(OrderInfoData orderInfo, OrderInfoCallback coreCallback);

        /**
         * Receives the price with two flags: whether the keyboard changed and whether the value is
         * valid.
         */
        void onPriceUpdated(BigDecimal price, boolean keyboardChanged, boolean valid);

        void onPriceReset();

        void onPriceCleared();

        /**
         * One of two raw-text entry points, beside onPriceText, both taking a String.
         */
        void onPriceInput(String input);

        void onPriceRangeChanged(BigDecimal priceMin, BigDecimal priceMax);

        void onPriceText(String valueInput);

        void onPriceFormat(String newMax);

        /**
         * Starts from the quote, market, buying power, order info and trade type together.
         */
        void onPriceInit(QuoteDetail quoteDetail, MarketType marketType, BuyingPowerEnquiry buyingPowerEnquiry, OrderInfoData orderInfo, TradeType tradeType);
    }
}
