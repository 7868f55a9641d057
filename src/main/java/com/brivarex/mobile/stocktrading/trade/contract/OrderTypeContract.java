/*
 * Covers order-type selection. The view is given its parent fragment, the order type and the input
 * type, and it shows or hides the price and quantity fields. The presenter is set up with market,
 * quote, buying power, trade and odd-lot context, then handles loaded and selected types, order
 * info, loading state and input-type choice. OrderInfoCallback, declared here, is also taken by
 * the expiry, price and quantity contracts to report a confirmed order info.
 */
package com.brivarex.mobile.stocktrading.trade.contract;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.customer_finance.BuyingPowerEnquiry;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.general.fragment.BaseFragment;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputType;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;

public interface OrderTypeContract {
    interface OrderTypeView extends BaseCallbacks {

        void setParentFragment(BaseFragment fragment);

        void setOrderType(PortfolioOrderTypeCode orderTypeCode);

        void setInputType(OrderInputType inputType);

        void showPriceField();

        void showQuantityField();

        void showOrderTypeError();

        void hideQuantityField();

        void hideOrderTypes();
    }

    interface OrderTypePresenter extends BaseView<OrderTypeView> {

        void initOrderType(final MarketType market, OrderInputType orderInputType, QuoteDetail quoteDetail,
                           BuyingPowerEnquiry sellQuotaInfo, TradeType tradeType,
                           OddLotCheckingHelper.TradeMethod oddLotTradeMethod,
                           OrderInputData orderInputData, OrderInfoData orderInfo,
                           TrackingValueList.SourcePage sourcePage, boolean isPrevDayLastDayOrder);

        void onOrderTypesLoaded(final BaseFragment parentFragment, OrderInputData orderInputData);

        /**
         * Receives the order info and the OrderInfoCallback to call once a type is confirmed.
         */
        void onOrderTypeSelected(OrderInfoData orderInfoOrgin,  OrderInfoCallback listener);

        void onOrderInfo(OrderInfoData orderInfo, BuyingPowerEnquiry orderResult);

        void onLoadingChanged(boolean loadingState);

        void onInputTypeSelected(OrderInputType orderInputType, BuyingPowerEnquiry sellQuotaInfo);
    }

    /**
     * Has a single method, so it can be written as a lambda or an anonymous class;
     * onOrderTypeConfirmed hands back the resulting OrderInfoData.
     */
    interface OrderInfoCallback {
        void onOrderTypeConfirmed(OrderInfoData orderInfo);
    }
}
