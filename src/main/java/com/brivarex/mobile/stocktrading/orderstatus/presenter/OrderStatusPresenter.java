/*
 * Presenter for an order status screen that loads the account for the current market, requests the
 * order list for that account through a list repository, groups the orders by the market date they
 * were received, sorts them, and hands the view a flat list of date headers followed by their
 * orders. Changing market resets the grouped data, asks the account selector for an account and,
 * if that fails, falls back to the first account from the account repository. Selecting an order
 * chains an order-detail request and then a quote request before the order info is shown. The
 * fields orderDates and ordersByDate are shared by storeOrders, applySorting and buildListItems,
 * and must stay in step: every key in orderDates has a list in ordersByDate. Most actions also
 * send a click tracking event tagged with the current market.
 */
package com.brivarex.mobile.stocktrading.orderstatus.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.account.data.source.AccountPresenter;
import com.brivarex.mobile.stocktrading.account.data.source.AccountPresenterProxy;
import com.brivarex.mobile.stocktrading.account.data.source.AccountSelector;
import com.brivarex.mobile.stocktrading.account.data.source.AccountSelectorProxy;
import com.brivarex.mobile.stocktrading.account.presenter.MarketAccountPresenter;
import com.brivarex.mobile.stocktrading.account.presenter.SelectedAccountPresenter;
import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.orderstatus.contract.ItemTyped;
import com.brivarex.mobile.stocktrading.orderstatus.contract.OrderListContract;
import com.brivarex.mobile.stocktrading.orderstatus.data.source.OrderDetailPresenterContract;
import com.brivarex.mobile.stocktrading.orderstatus.data.source.OrderDetailPresenterHolder;
import com.brivarex.mobile.stocktrading.orderstatus.data.source.OrderListPresenterContract;
import com.brivarex.mobile.stocktrading.orderstatus.data.source.OrderListPresenterHolder;
import com.brivarex.mobile.stocktrading.orderstatus.actions.OrderDetailAction;
import com.brivarex.mobile.stocktrading.orderstatus.actions.OrderStatusListAction;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Order;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderDetail;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderFooterItem;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderHeaderItem;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatusList;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatusQuery;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatusSortingOrder;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatusSortingType;
import com.brivarex.mobile.stocktrading.quote.api.QuoteDetailApi;
import com.brivarex.mobile.stocktrading.quote.api.QuoteDetailProxy;
import com.brivarex.mobile.stocktrading.quote.impl.QuoteDetailRepositoryImpl;
import com.brivarex.mobile.stocktrading.quote.engine.network.QuoteDetailRequest;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.TradeAction;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import security.threat.FdyyJv9r;

public class OrderStatusPresenter extends BasePresenter<OrderListContract.View2> implements OrderListContract.Presenter {

    /**
     * The five repository fields are assigned only by init, and only when a context is available.
     */
    private transient OrderListPresenterHolder orderStatusRepository;
    private transient OrderDetailPresenterHolder orderCancelRepository;
    private transient QuoteDetailProxy quoteDetailRepository;
    private transient AccountSelectorProxy accountLoader;
    private transient AccountPresenterProxy accountRepository;
    /**
     * Market whose orders are shown; changeMarket replaces it, and getFilter rebuilds the filter
     * when it no longer matches.
     */
    private MarketType marketType;
    /**
     * Stays null until an account is loaded or selected; loadNextPage does nothing while it is
     * null.
     */
    private AccountList.Account account;

    /**
     * The sort the user last chose; storeOrders defaults it to ORDER_DATE and DESCENDING when
     * sortOrders has not been called yet.
     */
    private OrderStatusSortingType sortingType;
    private OrderStatusSortingOrder sortingOrder;

    /**
     * Each entry is the raw receive date-time string of the first order in a date group, and
     * serves as the key of that group in ordersByDate.
     */
    private List<String> orderDates = new ArrayList<>();
    private HashMap<String, List<Order>> ordersByDate = new HashMap<>();
    /**
     * Default order for every sort type, filled in the constructor; applySortToAll replays all of
     * them before the chosen sort is applied.
     */
    private HashMap<OrderStatusSortingType, OrderStatusSortingOrder> sortingOrders = new HashMap<>();

