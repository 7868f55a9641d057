/*
 * Keeps the market, price, currency and order type given at construction and replays them to a
 * long-touch view. loadInitialData shows the order type, refreshPrice shows the price and
 * currency, and onTradeTypeSelected finishes the view with the chosen trade type plus the stored
 * price and order type. None of these values change after construction, and nothing is fetched.
 */
package com.brivarex.mobile.stocktrading.quote.engine;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.quote.contract.LongTouchContract;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;

import java.math.BigDecimal;

public class OrderPresenter extends BasePresenter<LongTouchContract.LongTouchView> implements LongTouchContract.LongTouchPresenter {
    private MarketType marketType;

    private PortfolioOrderTypeCode orderTypeCode;

    private String currency;

    private BigDecimal price;

    public OrderPresenter(final Context context, final LongTouchContract.LongTouchView view,
                          final MarketType marketType,
                          final BigDecimal price, final String currency,
                          final PortfolioOrderTypeCode orderTypeCode) {
        super(context, view);

        this.marketType = marketType;
        this.price = price;
        this.currency = currency;
        this.orderTypeCode = orderTypeCode;

        init();
    }

    @Override
    public void onTradeTypeSelected(TradeType tradeType) {
        // The stored price is returned exactly as it was passed to the constructor.
        getView().finishWithResult(tradeType, price, orderTypeCode);
    }

    @Override
    public void init() {

    }

    @Override
    public void loadInitialData() {
        getView().showOrderType(orderTypeCode);
    }

    @Override
    public void refreshPrice() {
        getView().showPriceAndCurrency(marketType, price, currency);
    }

    /**
     * Reports nothing; the callback is never invoked.
     */
    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback trackingCallback) {
    }
}
