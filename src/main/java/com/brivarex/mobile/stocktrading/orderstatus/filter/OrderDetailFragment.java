/*
 * Shows one order's details in a list and turns the presenter's navigation requests into screen
 * changes. setupContent wires the back button, then attaches the adapter and starts
 * presenter.loadOrderDetail; the adapter's refresh callback repeats that load. The presenter fills
 * the adapter through showOrder and showOrderForAccount. It opens the modify, cancel-verify,
 * quote, watchlist and news screens through the other show methods. loadContent builds the action
 * bar, whose right icon toggles a bubble menu supplied by presenter.getAdapter().
 */
package com.brivarex.mobile.stocktrading.orderstatus.filter;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brivarex.mobile.stocktrading.general.activity.MainActivity;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.fragment.ActionBarFragment;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.BackButtonMenu;
import com.brivarex.mobile.stocktrading.general.ui.widget.BubbleLayout;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.orderstatus.activity.OrderStatusModifyActivity;
import com.brivarex.mobile.stocktrading.orderstatus.detail.OrderDetailAdapter;
import com.brivarex.mobile.stocktrading.orderstatus.contract.OrderDetailContract;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Order;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.settings.entity.AppDefaultPage;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.trade.engine.OrderVerifyPresenter;
import com.brivarex.mobile.stocktrading.trade.fragment.OrderVerifyFragment;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderVerifyType;
import com.brivarex.mobile.stocktrading.trade.entity.TradeAction;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