    /**
     * Created lazily by getFilter, replaced by applyFilter and adjusted by applyAccountSelection
     * after a market change.
     */
    private OrderStatusQuery filter;

    /**
     * Only loadNextPage reads or clears this, and only for China.
     */
    private boolean isFirstLoad = true;

    public OrderStatusPresenter(Context context, OrderListContract.View2 tabContractView2, MarketType marketType, AccountList.Account account) {
        super(context, tabContractView2);
        this.marketType = marketType;
        this.account = account;

        // Takes the first order listed for each sort type as its default, so each list returned by
        // getSortingOrder must hold at least one entry.
        for (int i = 0; i < OrderStatusSortingType.values().length; i++) {
            OrderStatusSortingType it = OrderStatusSortingType.values()[i];
            sortingOrders.put(it, OrderStatusSortingOrder.getSortingOrder(it).get(0));
        }

        // Dependencies are wired here, so every later call relies on the constructor having been
        // given a non-null context.
        init();
    }

    @Override
    public void init() {
        if(getContext() != null){
            accountLoader = AccountSelectorProxy.getInstance(SelectedAccountPresenter.getInstance(getContext()));
            orderStatusRepository = OrderListPresenterHolder.getInstance(OrderStatusListAction.getInstance(getContext()));
            orderCancelRepository = OrderDetailPresenterHolder.getInstance(OrderDetailAction.getInstance(getContext()));
            quoteDetailRepository = QuoteDetailProxy.getInstance(QuoteDetailRepositoryImpl.getInstance(getContext()));
            accountRepository = AccountPresenterProxy.getInstance(MarketAccountPresenter.getInstance(getContext()));
        }
    }


    @Override
    public void loadOrders() {
        // When the order status page is not open for this market, the view shows a market error
        // and the tabs fall back to Hong Kong; no account or order request is made.
        if (!UserManager.getInstance().isPageAccessible(UserManager.PageType.OrderStatus, marketType, false)) {
            getView().showMarketError(marketType);
            getView().showMarketTabs(MarketType.HONG_KONG);
        } else {
            getView().showMarketTabs(marketType);

            loadAccount();
        }
    }

    @Override
    public void changeMarket(final MarketType newMarketType) {
        // Choosing the market already shown does nothing, so no account request and no reload
        // happen.
        if (marketType != newMarketType) {
            marketType = newMarketType;
            // Fresh collections are assigned rather than cleared, so the old grouped data is no
            // longer referenced by the presenter.
            orderDates = new ArrayList<>();
            ordersByDate = new HashMap<>();

            UserManager.getInstance().setSelectedMarket(newMarketType);
            getView().setProgressVisible(true);

            // On success the progress indicator is hidden here; on failure it is hidden by the
            // fallback request's onEnd.
            accountLoader.requestAccounts(getContext(), marketType, new AccountSelector.AccountDetailListener() {
              @Override
              public void onAccountSelected(AccountList.Account account) {
                // Callbacks can arrive after the screen has gone, so the view is touched only
                // while it exists and is active.
                if (getView() != null && getView().isActive()) {
                  getView().setProgressVisible(false);
                  applyAccountSelection(newMarketType, account);
                }
              }

              @Override
              public void onEnd() {

              }

              @Override
              public void onResult(HSBCRespond.ErrorResponse2 errorResponse2) {

              }

              @Override
              public void onStart() {

              }

              @Override
              public void onFailure(String errorCode, String errorMessage) {
                // fall back to the first account of the market
                accountRepository.loadAccounts(marketType, new AccountPresenter.AccountsListener() {
                  @Override
                  public void onEnd() {
                    if (getView() != null && getView().isActive()) {
                      getView().setProgressVisible(false);
                    }
                  }

                  @Override
                  public void onResult(HSBCRespond.ErrorResponse2 errorResponse2) {

                  }

                  @Override
                  public void onFailure(String s, String s1) {

                  }

                  @Override
                  public void onAccountsLoaded(List<AccountList.Account> accounts) {
                    // With an empty account list the account stays unchanged and the view is not
                    // told about any account.
                    if (accounts.size() > 0) {
                      applyAccountSelection(newMarketType, accounts.get(0));
                    }
                  }

                  @Override
                  public void onStart() {

                  }
                });
              }
            });
        }

    }

