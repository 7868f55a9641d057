/*
 * Shows the order status list and routes every user action to the presenter. initViews finds the
 * views and wires pull-to-refresh, the account and market header, the sort controls and the
 * recycler view. setupContent then asks the presenter to load orders. The presenter drives the
 * screen through the show* and setLoading callbacks, which fill the adapter, toggle the refresh
 * spinner or open other screens. A single listener object carries clicks from both the header and
 * the adapter back to the presenter. The account picker and the filter screen are started for a
 * result with request codes 50003 and 50004, and onActivityResult hands the returned account or
 * query back to the presenter.
 */
package com.brivarex.mobile.stocktrading.orderstatus.filter;

import android.support.v4.content.ContextCompat;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.url.UrlFactory;
import com.brivarex.mobile.stocktrading.general.activity.MainActivity;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.AccountListType;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.fragment.ActionBarFragment;
import com.brivarex.mobile.stocktrading.general.helper.ActivityTransitionLauncher;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.helper.DialogBuilder;
import com.brivarex.mobile.stocktrading.general.helper.PopupPositioner;
import com.brivarex.mobile.stocktrading.general.helper.StickyHeaders;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.BackButtonMenu;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.orderstatus.activity.AccountActivity;
import com.brivarex.mobile.stocktrading.orderstatus.activity.OrderStatusFilterActivity;
import com.brivarex.mobile.stocktrading.orderstatus.activity.OrderStatusModifyActivity;
import com.brivarex.mobile.stocktrading.orderstatus.contract.ItemTyped;
import com.brivarex.mobile.stocktrading.orderstatus.contract.OrderListContract;
import com.brivarex.mobile.stocktrading.orderstatus.detail.OrderStatusAdapter;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Order;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatusQuery;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatusSortingOrder;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatusSortingType;
import com.brivarex.mobile.stocktrading.orderstatus.presenter.OrderDetailPresenter;
import com.brivarex.mobile.stocktrading.orderstatus.ui.widget.OrderStatusCondenseView;
import com.brivarex.mobile.stocktrading.orderstatus.ui.widget.OrderStatusSortingCell;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.settings.entity.AppDefaultPage;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.trade.engine.OrderVerifyPresenter;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderVerifyType;
import com.brivarex.mobile.stocktrading.trade.entity.TradeAction;
import com.brivarex.mobile.stocktrading.trade.fragment.OrderVerifyFragment;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;
import com.brivarex.mobile.stocktrading.watchlist.helper.WatchListNavigator;

import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

/**
 * Order status list screen. The presenter arrives through setPresenter and is used without null
 * checks by the refresh, sorting and list callbacks, so it must be set before setupContent or any
 * user input.
 */
public class OrderStatusFragment extends ActionBarFragment implements OrderListContract.View2 {
    private OrderListContract.Presenter presenter;

    private BackButtonMenu backButtonMenu;
    private SwipeRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    /**
     * The header holds the account, market tabs and sorting controls. It also owns the app bar
     * whose offset listener is attached in onResume and detached in onPause.
     */
    private OrderStatusCondenseView condenseView;

    private OrderStatusAdapter adapter;

    /**
     * The adapter is built with this instance, and the same instance is added to the recycler
     * view, so both work on one decoration.
     */
    private StickyHeaders.StickyHeaderDecoration headerDecoration;

