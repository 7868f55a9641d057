/*
 * Hosts the screen for editing an order from the order status list, using the shared order status
 * trade fragment with its own adapter, labels and action bar. During setup the base class prepares
 * its content first, and then the presenter is asked to refresh the quote and show the
 * confirmation. Loading content only asks the presenter to show its loading state. Each label
 * getter uses a string resource when a context is attached and a decoded fixed string otherwise.
 * Picking a stock on this screen opens the add-to-watchlist flow instead of a trade screen.
 */
package com.brivarex.mobile.stocktrading.orderstatus.filter;

import android.support.v4.content.ContextCompat;
import android.os.Bundle;
import android.view.View;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.orderstatus.contract.TradeOrderContract;
import com.brivarex.mobile.stocktrading.orderstatus.detail.OrderStatusEditAdapter;
import com.brivarex.mobile.stocktrading.trade.adapter.OrderStatusTradeListAdapter;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputType;
import com.brivarex.mobile.stocktrading.trade.fragment.BaseOrderStatusTradeFragment;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.watchlist.helper.WatchListNavigator;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

public class OrderStatusEditFragment extends BaseOrderStatusTradeFragment<TradeOrderContract.Presenter> implements TradeOrderContract.View2 {


    @Override
    public void setupContent(Bundle savedInstanceState) {
        // Base setup runs before the two presenter calls, so the quote refresh and confirmation
        // happen only after the shared content exists.
        super.setupContent(savedInstanceState);
        presenter.refreshQuote();
        presenter.showConfirmation();
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    @Override
    public void loadContent() {
        presenter.showLoading();
    }

    @Override
    public OrderStatusTradeListAdapter createAdapter() {
        // The adapter is created once and kept in the inherited field, so later calls return that
        // same instance and never replace it.
        if (adapter == null) {
            adapter = new OrderStatusEditAdapter();
        }
        return adapter;
    }

    @Override
    protected TrackingValueList.SourcePage getSourcePage() {
        return TrackingValueList.SourcePage.OrderStatus;
    }


    @Override
    public String getButtonText() {
        // Calling getString without an attached context would throw, so the decoded fallback
        // covers that case. The screen name below uses the same resource.
        return getContext() != null ? getString(R.string.order_status_edit_apply) : StringDecoder.decode(12300);
    }

    @Override
    public void showStockTrade(MarketType market, Stock stock) {
        WatchListNavigator.launchAddToWatchlist(this, market, stock);
    }

    @Override
    protected String getScreenName() {
        return getContext() != null ? getString(R.string.order_status_edit_apply) : StringDecoder.decode(12303);
    }

    @Override
    public void onInputTypeChanged(OrderInputType type) {

    }

    @Override
    public HsbcActionBar.BaseBuilder getActionBarOptions() {
        // The left close icon triggers the activity's normal back handling. The right click goes
        // to onNavigateBack.
        HsbcActionBar.NormalBuilder builder = new HsbcActionBar.NormalBuilder()
                .setLeftIcon(R.drawable.btn_close, getContext() != null ? getString(R.string.label_common_btn_close) : StringDecoder.decode(12301))
                .setClickListener(new HsbcActionBar.DefaultClickListener() {
                    @Override
                    public void onLeftClick(View view) {
                        getActivity().onBackPressed();
                    }

                    @Override
                    public void onRightClick(View view) {
                        onNavigateBack();
                    }
                }).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.hsbc_black));
        // shouldShowHelp() returns false in this class, so a help icon is added only by a subclass
        // that overrides it.
        if (shouldShowHelp()) {
            builder.setRightIcon(R.drawable.ico_help, getContext() != null ? getString(R.string.label_common_btn_help) : StringDecoder.decode(12302));
        }
        return builder;
    }


    @Override
    protected boolean shouldShowHelp() {
        return false;
    }

    @Override
    protected void onNavigateBack() {

    }
}