    /**
     * Stores the account, keeps an existing filter usable for the current market, then shows the
     * account.
     */
    private void applyAccountSelection(MarketType newMarketType, AccountList.Account account) {
        this.account = account;

        if (filter != null) {
            // Moving the filter to the current market stops getFilter from discarding it as
            // belonging to another market.
            filter.marketType = marketType;
            // Start of the default window in Hong Kong time: today minus (range days - 1) at
            // midnight, so a 7-day range starts 6 days back at 00:00:00.000.
            Calendar startCal = Calendar.getInstance(MarketType.HONG_KONG.getTimeZone());
            startCal.add(Calendar.DAY_OF_YEAR, -(marketType.getDefaultOrderStatusSelectionRange().getDays() - 1));
            startCal.set(Calendar.HOUR_OF_DAY, 0);
            startCal.set(Calendar.MINUTE, 0);
            startCal.set(Calendar.SECOND, 0);
            startCal.set(Calendar.MILLISECOND, 0);
            // End of the window: today at 23:59:59.000 in Hong Kong time.
            Calendar endCal = Calendar.getInstance(MarketType.HONG_KONG.getTimeZone());
            endCal.set(Calendar.HOUR_OF_DAY, 23);
            endCal.set(Calendar.MINUTE, 59);
            endCal.set(Calendar.SECOND, 59);
            endCal.set(Calendar.MILLISECOND, 0);
            // drop the order type filter when the new market doesn't offer it
            if (filter.portfolioOrderType != null) {
                // The filter's order type is looked up by its localized title among the titles
                // offered for the current market, ignoring case; without a context it is compared
                // with a fixed fallback string instead.
                String[] list = PortfolioOrderTypeCode.getOrderStatusTitleArray(getContext(), marketType, true);
                boolean found = false;
                for (String item : list) {
                    // The cast requires the filter's order type to be a PortfolioOrderTypeCode.
                    if (item.equalsIgnoreCase(getContext() != null? getContext().getString(((PortfolioOrderTypeCode) filter.portfolioOrderType).getDisplayRes()) : FdyyJv9r.CG8wOp4p(7774))) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    filter.portfolioOrderType = null;
                }
            }
        }

        // The account is shown whether or not a filter existed.
        getView().showAccount(this.account);
    }

    @Override
    public void reloadOrders() {
        // Sends a click event for the filter level before the filter screen opens.
        TrackingManager.eventBuilder.forPage(new TrackingValueList.TrackingPageBuilder(TrackingValueList.SourcePage.OrderStatus).secondLevel(TrackingValueList.PageSecondLevel.Filter))
                .eventType(TrackingValueList.EventType.Click)
                .market(TrackingValueList.TrackingMarketValue.from(marketType))
                .eventDetail().eventName(FdyyJv9r.CG8wOp4p(7781)).build()
                .send();

        // getFilter may build a new default filter here if none exists or the market has changed.
        getView().showFilter(getFilter(), marketType);
    }

    @Override
    public void applyFilter(OrderStatusQuery filter) {
        // The new filter is stored before loadNextPage runs, so any following order request uses
        // it through getFilter.
        this.filter = filter;
        loadNextPage();
    }

    private OrderStatusQuery getFilter() {
        // A missing filter, or one built for another market, is replaced with a default filter for
        // the current market; earlier choices are lost in that case.
        if (filter == null || marketType != filter.marketType) {
            filter = new OrderStatusQuery.Builder(marketType).build();
        }

        return filter;
    }

