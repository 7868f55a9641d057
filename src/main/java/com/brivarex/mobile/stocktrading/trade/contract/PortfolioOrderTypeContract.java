/*
 * Declares the view and presenter for choosing an order type for a portfolio holding. The view
 * lists the PortfolioOrderType options with the selected code, the OddLotCheckingHelper trade
 * method and the market, and can open an order-type dialog. The presenter handles retry and
 * confirm clicks and selectOrderType. Both showOrderTypeDialog and selectOrderType carry the
 * OrderInfoData with an OrderTypeContract.OrderInfoCallback, so the chosen order info can be
 * handed to a callback declared in that other contract.
 */
package com.brivarex.mobile.stocktrading.trade.contract;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.PortfolioOrderType;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;

import java.util.List;

public interface PortfolioOrderTypeContract {

    interface PortfolioOrderTypeView extends BaseView<PortfolioOrderTypePresenter> {

        void showMarket(MarketType market);

        void showPortfolioOrderTypes(List<PortfolioOrderType> portfolioOrderTypes, PortfolioOrderTypeCode selectedOrderTypeCode,
                                     OddLotCheckingHelper.TradeMethod tradeMethod, MarketType market);

        void showOrderTypeDialog(OrderInfoData orderInfo, OrderTypeContract.OrderInfoCallback orderInfoCallback);

    }

    interface PortfolioOrderTypePresenter extends BaseCallbacks {

        void onRetryClicked();

        void onConfirmClicked();

        void selectOrderType(OrderInfoData orderInfo, OrderTypeContract.OrderInfoCallback orderInfoCallback, PortfolioOrderTypeCode portfolioOrderType);
    }

}
