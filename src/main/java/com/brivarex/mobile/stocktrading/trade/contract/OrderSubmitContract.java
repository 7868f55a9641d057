/*
 * Describes order submission. The view only toggles a submit loading state. The presenter gets a
 * start call with the whole input context, and a request call with the code, price, quantity and
 * amount already pulled out.
 */
package com.brivarex.mobile.stocktrading.trade.contract;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.customer_finance.BuyingPowerEnquiry;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputType;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;

import java.math.BigDecimal;

public interface OrderSubmitContract {
    interface OrderSubmitView extends BaseCallbacks {

        void showSubmitLoading();

        void hideSubmitLoading();
    }

    interface OrderSubmitPresenter extends BaseView<OrderSubmitView> {

        /**
         * Takes every input the form holds, including buying power and the tracking source page.
         */
        void onSubmitStart(QuoteDetail quoteDetail, OrderInputData orderInputData, MarketType market, OddLotCheckingHelper.TradeMethod tradeMethod, OrderInfoData orderInfo, TradeType tradeType, BuyingPowerEnquiry buyingPowerEnquiry, TrackingValueList.SourcePage sourcePage);

        /**
         * Price, quantity and amount arrive as BigDecimal, which keeps exact decimal values
         * instead of binary floating point.
         */
        void onSubmitRequested(MarketType market, QuoteDetail quoteDetail, OrderInputType inputType, String code, BigDecimal price, BigDecimal quantity, BigDecimal amount);
    }
}