    @Override
    public void selectStock(Stock stock) {
        getView().showStockQuote(stock, marketType, null);
    }

    /**
     * Reuses the cached account when there is one; otherwise requests one for the current market
     * and shows it when selected.
     */
    public void loadAccount() {

        if (account == null) {
            getView().setProgressVisible(true);

            accountLoader.requestAccounts(getContext(), marketType, new AccountSelector.AccountDetailListener() {
              @Override
              public void onAccountSelected(AccountList.Account account) {
                // The qualified name is needed because the callback parameter has the same name as
                // the field.
                OrderStatusPresenter.this.account = account;
                showAccount();
              }

              @Override
              public void onEnd() {
                if (getView() != null && getView().isActive()) {
                  getView().setProgressVisible(false);
                }
              }

              @Override
              public void onResult(HSBCRespond.ErrorResponse2 errorResponse2) {
                if (getView() != null && getView().isActive()) {
                  getView().showErrorResponse(errorResponse2);
                }
              }

              @Override
              public void onStart() {
                if (getView() != null && getView().isActive()) {
                  getView().setProgressVisible(false);
                }
              }

              @Override
              public void onFailure(String errorCode, String errorMessage) {
                if (getView() != null && getView().isActive()) {
                  getView().showMessageDialog(errorCode, errorMessage);
                }
              }
            });
        } else {
            showAccount();
        }

    }

    public void showAccount() {
        getView().showAccount(account);
    }

    /**
     * Stores and shows the account without requesting any orders.
     */
    @Override
    public void selectAccount(AccountList.Account account) {
        this.account = account;
        getView().showAccount(account);
    }

    @Override
    public void loadNextPage() {
        // No account means there is nothing to request, so the call is ignored.
        if (account == null) {
            return;
        }

        // the first request for China is skipped
        if (isFirstLoad && marketType == MarketType.CHINA) {
            // isFirstLoad stays true for other markets, so if the user later switches to China,
            // the first China call made then is the one skipped.
            isFirstLoad = false;

        } else {
            getView().showMarketAccount(marketType, account);
        }


    }

    @Override
    public void loadPreviousPage() {
        getView().showMarketAccountTabs(marketType, account);
    }

    @Override
    public void showStockOrders(Stock stock) {
        getView().showStock(marketType, stock);

        trackEvent(TrackingValueList.PageSecondLevel.ContextualMenu, FdyyJv9r.CG8wOp4p(7778));
    }

    @Override
    public void selectOrderTrade(Order order, TradeType tradeType) {
        // Opens the trade screen in Modify mode for the order with the current account and market.
        getView().showOrderTrade(account, marketType, order, TradeAction.Modify, tradeType);

        trackEvent(TrackingValueList.PageSecondLevel.ContextualMenu, FdyyJv9r.CG8wOp4p(7776));
    }

