package com.brivarex.mobile.stocktrading.trade.engine;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.general.helper.MarketCodeMapper;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.trade.contract.OrderTypeContract;
import com.brivarex.mobile.stocktrading.trade.contract.PortfolioOrderTypeContract;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.PortfolioOrderType;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import security.threat.FdyyJv9r;

public class OrderTypePresenter extends BasePresenter<PortfolioOrderTypeContract.PortfolioOrderTypeView> implements PortfolioOrderTypeContract.PortfolioOrderTypePresenter {
    private final QuoteDetail quoteDetail;
    private final PortfolioOrderTypeCode orderType;
    private final TradeType tradeType;
    private final OddLotCheckingHelper.TradeMethod tradeMethod;
    private final List<PortfolioOrderType> portfolioOrderTypes;
    private final TrackingValueList.SourcePage sourcePage;
    private final MarketType marketType;

    public OrderTypePresenter(Context context, PortfolioOrderTypeContract.PortfolioOrderTypeView view, List<PortfolioOrderType> portfolioOrderTypes, MarketType marketType, QuoteDetail quoteDetail,
                              PortfolioOrderTypeCode orderType, TradeType tradeType, OddLotCheckingHelper.TradeMethod tradeMethod, TrackingValueList.SourcePage sourcePage) {
        super(context, view);
        this.portfolioOrderTypes = portfolioOrderTypes;
        this.marketType = marketType;
        this.quoteDetail = quoteDetail;
        this.orderType = orderType;
        this.tradeType = tradeType;
        this.tradeMethod = tradeMethod;
        this.sourcePage = sourcePage;
    }

    @Override
    public void init() {
        //nothing
    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback eventListener) {
        //nothing
    }

    @Override
    public void onRetryClicked() {
        // Shows the same list again with the order type the presenter was built with, not any
        // later selection.
        getView().showPortfolioOrderTypes(portfolioOrderTypes, orderType, tradeMethod, marketType);
    }

    public BigDecimal getOrderPrice(final PortfolioOrderTypeCode orderType) {
        BigDecimal orderPrice = null;
        if (orderType == PortfolioOrderTypeCode.L || orderType == PortfolioOrderTypeCode.I) {
            //do nothing
        } else if (tradeType == TradeType.Buy) {
            //buy set ask price
            if (quoteDetail != null) {
                // Starts from the current price and switches to the ask when the quote has one; a
                // missing quote leaves null.
                orderPrice = quoteDetail.getCurrentPrice();
                if (quoteDetail.getAskPrice() != null) {
                    orderPrice = quoteDetail.getAskPrice();
                }
            }
        } else {
            //sell set bid price
            if (quoteDetail != null) {
                orderPrice = quoteDetail.getCurrentPrice();
                if (quoteDetail.getBidPrice() != null) {
                    orderPrice = quoteDetail.getBidPrice();
                }
            }
        }
        if (orderPrice != null) {
            // Uses the market's mapped value as the decimal scale; with a scale of 2, for example,
            // 12.345 becomes 12.35.
            orderPrice = orderPrice.setScale(MarketCodeMapper.getMarketCode(marketType), RoundingMode.HALF_UP);
        }

        return orderPrice;
    }

    @Override
    public void selectOrderType(final OrderInfoData orderInfo, final OrderTypeContract.OrderInfoCallback orderInfoCallback, final PortfolioOrderTypeCode portfolioOrderTypeCode) {
        TrackingManager.TrackingEventBuilder.of(new TrackingValueList.PageTrackingBuilder(sourcePage).secondLevel(TrackingValueList.PageSecondLevel.OrderTypeSelection))
                .eventType(TrackingValueList.EventType.Click)
                .market(TrackingValueList.MarketTrackingValue.fromMarket(marketType))
                .details()
                .label(FdyyJv9r.CG8wOp4p(12821))
                .value(portfolioOrderTypeCode.getTrackingValue())
                .endDetails()
                .build();
        // Switching to a different type clears price, quantity and expiry, while reselecting the
        // same type keeps them.
        if (portfolioOrderTypeCode != orderInfo.orderType) {
            orderInfo.price = null;
            orderInfo.quantity = null;
            orderInfo.expiryDate = null;
        }
        orderInfo.orderType = portfolioOrderTypeCode;
        final BigDecimal orderPrice = getOrderPrice(portfolioOrderTypeCode);
        if (orderPrice != null) {
            orderInfo.price = orderPrice;
        }
        getView().showOrderTypeDialog(orderInfo, orderInfoCallback);
    }

    @Override
    public void onConfirmClicked() {
        getView().showMarket(marketType);
    }
}
