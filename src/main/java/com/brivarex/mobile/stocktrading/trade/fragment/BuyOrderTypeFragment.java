/*
 * Buy-order type step: a fragment that lists portfolio order types in a RecyclerView and acts as
 * the view for a PortfolioOrderTypeContract presenter, which must be set before initView. initView
 * asks the presenter to load the list through onRetryClicked. The presenter answers with
 * showPortfolioOrderTypes, which builds the adapter and reports each selection to the order
 * activity. On submit, the selected code goes to presenter.selectOrderType, and the presenter
 * hands the order back through showOrderTypeDialog to the base class.
 */
package com.brivarex.mobile.stocktrading.trade.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.url.UrlFactory;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.general.helper.DialogBuilder;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.trade.adapter.TradeOrderTypeAdapter;
import com.brivarex.mobile.stocktrading.trade.contract.OrderTypeContract;
import com.brivarex.mobile.stocktrading.trade.contract.PortfolioOrderTypeContract;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.PortfolioOrderType;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;

import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

public class BuyOrderTypeFragment extends BaseOrderFragment<PortfolioOrderTypeCode> implements PortfolioOrderTypeContract.PortfolioOrderTypeView {

    private RecyclerView recyclerView;
    private TradeOrderTypeAdapter orderTypeAdapter;
    private PortfolioOrderTypeContract.PortfolioOrderTypePresenter presenter;

    @Override
    public void setPresenter(PortfolioOrderTypeContract.PortfolioOrderTypePresenter presenter) {
        this.presenter = presenter;
    }

    //-------------------------- Life cycle ------------------------------------

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_buy_order_type, container, false);
    }

    @Override
    public void bindViews(View view) {
        recyclerView = view.findViewById(R.id.rvBuyOrderType);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The first load goes through the presenter's onRetryClicked.
        presenter.onRetryClicked();
    }

    @Override
    protected void reloadData() {
        // A reload is handled by the presenter's onConfirmClicked.
        presenter.onConfirmClicked();
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    @Override
    protected String getPageTitle() {
        return getContext() != null ? getString(R.string.trade_order_type) : StringDecoder.decode(10727);
    }

    /**
     * Reads the adapter's current selection; it throws NullPointerException if called before
     * showPortfolioOrderTypes has created the adapter.
     */
    public PortfolioOrderTypeCode getSelectedOrderType() {
        return orderTypeAdapter.getSelectedCode();
    }

    //-------------------------- Data Flow Callback ------------------------------------

    @Override
    public void submitOrder(OrderInfoData order, OrderTypeContract.OrderInfoCallback callback) {
        presenter.selectOrderType(order, callback, getSelectedOrderType());
    }

    @Override
    public void showOrderTypeDialog(OrderInfoData order, OrderTypeContract.OrderInfoCallback callback) {
        super.submitOrder(order, callback);
    }

    @Override
    public void showPortfolioOrderTypes(List<PortfolioOrderType> orderTypes, PortfolioOrderTypeCode orderTypeCode, OddLotCheckingHelper.TradeMethod tradeMethod, MarketType marketType) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is created only on the first call. Later calls reattach the existing
        // adapter, and the new list, code, method and market they pass are not applied.
        if (orderTypeAdapter == null) {
            orderTypeAdapter = new TradeOrderTypeAdapter(getActivity(), orderTypes, orderTypeCode, tradeMethod, marketType);
            orderTypeAdapter.setOrderTypeSelectionListener(new TradeOrderTypeAdapter.OrderTypeSelectionListener() {
                @Override
                public void onOrderTypeSelected(PortfolioOrderTypeCode orderType) {
                    // The selected code is read back from the adapter rather than taken from the
                    // listener's argument.
                    orderActivity.onOrderTypeSelected(getSelectedOrderType());
                }
            });
        }
        recyclerView.setAdapter(orderTypeAdapter);
    }

    @Override
    public void showMarket(MarketType marketType) {
        // The help dialog is shown only when getContext() is non-null; it points at the market
        // search URL, cannot be cancelled and offers a close button.
        if (getContext() != null) {
            String title = getContext().getString(R.string.more_landing_help);
            new DialogBuilder(getBaseActivity(), getContext())
                    .setTitle(title)
                    .setUrl(UrlFactory.getMarketSearchUrl(marketType))
                    .setShowClose(true)
                    .setCancelable(false)
                    .createCustomContentDialog();
        }        
    }

    @Override
    protected String getToolbarTitle() {
        // Also stores the title in the inherited toolbarTitle field before returning it.
        toolbarTitle = getContext() != null ? getString(R.string.trade_order_type) : StringDecoder.decode(10728);
        return toolbarTitle;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }
}