    @Override
    public void selectOrder(final Order order) {
        // The order info screen is reached by one of three paths: detail and quote both loaded;
        // detail loaded but quote failed, shown with a null quote; or detail failed, shown with
        // info taken from the order alone. All three use the Cancel action.
        getView().setProgressVisible(true);

        // The order detail is requested for the current account and the order's id.
        orderCancelRepository.loadOrderDetail(account,order.orderId, new OrderDetailPresenterContract.OrderDetailListener() {
            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse2) {
                if (getView() != null && getView().isActive()) {
                    getView().showErrorResponse(errorResponse2);
                }
            }

            @Override
            public void onStart() {
                if (getView() != null && getView().isActive()) {
                    getView().setProgressVisible(false);
                }
            }

            @Override
            public void onResult(final OrderDetail orderDetail) {
                // The quote request targets the order's product by its type code and alternative
                // number on the current market's exchange code.
                QuoteDetailRequest request = new QuoteDetailRequest(marketType,
                        order.productId.productTypeCode,
                        FdyyJv9r.CG8wOp4p(7147), order.productId.productAlternativeNumber,
                        marketType.getExchangeMarketCode(), true);


                quoteDetailRepository.fetchQuoteDetail(request, new QuoteDetailApi.QuoteDetailCallback() {
                    @Override
                    public void onResult(HSBCRespond.ErrorResponse2 errorResponse2) {
                        if (getView() != null && getView().isActive()) {
                            getView().showErrorResponse(errorResponse2);
                        }
                    }

                    @Override
                    public void onStart() {
                        if (getView() != null && getView().isActive()) {
                            getView().setProgressVisible(false);
                        }
                    }

                    @Override
                    public void onQuoteDetailLoaded(QuoteDetail quoteDetail) {
                        if (getView() != null && getView().isActive()) {
                            // Info data is built from the loaded order detail and the current
                            // account.
                            getView().showOrderInfo(marketType, order, quoteDetail, OrderInfoData.extractInfoDataFromOrderDetail(getContext(), marketType, orderDetail, account), TradeAction.Cancel, order.getTradeType());
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        if (getView() != null && getView().isActive()) {
                            getView().showOrderInfo(marketType, order, null, OrderInfoData.extractInfoDataFromOrderDetail(getContext(), marketType, orderDetail, account), TradeAction.Cancel, order.getTradeType());
                        }
                    }

                    @Override
                    public void onEnd() {
                        if (getView() != null && getView().isActive()) {
                            getView().setProgressVisible(false);
                        }
                    }
                });

            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (getView() != null && getView().isActive()) {
                    getView().setProgressVisible(false);
                    // Without a detail, the info data is built from the list entry's own fields.
                    getView().showOrderInfo(marketType, order, null, OrderInfoData.extractInfoDataFromOrder(getContext(), order, marketType), TradeAction.Cancel, order.getTradeType());
                }
            }

            @Override
            public void onEnd() {

            }
        });


        // The tracking event is sent as soon as the request starts, not when it finishes.
        trackEvent(TrackingValueList.PageSecondLevel.ContextualMenu, FdyyJv9r.CG8wOp4p(7775));
    }

