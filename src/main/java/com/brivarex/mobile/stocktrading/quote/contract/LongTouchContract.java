/*
 * Defines the long-press trade sheet. The presenter loads initial data and the price, then pushes
 * the price, currency and order type to the view. When the user picks buy or sell, the presenter
 * asks the view to finish with the trade type, amount and order type. The fragment in this
 * document calls loadInitialData before refreshPrice.
 */
package com.brivarex.mobile.stocktrading.quote.contract;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;

import java.math.BigDecimal;

public interface LongTouchContract {

    interface LongTouchView extends BaseView<LongTouchPresenter> {

        void showPriceAndCurrency(MarketType marketType, BigDecimal buyPrice, String currency);

        void showOrderType(PortfolioOrderTypeCode typeCode);

        /**
         * The fragment implementation packs these three values into a result Intent for the
         * calling activity.
         */
        void finishWithResult(TradeType tradeType, BigDecimal amount, PortfolioOrderTypeCode typeCode);

    }

    interface LongTouchPresenter extends BaseCallbacks {

        void onTradeTypeSelected(TradeType tradeType);

        void loadInitialData();

        void refreshPrice();
    }
}
