package com.brivarex.mobile.stocktrading.trade.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.customer_finance.BuyingPowerEnquiry;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.trade.contract.OrderSubmitContract;
import com.brivarex.mobile.stocktrading.trade.contract.OrderTypeContract;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputType;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;
import com.brivarex.mobile.stocktrading.trade.ui.widget.OrderNumberPicker;

import java.math.BigDecimal;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * Board lot picker laid over an order input step: offers whole-lot quantities near the one typed
 * (or the one an amount works out to). It takes the place of the step in OrderInputActivity, so it
 * is a step itself: the chosen quantity is written into the order, which the host's confirm hands
 * on to the next step.
 */
public class InputDialogFragment extends BaseOrderFragment<BigDecimal> implements OrderSubmitContract.OrderSubmitPresenter {

    private OrderSubmitContract.OrderSubmitView presenter;
    private String title;

    private TextView titleView;
    private TextView instructionView;
    private OrderNumberPicker numberPicker;
    private Button confirmButton;

    @Override
    public void setPresenter(OrderSubmitContract.OrderSubmitView presenter) {
        this.presenter = presenter;
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_input_dialog, container, false);
    }

    @Override
    public void bindViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.tvInputDialogTitle);
        instructionView = (TextView) rootView.findViewById(R.id.tvInputDialogInstruction);
        numberPicker = (OrderNumberPicker) rootView.findViewById(R.id.onpInputDialogPicker);
        confirmButton = (Button) rootView.findViewById(R.id.btnInputDialogConfirm);
    }

    /**
     * The presenter answers with onSubmitRequested, which sets up the picker.
     */
    @Override
    public void setupContent(Bundle savedInstanceState) {
        titleView.setText(title);
        confirmButton.setText(title);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.hideSubmitLoading();
            }
        });
        presenter.showSubmitLoading();
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    @Override
    protected String getScreenName() {
        return title;
    }

    /**
     * For a quantity input the picker starts from the quantity typed; for an amount input from the
     * quantity the amount works out to; both presenters' callers hand that quantity on first (in
     * the place named price), the order's price second (in the place named quantity; the ask price
     * while the order has none). Each step is one board lot at that price.
     */
    @Override
    public void onSubmitRequested(MarketType market, QuoteDetail quoteDetail, OrderInputType inputType, String code, BigDecimal price, BigDecimal quantity, BigDecimal amount) {
        instructionView.setText(code);
        BigDecimal lotSize = quoteDetail != null && quoteDetail.getLotSize(market) != null ? quoteDetail.getLotSize(market) : BigDecimal.ONE;
        BigDecimal lotPrice = quantity != null && quantity.signum() > 0 ? quantity
                : quoteDetail != null && quoteDetail.getAskPrice() != null ? quoteDetail.getAskPrice() : BigDecimal.ONE;
        BigDecimal start = price;
        numberPicker.configure(lotPrice, lotSize, start != null ? start : lotSize, market);
        if (market != null && getContext() != null) {
            numberPicker.setCurrency(market.getCurrency(getContext()));
        }
    }

    /**
     * Writes the picked quantity into the order and goes on as the host's confirm button does.
     */
    @Override
    public void onSubmitStart(QuoteDetail quoteDetail, OrderInputData orderInputData, MarketType market, OddLotCheckingHelper.TradeMethod tradeMethod, OrderInfoData orderInfo, TradeType tradeType, BuyingPowerEnquiry buyingPowerEnquiry, TrackingValueList.SourcePage sourcePage) {
        orderInfo.quantity = numberPicker.getQuantity();
        if (orderActivity != null) {
            orderActivity.goToNextStep();
        }
    }

    /**
     * The host's confirm: the picked quantity goes into the order before it is handed on.
     */
    @Override
    public void submitOrder(OrderInfoData orderInfo, OrderTypeContract.OrderInfoCallback callback) {
        orderInfo.quantity = numberPicker.getQuantity();
        super.submitOrder(orderInfo, callback);
    }
}