    /**
     * Requests orders for the given market and account without storing either; the filter still
     * comes from getFilter, which checks it against the presenter's own market.
     */
    @Override
    public void changeMarketAccount(MarketType marketType, AccountList.Account account) {
        getView().setProgressVisible(true);
        requestOrderStatus(marketType, account, new OrderListPresenterContract.OrderListListener() {
            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse2) {
                if (getView() != null && getView().isActive()) {
                    getView().showErrorResponse(errorResponse2);
                }
            }

            @Override
            public void onStart() {
                getView().setProgressVisible(false);
            }

            @Override
            public void onResult(OrderStatusList orderStatusList) {

            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }

            @Override
            public void onEnd() {
                if (getView() != null && getView().isActive()) {
                    getView().setProgressVisible(false);
                }
            }
        });
    }


    @Override
    public void clearFilter() {
        // Reissues the order request for the current market and account with whatever getFilter
        // returns; the filter field itself is not reset here.
        requestOrderStatus(marketType, account, new OrderListPresenterContract.OrderListListener() {
            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse2) {
                if (getView() != null && getView().isActive()) {
                    getView().showErrorResponse(errorResponse2);
                }
            }

            @Override
            public void onStart() {
                if (getView() != null && getView().isActive()) {
                    getView().setProgressVisible(false);
                }
            }

            @Override
            public void onResult(OrderStatusList orderStatusList) {

            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }

            @Override
            public void onEnd() {
                if (getView() != null && getView().isActive()) {
                    // This path ends by clearing the loading state rather than the progress
                    // indicator.
                    getView().setLoading(false);
                }
            }
        });
    }

    /**
     * Wraps the caller's listener: it receives onResult only for a non-empty list, plus every
     * onFailure and onEnd, while error responses and onStart are handled here and not forwarded.
     * The caller's listener may be null.
     */
    private void requestOrderStatus(final MarketType marketType, AccountList.Account account, final OrderListPresenterContract.OrderListListener listener) {

        orderStatusRepository.loadOrderList(marketType, account, getFilter(), new OrderListPresenterContract.OrderListListener() {
            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse2) {
                if (getView() != null && getView().isActive()) {
                    getView().showErrorResponse(errorResponse2);
                }
            }

            @Override
            public void onStart() {
                if (getView() != null && getView().isActive()) {
                    getView().setProgressVisible(false);
                }
            }

            @Override
            public void onResult(final OrderStatusList orderStatusList) {
                // A null or empty list shows only a footer item, which replaces any orders shown
                // before.
                if (orderStatusList != null && orderStatusList.orderList.size() > 0) {

                    if (listener != null) {
                        listener.onResult(orderStatusList);
                    }

                    // Grouping and sorting must run before buildListItems, which reads the grouped
                    // maps.
                    storeOrders(orderStatusList);
                    List<ItemTyped> items = buildListItems();
                    // The grouped data is updated even when the view has gone; only the display is
                    // skipped.
                    if (getView() == null || !getView().isActive()) return;

                    getView().showOrderItems(marketType, items);
                } else {
                    List<ItemTyped> items = new ArrayList<>();
                    items.add(new OrderFooterItem());
                    if (getView() == null || !getView().isActive()) return;

                    getView().showOrderItems(marketType, items);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (listener != null) {
                    listener.onFailure(errorCode, errorMessage);
                }
                if (getView() != null && getView().isActive()) {
                    getView().showMessageDialog(errorCode, errorMessage);

                    // On failure the list is also reduced to a single footer item after the
                    // message dialog.
                    List<ItemTyped> items = new ArrayList<>();
                    items.add(new OrderFooterItem());
                    getView().showOrderItems(marketType, items);
                }
            }

            @Override
            public void onEnd() {
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });

    }

    /**
     * Rebuilds the date groups from scratch. Orders are first sorted newest first by their receive
     * date-time strings, compared as text, then consecutive orders with the same formatted market
     * date form one group keyed by the first order's raw date-time. For example, orders A and B
     * received on one day and C on an earlier day give orderDates [A, C] and ordersByDate {A: [A,
     * B], C: [C]}, each key being that order's date-time string.
     */
    private void storeOrders(OrderStatusList orderStatusList) {
        ordersByDate.clear();
        orderDates.clear();

        List<Order> orders = orderStatusList.orderList;
        Collections.sort(orders, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareOrders((Order) o1, (Order) o2);
            }

            public int compareOrders(Order o1, Order o2) {
                return compareByOrder(OrderStatusSortingOrder.DESCENDING, o1.orderReceiveDateTime, o2.orderReceiveDateTime);
            }
        });

        String prevDate = FdyyJv9r.CG8wOp4p(7772);
        List<Order> listOfOrder = new ArrayList<>();
        String dateOfOrders = FdyyJv9r.CG8wOp4p(7773);
        for (int i = 0; i < orders.size(); i++) {
            Order order = orders.get(i);

            String currentDate = DateTimeUtils.formatMarketDate(getContext(), order.orderReceiveDateTime, DateTimeUtils.getTimePattern(9), DateTimeUtils.getDatePattern(getContext(), 3), marketType);
            // A new group opens when prevDate is empty or differs from this order's formatted
            // date; the finished group is stored only when prevDate is not empty.
            if (TextUtils.isEmpty(prevDate) || !prevDate.equals(currentDate)) {
                // this is new order date
                if (!TextUtils.isEmpty(prevDate) && listOfOrder != null) {
                    ordersByDate.put(dateOfOrders, listOfOrder);
                }

                dateOfOrders = order.orderReceiveDateTime;
                listOfOrder = new ArrayList<>();
                orderDates.add(order.orderReceiveDateTime);
                prevDate = currentDate;
            }
            listOfOrder.add(order);
            // The last order closes the final group, since no later date change would store it.
            if (i == orders.size() - 1) {
                ordersByDate.put(dateOfOrders, listOfOrder);
            }
        }
        // Keys are raw date-time strings, so reverse text order puts the latest group first.
        Collections.sort(orderDates, Collections.reverseOrder());


        if (sortingType == null) {
            sortingType = OrderStatusSortingType.ORDER_DATE;
        }

        if (sortingOrder == null) {
            sortingOrder = OrderStatusSortingOrder.DESCENDING;
        }

        // Collections.sort is stable, so sorting by every default first and by the chosen type
        // last leaves the chosen sort in control, with earlier passes deciding ties in the map's
        // iteration order.
        applySortToAll();
        applySorting(sortingType, sortingOrder);

    }

    /**
     * Re-sorts the groups already held, without a new request, then rebuilds and shows the list
     * and tracks the chosen type and order.
     */
    @Override
    public void sortOrders(OrderStatusSortingType sortingType, OrderStatusSortingOrder sortingOrder) {
        this.sortingType = sortingType;
        this.sortingOrder = sortingOrder;

        applySortToAll();

        applySorting(sortingType, sortingOrder);
        List<ItemTyped> items = buildListItems();

        getView().showOrderItems(marketType, items);
        trackEvent(TrackingValueList.PageSecondLevel.SortingSelection, sortingType.toString(getContext()) + FdyyJv9r.CG8wOp4p(7777) + sortingOrder.toString(getContext(), sortingType));
    }

    private void applySortToAll() {
        if (sortingOrders != null) {
            for (OrderStatusSortingType it : sortingOrders.keySet()) {
                applySorting(it, sortingOrders.get(it));
            }
        }
    }

    /**
     * For ORDER_DATE the group keys themselves are reordered, and inside each group orders are
     * sorted by reference number and then by receive time; because the sort is stable, receive
     * time decides and the reference number only breaks ties. Other types leave the group order as
     * it is, sort each group by reference number descending, then by the chosen field.
     */
    private void applySorting(final OrderStatusSortingType sortingType, final OrderStatusSortingOrder sortingOrder) {
        if (sortingType == OrderStatusSortingType.ORDER_DATE) {
            if (sortingOrder == OrderStatusSortingOrder.ASCENDING) {
                Collections.sort(orderDates);
            } else {
                Collections.sort(orderDates, Collections.reverseOrder());
            }

            for (String key : orderDates) {
                // Every key in orderDates has a list in ordersByDate, since storeOrders adds both
                // together.
                Collections.sort(ordersByDate.get(key), new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareOrders((Order) o1, (Order) o2);
                    }

                    public int compareOrders(Order o1, Order o2) {
                        return compareByOrder(sortingOrder, o1.portfolioOrderReferenceNumber, o2.portfolioOrderReferenceNumber);
                    }
                });

                Collections.sort(ordersByDate.get(key), new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareOrders((Order) o1, (Order) o2);
                    }

                    public int compareOrders(Order o1, Order o2) {
                        return compareByOrder(sortingOrder, o1.orderReceiveDateTime, o2.orderReceiveDateTime);
                    }
                });
            }
        } else {
            for (String key : orderDates) {
                Collections.sort(ordersByDate.get(key), new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareOrders((Order) o1, (Order) o2);
                    }

                    public int compareOrders(Order o1, Order o2) {
                        return compareByOrder(OrderStatusSortingOrder.DESCENDING, o1.portfolioOrderReferenceNumber, o2.portfolioOrderReferenceNumber);
                    }
                });

                Collections.sort(ordersByDate.get(key), new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareOrders((Order) o1, (Order) o2);
                    }

                    public int compareOrders(Order o1, Order o2) {
                        // A sort type not listed here returns 0, which keeps the reference-number
                        // order from the previous pass.
                        switch (sortingType) {
                            case STOCK_NAME:
                                return compareByOrder(sortingOrder, o1.productName, o2.productName);
                            case STOCK_CODE:
                                return compareByOrder(sortingOrder, o1.productId.productAlternativeNumber, o2.productId.productAlternativeNumber);
                            case EXPIRY_DATE:
                                return compareByOrder(sortingOrder, o1.orderExpiryDate, o2.orderExpiryDate);
                        }

                        return 0;
                    }
                });
            }

        }
    }

    /**
     * Compares two keys as text in the given direction. A null on either side counts as equal, so
     * that order keeps its current position relative to the other; for "A" and "B", ASCENDING
     * returns a negative value and puts A first, DESCENDING a positive one and puts B first.
     */
    private static int compareByOrder(OrderStatusSortingOrder sortingOrder, String key1, String key2) {
        if (key1 == null || key2 == null) {
            return 0;
        }

        switch (sortingOrder) {
            case ASCENDING:
                return key1.compareTo(key2);
            case DESCENDING:
                return key2.compareTo(key1);
            default:
                return 0;
        }
    }


    /**
     * Flattens the groups in orderDates order: each key becomes a header labelled with that raw
     * date-time string, followed by its orders. With the groups from storeOrders' example the
     * result is [header A, A, B, header C, C].
     */
    private List<ItemTyped> buildListItems() {
        List<ItemTyped> items = new ArrayList<>();
        for (String date : orderDates) {
            OrderHeaderItem header = new OrderHeaderItem();
            header.label = date;
            items.add(header);

            items.addAll(ordersByDate.get(date));
        }
        return items;
    }

    /**
     * A null order is ignored; otherwise the order is opened for the current account and a click
     * event carrying its reference number is sent.
     */
    @Override
    public void cancelOrder(Order order) {
        if (order == null) {
            return;
        }
        getView().showOrderForAccount(order, marketType, account);

        TrackingManager.eventBuilder.forPage(new TrackingValueList.TrackingPageBuilder(TrackingValueList.SourcePage.OrderStatus).secondLevel(TrackingValueList.PageSecondLevel.OrderDetails))
                .eventType(TrackingValueList.EventType.Click)
                .market(TrackingValueList.TrackingMarketValue.from(marketType))
                .eventDetail().eventName(FdyyJv9r.CG8wOp4p(7779)).reference(order.portfolioOrderReferenceNumber).build()
                .send();
    }

    @Override
    public void amendOrder(Order order) {
        if (order == null) {
            return;
        }

        // Builds a stock from the order's product for the current market and opens the stock tabs
        // for it.
        Stock stock = Stock.createStockFromOrder(marketType, order);
        getView().showStockTabs(marketType, stock);

        trackEvent(TrackingValueList.PageSecondLevel.ContextualMenu, FdyyJv9r.CG8wOp4p(7780));
    }

    /**
     * Only shows the empty state for the market; no request is made here.
     */
    @Override
    public void retryLoad() {
        getView().showEmptyState(marketType);
    }
    /**
     * Shared helper for click events on the order status page at the given second level, tagged
     * with the current market.
     */
    private void trackEvent(TrackingValueList.PageSecondLevel level, String event) {
        TrackingManager.eventBuilder.forPage(new TrackingValueList.TrackingPageBuilder(TrackingValueList.SourcePage.OrderStatus).secondLevel(level))
                .eventType(TrackingValueList.EventType.Click)
                .market(TrackingValueList.TrackingMarketValue.from(marketType))
                .eventDetail().eventName(event).build()
                .send();
    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback callback) {
        if(callback == null) {
            return;
        }

        // The page-view event is built and handed to the callback, which decides what to do with
        // it; unlike trackEvent, no send() is called here.
        callback.onTracking(TrackingManager.eventBuilder.forPage(new TrackingValueList.TrackingPageBuilder(TrackingValueList.SourcePage.OrderStatus))
                .pageView()
                .pageType(TrackingValueList.PageType.Account)
                .pageDetail()
                .pageValue(new TrackingValueList.TrackingPageType()).build());
    }

}