    /**
     * An app bar reports a vertical offset of 0 only when fully expanded. A swipe-down therefore
     * starts a refresh only then, and not while the header is partly or fully collapsed.
     */
    private transient AppBarLayout.OnOffsetChangedListener appBarListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            refreshLayout.setEnabled(verticalOffset == 0);
        }
    };

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_status, container, false);
    }

    @Override
    public void initViews(View resultView) {
        // These casts expect the ids in fragment_order_status to have these widget types. A wrong
        // type fails here, and a missing id fails at the first use below.
        backButtonMenu = (BackButtonMenu) resultView.findViewById(R.id.backButtonMenu);
        refreshLayout = (SwipeRefreshLayout) resultView.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) resultView.findViewById(R.id.rvOrderStatusListView);
        condenseView = (OrderStatusCondenseView) resultView.findViewById(R.id.cvAccount);

        backButtonMenu.setOnMenuBarClickListener(new BackButtonMenu.OnBackClickListener() {
            @Override
            public void onBackClicked() {
                getActivity().onBackPressed();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh is handled by clearing the presenter's current filter.
                presenter.clearFilter();
            }
        });
        condenseView.setScrollViewNew(recyclerView);
        // orderStatusListener is a field initializer, so it already exists when passed here and to
        // the adapter below.
        condenseView.setOrderStatusListingListener(orderStatusListener);
        condenseView.setSortingListener(new OrderStatusSortingCell.SortingListener() {
            // The listener keeps the current type and order between callbacks. It starts from the
            // first enum constant and that type's first order, so both lists must be non-empty.
            OrderStatusSortingType sortingType = OrderStatusSortingType.values()[0];
            OrderStatusSortingOrder sortingOrder = sortingType.getSortingOrder().get(0);

            @Override
            public void onSortingTypeChanged(OrderStatusSortingType sortingType) {
                this.sortingType = sortingType;
                // A new sorting type starts with its first sorting order
                presenter.sortOrders(this.sortingType, this.sortingType.getSortingOrder().get(0));
            }

            @Override
            public void onSortingOrderChanged(OrderStatusSortingOrder sortingOrder) {
                // Only the order changes here, and the stored type is reused. For example, after
                // the type is switched to X, a later order change sorts within X.
                this.sortingOrder = sortingOrder;
                presenter.sortOrders(this.sortingType, this.sortingOrder);
            }
        });
        headerDecoration = new StickyHeaders.StickyHeaderDecoration();
        adapter = new OrderStatusAdapter(headerDecoration);
        adapter.setListener(orderStatusListener);
        adapter.setBubbleCallback(new OrderStatusAdapter.BubbleCallback() {
            @Override
            public void onBubbleShown(View viewWithPopup, int maxHeight, int anchorY, int bubbleHeight) {
                // A null view or a maxHeight of -1 leaves the list and the header as they are.
                if (viewWithPopup == null || maxHeight == -1) return;
                // Scroll the list and collapse the header so the bubble fits on screen
                int offset = PopupPositioner.calculateOffset(viewWithPopup, maxHeight, anchorY, bubbleHeight);
                // Only a positive offset acts. An offset of 120 scrolls the list by 120 pixels and
                // collapses the header, while 0 or a negative value changes nothing.
                if (offset > 0) {
                    recyclerView.smoothScrollBy(0, offset);
                    condenseView.setExpanded(false);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // This is the same decoration instance that was handed to the adapter above.
        recyclerView.addItemDecoration(headerDecoration);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        presenter.loadOrders();
    }

    /**
     * Paired with onPause(): the listener is added when onResume() runs and removed when onPause() runs, so repeated
     * calls never stack duplicate listeners.
     */
    @Override
    public void onResume() {
        super.onResume();
        condenseView.addOnOffsetChangedListener(appBarListener);
    }

    @Override
    public void onPause() {
        // Removed before super.onPause() so the listener is detached before the base class finishes its
        // own handling.
        condenseView.removeOnOffsetChangedListener(appBarListener);
        super.onPause();
    }

    @Override
    public void setPresenter(OrderListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showAccount(AccountList.Account account) {
        // The header first shows the account as an investment account, and then the presenter
        // loads the next page.
        condenseView.updateAccount(account, AccountListType.INVESTMENT);
        presenter.loadNextPage();
    }

    @Override
    public void showMarketAccount(MarketType marketType, AccountList.Account account) {
        presenter.changeMarketAccount(marketType, account);
    }

    @Override
    public void showMarketAccountTabs(MarketType market, AccountList.Account account) {
        // When getContext() returns null, the title comes from a fixed fallback instead of the string
        // resource. The same pattern is used for every label in this class.
        String title = getContext() != null ? getString(R.string.account_select_securities_title) : StringDecoder.decode(12332);
        // Request code 50003 is matched in onActivityResult to pass the chosen account to the
        // presenter.
        ActivityTransitionLauncher.startActivityForResultFromView(this, null, AccountActivity.class, BundleFactory.stringAccountPageArgs(title, market, account, TrackingValueList.SourcePage.OrderStatus), 50003);
    }

    @Override
    public void showStockQuote(Stock stock, MarketType market, QuoteDetail quoteDetail) {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // The quote opens in a new MainActivity, tagged with the order status page as its source.
        intent.putExtras(BundleFactory.quoteDetailSourceArgs(stock, quoteDetail, market, TrackingValueList.SourcePage.OrderStatus));
        startActivity(intent);
    }

    @Override
    public void showOrderItems(MarketType currentMarket, List<ItemTyped> orders) {
        adapter.setData(currentMarket, orders);
    }

    @Override
    public void setLoading(boolean isLoading) {
        refreshLayout.setRefreshing(isLoading);
    }

    @Override
    public void showStock(MarketType market, Stock stock) {
        WatchListNavigator.launchAddToWatchlist(this, market, stock);
    }

    @Override
    public void showOrderTrade(AccountList.Account account, MarketType market, Order order, TradeAction tradeAction, TradeType tradeType) {
        // The stock is rebuilt from the order and market so the modify screen gets it together
        // with the account, order, market and trade type.
        Stock stock = Stock.createStockFromOrder(market, order);
        getActivity().startActivity(new Intent(getActivity(), OrderStatusModifyActivity.class).putExtras(BundleFactory.accountOrderArgs(account, stock, order, market, tradeType)));
    }

    @Override
    public void showOrderInfo(MarketType market, Order order, QuoteDetail quoteDetail, OrderInfoData orderData, TradeAction tradeAction, TradeType tradeType) {
        Stock stock = Stock.createStockFromOrder(market, order);
        OrderVerifyFragment fragment = new OrderVerifyFragment();
        // The verify fragment is added first, and then its presenter is built with that fragment.
        // The presenter is set up for cancelling this order in the order status flow.
        new ScreenNavigator(getActivity()).add(fragment).commit();
        new OrderVerifyPresenter(getActivity(), fragment, market, stock, quoteDetail, orderData, tradeAction, tradeType, OddLotCheckingHelper.TradeMethod.CANCEL_ORDER, OrderVerifyType.ORDER_STATUS, order);
    }

    @Override
    public void showFilter(OrderStatusQuery currentFilter, MarketType market) {
        // Request code 50004 routes the returned query to applyFilter in onActivityResult.
        ActivityTransitionLauncher.startActivityForResultFromView(this, null, OrderStatusFilterActivity.class, BundleFactory.orderStatusArgs(market, currentFilter), 50004);
    }

    @Override
    public void showOrderForAccount(Order order, MarketType market, AccountList.Account account) {
        OrderDetailFragment fragment = new OrderDetailFragment();
        new ScreenNavigator(getActivity()).add(fragment).withAnimations(R.anim.slide_right_in_without_alpha, R.anim.slide_left_out_without_alpha, R.anim.slide_left_in_without_alpha, R.anim.slide_right_out_without_alpha).commit();
        // The detail fragment is committed before its presenter is built with the fragment,
        // market, order and account.
        new OrderDetailPresenter(getActivity(), fragment, market, order, account);

    }

    @Override
    public void showMarketTabs(MarketType market) {
        condenseView.setTabSelected(market);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These codes match the two startActivityForResult calls above. Any other code, or a
        // result other than RESULT_OK such as a cancel, leaves the presenter untouched. A
        // RESULT_OK reply must carry an intent, because data is read without a null check.
        switch (requestCode) {
            case 50003: {
                if (resultCode == Activity.RESULT_OK) {
                    // The account is read as a Parcelable extra, while the filter query below is
                    // read as a Serializable extra.
                    AccountList.Account account = data.getParcelableExtra(StringDecoder.decode(12327));
                    presenter.selectAccount(account);
                }
                break;
            }
            case 50004: {
                if (resultCode == Activity.RESULT_OK) {
                    OrderStatusQuery newQuery = (OrderStatusQuery) data.getSerializableExtra(StringDecoder.decode(12326));
                    presenter.applyFilter(newQuery);
                }
                break;
            }
        }
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    @Override
    public void loadContent() {
        // The action bar is rebuilt on each content load, with a black background.
        setActionBar(new HsbcActionBar.NormalBuilder()
                .setTitle(getContext() != null ? getString(R.string.order_status_title) : StringDecoder.decode(12328))
                .setLeftIcon(R.drawable.btn_close, getContext() != null ? getString(R.string.label_common_btn_close) : StringDecoder.decode(12329))
                .setRightIcon(R.drawable.btn_header_filter, getContext() != null ? getString(R.string.label_common_btn_filter) : StringDecoder.decode(12330))
                .setClickListener(new HsbcActionBar.DefaultClickListener() {
                    @Override
                    public void onLeftClick(View view) {
                        // Close finishes the hosting activity outright rather than stepping back
                        // through its back stack.
                        getActivity().finish();
                    }

                    @Override
                    public void onRightClick(View view) {
                        presenter.reloadOrders();
                    }
                })
                .setSecondRightButton(R.drawable.ico_help, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onHelpClicked();
                    }
                }, getContext() != null ? getString(R.string.label_common_btn_help) : StringDecoder.decode(12331))
                .setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.hsbc_black)));
    }

    private void onHelpClicked() {
        presenter.retryLoad();
    }

    @Override
    public void showStockTabs(MarketType currentMarket, Stock selectedStock) {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // Opens MainActivity on the news page, with the market and stock nested inside the page
        // bundle.
        intent.putExtras(BundleFactory.pageIntoBundle(AppDefaultPage.NEWS, BundleFactory.marketStockFlagArgs(currentMarket, selectedStock)));
        startActivity(intent);
    }

    @Override
    public void showEmptyState(MarketType market) {
        // With getContext() null, no dialog is shown at all.
        if (getContext() != null) {
            // The help text is the dialog title and the market's URL is its content. Because the
            // dialog is not cancelable, the close button shown is the way out.
            String message = getString(R.string.more_landing_help);
            new DialogBuilder(getBaseActivity(), getContext())
                    .setTitle(message)
                    .setUrl(UrlFactory.getMarketUrl(market))
                    .setShowClose(true)
                    .setCancelable(false)
                    .createCustomContentDialog();
        }
    }

    OrderStatusAdapter.OrderStatusListener orderStatusListener = new OrderStatusAdapter.OrderStatusListener() {
        @Override
        public void onRecordsChanged() {
            // A change in the adapter's records makes the presenter load the previous page.
            presenter.loadPreviousPage();
        }

        @Override
        public boolean isMarketSupported(MarketType marketType) {
            if (UserManager.getInstance().isPageAccessible(UserManager.PageType.OrderStatus, marketType, false)) {
                presenter.changeMarket(marketType);
                return false;
            } else {
                switchMarket(marketType);
                return true;
            }
        }

        @Override
        public void onOrderAction(Order order) {
            // Order actions go straight to the presenter. The action button cancels the order,
            // edit amends it, and trade clicks carry the chosen trade type.
            presenter.cancelOrder(order);
        }

        @Override
        public void onStockClick(Stock stock) {
            // A stock click selects the stock, while a stock action asks for that stock's orders.
            presenter.selectStock(stock);
        }

        @Override
        public void onStockAction(Stock stock) {
            presenter.showStockOrders(stock);
        }

        @Override
        public void onOrderTradeClick(Order order, TradeType tradeType) {
            presenter.selectOrderTrade(order, tradeType);
        }

        @Override
        public void onOrderClick(Order order) {
            presenter.selectOrder(order);
        }

        @Override
        public void onOrderEdit(Order order) {
            presenter.amendOrder(order);
        }
    };

    @Override
    protected String getScreenName() {
        // Uses the same title resource as the action bar, with its own decoded fallback.
        return getContext() != null ? getString(R.string.order_status_title) : StringDecoder.decode(12333);
    }
}
