package com.brivarex.mobile.stocktrading.settings.contract;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;

/**
 * Default market setting. MarketPresenter is the screen (DefaultMarketFragment) and MarketView is
 * the presenter (settings.presenter.MarketTypePresenter).
 */
public interface MarketContract {

    interface MarketPresenter extends BaseView<MarketView> {
        void setMarket(MarketType marketType);
    }

    interface MarketView extends BaseCallbacks {
        void showMarketList();

        void showMarketDetail(MarketType marketType);
    }
}