public class OrderDetailFragment extends ActionBarFragment implements OrderDetailContract.View2 {
    private OrderDetailContract.Presenter presenter;
    private RecyclerView detailListView;
    private LinearLayout bubbleContainer;
    private BubbleLayout bubbleView;
    private BackButtonMenu menuBar;
    private OrderDetailAdapter detailAdapter;
    /**
     * Says whether the bubble menu is open. showBubble and hideBubble keep it in step with
     * bubbleView, so the right action-bar icon alternates between opening and closing the menu.
     */
    private Boolean bubbleShown = false;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_detail, container, false);
    }

    @Override
    protected String getScreenName() {
        // Uses the order detail title while attached to a Context, and a StringDecoder fallback
        // otherwise.
        return getContext() != null ? getString(R.string.order_detail_title) : StringDecoder.decode(12363);
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    @Override
    public void initViews(View rootView) {
        menuBar = (BackButtonMenu) rootView.findViewById(R.id.backButtonMenu);
        bubbleContainer = (LinearLayout) rootView.findViewById(R.id.llBubbleViewContainer);
        detailListView = (RecyclerView) rootView.findViewById(R.id.rvOrderDetail);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        // The menu bar's back button goes to the host activity's own back handling instead of
        // finishing it directly.
        menuBar.setOnMenuBarClickListener(new BackButtonMenu.OnBackClickListener() {
            @Override
            public void onBackClicked() {
                getActivity().onBackPressed();
            }
        });
        // The layout manager is set before setupAdapter attaches the adapter and starts the first
        // load.
        detailListView.setLayoutManager(new LinearLayoutManager(getContext()));

        setupAdapter();
    }

    /**
     * The adapter is attached before loadOrderDetail runs, so a result delivered through showOrder
     * finds detailAdapter ready. The adapter's RefreshListener runs the same load again.
     */
    private void setupAdapter() {
        detailAdapter = new OrderDetailAdapter();
        detailAdapter.setListener(new OrderDetailAdapter.RefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadOrderDetail();
            }
        });
        detailListView.setAdapter(detailAdapter);
        presenter.loadOrderDetail();
    }

    @Override
    public void showOrderForAccount(MarketType marketType, Order order, AccountList.Account account) {
        // Does nothing until the adapter exists and all three arguments are present. Only the
        // market type reaches the adapter here; the order itself arrives through showOrder.
        if (detailAdapter == null || marketType == null | order == null | account == null)
            return;
        detailAdapter.setMarketType(marketType);
        detailAdapter.notifyDataSetChanged();
    }

    @Override
    public void showOrder(Order order) {
        // A null order leaves the current display as it is.
        if (order == null)
            return;
        detailAdapter.setOrder(order);
        detailAdapter.notifyDataSetChanged();
    }

    @Override
    public void showTrade(MarketType marketType, AccountList.Account account, Stock stock
            , Order order, TradeAction tradeAction, TradeType tradeType) {
        // Opens the modify screen as a new activity. BundleFactory packs the account, stock,
        // order, market type and trade type as extras.
        Intent intent = new Intent(getActivity(), OrderStatusModifyActivity.class);
        startActivity(intent.putExtras(BundleFactory.accountOrderArgs(account, stock, order, marketType, tradeType)));
    }

    @Override
    public void showOrderInfo(MarketType marketType, Stock stock, QuoteDetail quoteDetail, OrderInfoData orderInfoData
            , Order order, TradeAction tradeAction, TradeType tradeType) {
        // The OrderVerifyPresenter is built with this fragment as its view and is not stored here.
        // It always uses the Cancel action and the CANCEL_ORDER method, then ScreenNavigator adds
        // the fragment.
        OrderVerifyFragment orderVerifyFragment = new OrderVerifyFragment();
        new OrderVerifyPresenter(getActivity(), orderVerifyFragment, marketType, stock, quoteDetail, orderInfoData, TradeAction.Cancel, tradeType, OddLotCheckingHelper.TradeMethod.CANCEL_ORDER, OrderVerifyType.ORDER_STATUS, order);

        ScreenNavigator navigator = new ScreenNavigator(getActivity())
                .add(orderVerifyFragment);
        navigator.commit();
    }

    @Override
    public void showQuote(MarketType marketType, Stock stock, QuoteDetail quoteDetail) {
        Intent intent = new Intent(getActivity(), MainActivity.class);

        // Opens MainActivity on the quote detail and records OrderStatus as the source page for
        // tracking.
        intent.putExtras(BundleFactory.quoteDetailSourceArgs(stock, quoteDetail, marketType, TrackingValueList.SourcePage.OrderStatus));
        startActivity(intent);
    }

    @Override
    public void showStockDetail(MarketType marketType, Stock stock) {
        // Passes this fragment to the watchlist navigator as the host that launches the
        // add-to-watchlist flow.
        com.brivarex.mobile.stocktrading.watchlist.helper.WatchListNavigator.launchAddToWatchlist(this, marketType, stock);
    }

    @Override
    public void loadContent() {
        // The more-menu icon is wrapped with DrawableCompat so that a white tint list can be
        // applied to it. getContext() is used here without a null check, so this needs an attached
        // fragment.
        Drawable detailIcon = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), R.drawable.btn_more));
        DrawableCompat.setTintList(detailIcon, ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.hsbc_white)));

        HsbcActionBar.NormalBuilder actionBarBuilder = new HsbcActionBar.NormalBuilder()
                .setLeftIcon(R.drawable.btn_general_close, getContext() != null ? getString(R.string.label_common_btn_close) : StringDecoder.decode(12360))
                .setRightIcon(detailIcon, getContext() != null ? getString(R.string.label_common_btn_more_menu) : StringDecoder.decode(12361))
                .setTitle(getContext() != null ? getString(R.string.order_detail_title) : StringDecoder.decode(12362))
                .setClickListener(new HsbcActionBar.ActionClickListener() {
                    @Override
                    public void onLeftClick(View v) {
                        // Close finishes the whole host activity instead of just removing this
                        // fragment.
                        getActivity().finish();
                    }

                    @Override
                    public void onRightClick(View v) {
                        // Opens the bubble menu when it is closed, and dismisses it with animation
                        // when it is open.
                        if (bubbleShown == false)
                            showBubble();
                        else
                            hideBubble(true);
                    }
                });
        actionBarBuilder.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.hsbc_black));
        setActionBar(actionBarBuilder);
    }

    private void showBubble() {
        // Does nothing if a bubble is already showing. Otherwise the presenter's adapter inflates
        // the bubble into bubbleContainer, and the returned view is kept so that hideBubble can
        // dismiss it.
        if (bubbleView != null)
            return;
        bubbleShown = true;
        bubbleView = presenter.getAdapter().show(bubbleContainer);
    }
    private void hideBubble(boolean withAnimation) {
        // The flag is cleared even when no bubble exists. The view is then dismissed and set to
        // null, so the next showBubble builds a new one.
        bubbleShown = false;
        if(bubbleView != null) {
            bubbleView.dismiss(withAnimation);
            bubbleView = null;
        }
    }

    @Override
    public void showStockActions(MarketType marketType, Stock stock) {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // Opens MainActivity on the NEWS page, with the market and stock arguments nested inside
        // the page bundle.
        intent.putExtras(BundleFactory.pageIntoBundle(AppDefaultPage.NEWS, BundleFactory.marketStockFlagArgs(marketType, stock)));
        startActivity(intent);
    }

    @Override
    public void setPresenter(OrderDetailContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
