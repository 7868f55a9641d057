package com.brivarex.mobile.stocktrading.trade.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.customer_finance.BuyingPowerEnquiry;
import com.brivarex.mobile.stocktrading.general.fragment.BaseFragment;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.trade.contract.OrderSubmitContract;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputType;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;
import com.brivarex.mobile.stocktrading.trade.ui.widget.OrderNumberPicker;

import java.math.BigDecimal;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * Board lot picker laid over an order input step: offers whole-lot quantities near the one typed
 * (or the one an amount works out to). The chosen quantity is written into the order, which goes
 * back to the target fragment as an order/buying-power result.
 */
public class InputDialogFragment extends BaseFragment implements OrderSubmitContract.OrderSubmitPresenter {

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
    public void initViews(View rootView) {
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
     * quantity the amount works out to. Each step is one board lot at the ask price.
     */
    @Override
    public void onSubmitRequested(MarketType market, QuoteDetail quoteDetail, OrderInputType inputType, String code, BigDecimal price, BigDecimal quantity, BigDecimal amount) {
        instructionView.setText(code);
        BigDecimal lotSize = quoteDetail != null && quoteDetail.getLotSize(market) != null ? quoteDetail.getLotSize(market) : BigDecimal.ONE;
        BigDecimal askPrice = quoteDetail != null && quoteDetail.getAskPrice() != null ? quoteDetail.getAskPrice() : BigDecimal.ONE;
        BigDecimal start = inputType == OrderInputType.AMOUNT ? quantity : price;
        numberPicker.configure(askPrice, lotSize, start != null ? start : lotSize, market);
        if (market != null && getContext() != null) {
            numberPicker.setCurrency(market.getCurrency(getContext()));
        }
    }

    /**
     * Writes the picked quantity into the order and hands it back to the target fragment.
     */
    @Override
    public void onSubmitStart(QuoteDetail quoteDetail, OrderInputData orderInputData, MarketType market, OddLotCheckingHelper.TradeMethod tradeMethod, OrderInfoData orderInfo, TradeType tradeType, BuyingPowerEnquiry buyingPowerEnquiry, TrackingValueList.SourcePage sourcePage) {
        orderInfo.quantity = numberPicker.getQuantity();
        Intent data = new Intent();
        data.putExtras(BundleFactory.orderBuyingPowerArgs(orderInfo, buyingPowerEnquiry));
        Fragment target = getTargetFragment();
        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        }
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
