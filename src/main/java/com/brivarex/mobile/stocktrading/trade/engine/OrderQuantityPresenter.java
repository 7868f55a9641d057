/*
 * Holds the values gathered on the order input screens and forwards them to its view at two
 * points. These are the market, quote, order info, buying power, input type, and the quantity,
 * price and amount. showSubmitLoading sends the entered values with an instruction label through
 * onSubmitRequested, and hideSubmitLoading passes the full order context on through onSubmitStart.
 * Nothing is computed or validated here, and the constructor only stores its arguments without
 * calling init.
 */
package com.brivarex.mobile.stocktrading.trade.engine;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.customer_finance.BuyingPowerEnquiry;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.trade.contract.OrderSubmitContract;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputType;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.math.BigDecimal;

import security.threat.FdyyJv9r;

public class OrderQuantityPresenter extends BasePresenter<OrderSubmitContract.OrderSubmitPresenter> implements OrderSubmitContract.OrderSubmitView {

    private final MarketType marketType;
    private final QuoteDetail quoteDetail;
    private final OrderInputData orderInputData;
    private final OddLotCheckingHelper.TradeMethod tradeMethod;
    private final OrderInfoData orderInfoData;
    private final TradeType tradeType;
    private final BuyingPowerEnquiry buyingPowerEnquiry;
    private final OrderInputType inputType;
    /**
     * The quantity, price and amount are fixed at construction and forwarded as given; none of
     * them is reassigned in this class.
     */
    private BigDecimal quantityValue;
    private BigDecimal priceValue;
    private BigDecimal amountValue;
    private final TrackingValueList.SourcePage sourcePage;

    public OrderQuantityPresenter(Context context,
                                  OrderSubmitContract.OrderSubmitPresenter view,
                                  MarketType marketType,
                                  QuoteDetail quoteDetail,
                                  OrderInputData orderInputData,
                                  OddLotCheckingHelper.TradeMethod tradeMethod,
                                  OrderInfoData orderInfoData,
                                  TradeType tradeType,
                                  BuyingPowerEnquiry buyingPowerEnquiry,
                                  OrderInputType orderInputType,
                                  BigDecimal quantityValue,
                                  BigDecimal priceValue,
                                  BigDecimal amountValue,
                                  TrackingValueList.SourcePage sourcePage) {
        super(context, view);
        this.marketType = marketType;
        this.quoteDetail = quoteDetail;
        this.orderInputData = orderInputData;
        this.tradeMethod = tradeMethod;
        this.orderInfoData = orderInfoData;
        this.tradeType = tradeType;
        this.buyingPowerEnquiry = buyingPowerEnquiry;
        this.inputType = orderInputType;
        this.quantityValue= quantityValue;
        this.priceValue = priceValue;
        this.amountValue = amountValue;
        this.sourcePage = sourcePage;

    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback trackingListener) {

    }

    /**
     * Nothing to set up, since every field is filled in the constructor.
     */
    @Override
    public void init() {
        //do Notting
    }

    @Override
    public void showSubmitLoading() {
        // The label comes from the string resource when a Context is present. Without one, the
        // value from FdyyJv9r.CG8wOp4p(12681) is used, so the view always receives a label.
        String orderActionSimpleName = getContext() != null ? getContext().getString(R.string.trade_input_quantity_select_instruction) :
                FdyyJv9r.CG8wOp4p(12681);
        // The values go out exactly as the constructor received them, with no rounding or range
        // check.
        getView().onSubmitRequested(marketType, quoteDetail, inputType, orderActionSimpleName, quantityValue, priceValue, amountValue);
    }

    @Override
    public void hideSubmitLoading() {
        // Hands the whole order context to onSubmitStart, including the buying power and source
        // page passed in at construction.
        getView().onSubmitStart(quoteDetail, orderInputData, marketType, tradeMethod, orderInfoData, tradeType, buyingPowerEnquiry, sourcePage);
    }

}
