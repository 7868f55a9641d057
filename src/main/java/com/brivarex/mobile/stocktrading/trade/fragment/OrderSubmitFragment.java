package com.brivarex.mobile.stocktrading.trade.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.AccountListType;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.fragment.BaseFragment;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.OrderSummaryItem;
import com.brivarex.mobile.stocktrading.general.ui.widget.StripeView;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Order;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.trade.contract.ConfirmationContract;
import com.brivarex.mobile.stocktrading.trade.entity.OrderConfirmationData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderVerifyType;
import com.brivarex.mobile.stocktrading.trade.entity.TradeAction;

import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * Shown once the server has accepted an order: the title, the order reference, the investment
 * account and the order summary, with a button that closes the trade screen.
 */
public class OrderSubmitFragment extends BaseFragment implements ConfirmationContract.ConfirmationPresenter {

    private ConfirmationContract.ConfirmationView presenter;

    private TextView titleText;
    private TextView referenceText;
    private TextView accountText;
    private StripeView detailStripe;
    private Button doneButton;
    /**
     * A new trade closes the trade screen when done; an order status change goes back instead.
     */
    private boolean closeOnDone = true;

    @Override
    public void setPresenter(ConfirmationContract.ConfirmationView presenter) {
        this.presenter = presenter;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_submit, container, false);
    }

    @Override
    public void initViews(View rootView) {
        titleText = (TextView) rootView.findViewById(R.id.tvSubmitTitle);
        referenceText = (TextView) rootView.findViewById(R.id.tvSubmitReference);
        accountText = (TextView) rootView.findViewById(R.id.tvSubmitAccount);
        detailStripe = (StripeView) rootView.findViewById(R.id.llSubmitDetail);
        doneButton = (Button) rootView.findViewById(R.id.btnSubmitDone);
    }

    /**
     * Each presenter call fills one part of the page through the callbacks below.
     */
    @Override
    public void setupContent(Bundle savedInstanceState) {
        doneButton.setText(R.string.common_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!closeOnDone) {
                    goBack();
                } else if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        presenter.showConfirmLoading();
        presenter.showConfirmDialog();
        presenter.dismissConfirm();
        presenter.showSubmitSuccess();
        presenter.showSubmitFailure();
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    @Override
    protected String getScreenName() {
        return titleText != null ? titleText.getText().toString() : null;
    }

    //-------------------------- Presenter callbacks ------------------------------------

    @Override
    public void showConfirmError(String customMessage) {
        titleText.setText(customMessage);
    }

    @Override
    public void onConfirmationLoaded(OrderConfirmationData confirmationData) {
        if (confirmationData != null && confirmationData.portfolioOrderReferenceNumber != null) {
            referenceText.setText(getString(R.string.order_detail_summary_field_order_reference_number) + " " + confirmationData.portfolioOrderReferenceNumber);
            referenceText.setVisibility(View.VISIBLE);
        } else {
            referenceText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSubmitOrder(OrderInfoData orderInfo, Stock stock, QuoteDetail quoteDetail, MarketType marketType, TradeAction tradeAction,
                              TradeType tradeType, OrderVerifyType orderVerifyType, Order preOrder) {
        // The order is already placed; nothing is sent again from this page.
    }

    @Override
    public void onShowWarnings(OrderInfoData orderInfoData, Stock stock, List<OrderSummaryItem> orderSummaryItems) {
        detailStripe.setRows(orderSummaryItems);
    }

    @Override
    public void onAccountSelected(MarketType marketType, AccountList.Account account) {
        if (account != null && getContext() != null) {
            accountText.setText(account.getAccountDisplayName(getContext(), AccountListType.INVESTMENT));
            accountText.setVisibility(View.VISIBLE);
        } else {
            accountText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setConfirmEnabled(boolean enabled) {
        closeOnDone = enabled;
    }
}
