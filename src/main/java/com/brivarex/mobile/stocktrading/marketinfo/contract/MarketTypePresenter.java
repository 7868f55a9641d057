package com.brivarex.mobile.stocktrading.marketinfo.contract;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;

/**
 * Presenter which gets notified when a {@link MarketType} is selected.
 */
public interface MarketTypePresenter extends BaseCallbacks {

    /**
     * Indicates that a new market has been selected.
     *
     * @param marketType The MarketType which has been selected.
     */
    void selectMarket(MarketType marketType);

    /**
     * Asks the presenter to refresh its content. Every presenter that handles market selection
     * shares this entry point.
     */
    void refresh();
}
