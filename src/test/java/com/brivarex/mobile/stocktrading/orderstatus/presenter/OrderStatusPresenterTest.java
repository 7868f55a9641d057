package com.brivarex.mobile.stocktrading.orderstatus.presenter;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.hsbcnetwork.general.ApiConfig;
import com.brivarex.mobile.stocktrading.TestCalls;
import com.brivarex.mobile.stocktrading.general.engine.network.OrderApiModule;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.general.helper.CacheResetter;
import com.brivarex.mobile.stocktrading.general.ui.widget.ImageTextButton;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.orderstatus.activity.OrderStatusFilterActivity;
import com.brivarex.mobile.stocktrading.orderstatus.contract.AccountSelectContract;
import com.brivarex.mobile.stocktrading.orderstatus.contract.ItemTyped;
import com.brivarex.mobile.stocktrading.orderstatus.contract.OrderDetailContract;
import com.brivarex.mobile.stocktrading.orderstatus.contract.OrderFilterContract;
import com.brivarex.mobile.stocktrading.orderstatus.contract.OrderListContract;
import com.brivarex.mobile.stocktrading.orderstatus.contract.TradeOrderContract;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Order;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderFooterItem;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatus;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatusQuery;
import com.brivarex.mobile.stocktrading.orderstatus.filter.DayRangeFragment;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.trade.contract.OrderConfirmContract;
import com.brivarex.mobile.stocktrading.trade.engine.OrderVerifyPresenter;
import com.brivarex.mobile.stocktrading.trade.engine.network.OrderConfirmationRequest;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputType;
import com.brivarex.mobile.stocktrading.trade.entity.OrderVerifyType;
import com.brivarex.mobile.stocktrading.trade.entity.TradeAction;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;
import com.brivarex.mobile.stocktrading.trade.ui.widget.datepicker.DatePickerDayView;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import hk.com.hsbc.hsbchkeasyinvest.R;
import server.AppServer;

import static com.brivarex.mobile.stocktrading.TestCalls.listener;
import static com.brivarex.mobile.stocktrading.TestCalls.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order status list, its filter and sorting, the order detail and its
 * menu, the modify screen and the cancel through the verify screen, one level below their screens
 * (OrderStatusFragment's BackButtonMenu asks for the layout inflater under a hidden name), with the
 * app's own presenters, repositories and actions answered by the server stand-in. The orders are
 * placed beforehand with the server's order service as OrderConfirmationRequest writes them (the
 * app's own POST body is encoded with a hidden charset and arrives empty).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderStatusPresenterTest {

    private AppServer server;
    private Application app;
    private final Map<String, Object[]> calls = new ConcurrentHashMap<>();
    private final OrderListContract.View2 listView = listener(OrderListContract.View2.class, calls);
    private final Map<String, Object[]> verifyCalls = new ConcurrentHashMap<>();
    private final OrderConfirmContract.OrderConfirmView verifyView = listener(OrderConfirmContract.OrderConfirmView.class, verifyCalls);
    private AccountList.Account account;

    @Before
    public void setUp() throws Exception {
        CacheResetter.clearAllCaches();
        server = AppServer.start("user1", "password1");
        app = RuntimeEnvironment.getApplication();
        TestCalls.signOn(app, "user1", "password1");
        UserManager.getInstance().setUsername("user1");
        UserManager.getInstance().setLoggedIn(true);
        // An open limit order and a market order that is dealt at once.
        place("00005", PortfolioOrderTypeCode.L, 400, "50.00");
        place("00941", PortfolioOrderTypeCode.M, 200, null);
        // The account screen (AccountActivity) lists the market's accounts; the first is picked.
        Map<String, Object[]> accountCalls = new ConcurrentHashMap<>();
        AccountSelectContract.View2 accountView = listener(AccountSelectContract.View2.class, accountCalls);
        AccountSelectionPresenter accounts = new AccountSelectionPresenter(app, accountView,
                "", MarketType.HONG_KONG, null, TrackingValueList.SourcePage.OrderStatus);
        accounts.loadAccounts();
        account = ((List<AccountList.Account>) waitFor(accountCalls, "showAccounts")[0]).get(0);
    }

    @After
    public void tearDown() {
        CacheResetter.clearAllCaches();
        UserManager.getInstance().clear();
        server.stop();
    }

    @Test
    public void listFiltersByTypeAndStatus() throws Exception {
        OrderStatusPresenter presenter = listPresenter();
        // The filter screen, opened from the action bar with the list's query, lists the market's order types.
        presenter.reloadOrders();
        OrderStatusQuery query = (OrderStatusQuery) calls.get("showFilter")[0];
        Map<String, Object[]> filterCalls = new ConcurrentHashMap<>();
        OrderFilterContract.View2 filterView = listener(OrderFilterContract.View2.class, filterCalls);
        OrderTypeFilterPresenter filter = new OrderTypeFilterPresenter(app, filterView, MarketType.HONG_KONG, query);
        filter.openDatePicker();
        String[] types = (String[]) filterCalls.get("showOrderTypes")[0];
        assertEquals(app.getString(R.string.order_type_at_auction), types[3]);

        filter.selectTab(1);
        presenter.applyFilter(query);
        assertEquals(Arrays.asList("00005"), codes(load(presenter)));
        filter.selectTab(0);
        filter.deselectTab(Arrays.asList(OrderStatus.values()).indexOf(OrderStatus.FULLY_FILLED) + 1);
        presenter.applyFilter(query);
        assertEquals(Arrays.asList("00941"), codes(load(presenter)));
        // At-auction orders: none, so the list shows its empty row (OrderStatusEmptyView).
        filter.selectTab(3);
        presenter.applyFilter(query);
        List<ItemTyped> empty = load(presenter);
        assertEquals(1, empty.size());
        assertTrue(empty.get(0) instanceof OrderFooterItem);
    }

    @Test
    public void detailShowsTheOrderAndItsMenu() throws Exception {
        Order open = only(PortfolioOrderTypeCode.L, null);
        Map<String, Object[]> detailCalls = new ConcurrentHashMap<>();
        OrderDetailContract.View2 detailView = listener(OrderDetailContract.View2.class, detailCalls);
        OrderDetailPresenter detail = new OrderDetailPresenter(app, detailView, MarketType.HONG_KONG, open, account);
        detail.loadOrderDetail();
        assertTrue(TestCalls.waitUntil(() -> detailCalls.containsKey("showOrder") && detailCalls.get("showOrder")[0] != open));
        assertEquals(open.orderId, ((Order) detailCalls.get("showOrder")[0]).orderId);

        // An open order's menu offers modify and cancel, then quote, watchlist and news.
        List<View> items = menu(detail);
        assertEquals(5, items.size());
        items.get(1).performClick();
        Object[] cancel = detailCalls.get("showOrderInfo");
        assertEquals(TradeAction.Cancel, cancel[5]);
        assertEquals(0, new BigDecimal(400).compareTo(((OrderInfoData) cancel[3]).quantity));

        // A dealt order can be neither changed nor cancelled.
        OrderDetailPresenter dealt = new OrderDetailPresenter(app, detailView, MarketType.HONG_KONG, only(null, OrderStatus.FULLY_FILLED), account);
        assertEquals(3, menu(dealt).size());
    }

    @Test
    public void modifyLoadsTheOrderAndVerifiesTheNewQuantity() throws Exception {
        Order open = only(PortfolioOrderTypeCode.L, null);
        Stock stock = Stock.createStockFromOrder(MarketType.HONG_KONG, open);
        Map<String, Object[]> editCalls = new ConcurrentHashMap<>();
        TradeOrderContract.View2 editView = listener(TradeOrderContract.View2.class, editCalls);
        ModifyOrderPresenter modify = new ModifyOrderPresenter(app, editView, account, open,
                MarketType.HONG_KONG, stock, TradeAction.Modify, TradeType.Buy);
        // The edit screen loads the order's detail, its settlement account, the quote and the input data.
        modify.refreshQuote();
        OrderInfoData info = (OrderInfoData) waitFor(editCalls, "loadOrder")[3];
        assertEquals(0, new BigDecimal(400).compareTo(info.quantity));
        assertEquals(0, new BigDecimal("50.00").compareTo(info.price));

        // The quantity panel edits the order info it is handed; verify then shows the change.
        modify.showInputPanel(null, OrderInputType.QUANTITY);
        ((OrderInfoData) editCalls.get("initInput")[7]).quantity = new BigDecimal(800);
        modify.showEmptyState();
        Object[] verify = editCalls.get("verifyOrder");
        assertEquals(0, new BigDecimal(800).compareTo(((OrderInfoData) verify[0]).quantity));
        assertEquals(TradeAction.Modify, verify[4]);
    }

    @Test
    public void cancelFromTheListIsReflectedInIt() throws Exception {
        OrderStatusPresenter presenter = listPresenter();
        Order open = only(PortfolioOrderTypeCode.L, null);
        // Tapping an order opens the cancel verify screen with its detail and quote.
        calls.clear();
        presenter.selectOrder(open);
        Object[] info = waitFor(calls, "showOrderInfo");
        assertEquals(TradeAction.Cancel, info[4]);
        assertEquals(0, new BigDecimal(400).compareTo(((OrderInfoData) info[3]).quantity));
        verify(open, (QuoteDetail) info[2], (OrderInfoData) info[3]).onBackClicked();
        waitFor(verifyCalls, "showConfirmDialog", "showErrorResponse", "showErrorMessage");
        assertTrue(verifyCalls.containsKey("showConfirmDialog"));
        assertEquals(open.orderId, only(null, OrderStatus.CANCELLED).orderId);

        // A dealt order can't be cancelled: the server refuses and the verify screen shows it.
        verifyCalls.clear();
        Order dealt = only(null, OrderStatus.FULLY_FILLED);
        calls.clear();
        presenter.selectOrder(dealt);
        info = waitFor(calls, "showOrderInfo");
        verify(dealt, (QuoteDetail) info[2], (OrderInfoData) info[3]).onBackClicked();
        waitFor(verifyCalls, "showConfirmDialog", "showErrorMessage");
        assertEquals("The order can no longer be cancelled", verifyCalls.get("showErrorMessage")[1]);
        assertEquals(dealt.orderId, only(null, OrderStatus.FULLY_FILLED).orderId);
    }

    /** The buttons of the order detail's bubble menu, as it shows them. */
    private List<View> menu(OrderDetailPresenter detail) {
        List<View> buttons = new ArrayList<>();
        collect(detail.getAdapter().show(new FrameLayout(app)), buttons);
        return buttons;
    }

    /** The filter's day-range page, opened as showFilter opens it, shows day cells and a tapped day as the range. */
    @Test
    public void dayRangeCalendarShowsItsDays() {
        OrderStatusFilterActivity activity = Robolectric.buildActivity(OrderStatusFilterActivity.class).setup().visible().get();
        DayRangeFragment fragment = new DayRangeFragment();
        new DayRangePresenter(activity, fragment, MarketType.HONG_KONG, null, null);
        new ScreenNavigator(activity.getSupportFragmentManager()).add(fragment).commit();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView calendar = fragment.getView().findViewById(R.id.dpDatePickerView);
        List<View> days = new ArrayList<>();
        collectDays(calendar, days);
        assertTrue(days.size() >= 7);
        // A tap on a day hands the range on to the presenter, which shows it.
        int i = days.size() - 1;
        while (!days.get(i).isEnabled()) {
            i--;
        }
        days.get(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!"7856".equals(((android.widget.TextView) fragment.getView().findViewById(R.id.tvDateFrom)).getText().toString()));
    }

    private static void collectDays(View view, List<View> days) {
        if (view instanceof DatePickerDayView) {
            days.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectDays(((ViewGroup) view).getChildAt(i), days);
            }
        }
    }

    private static void collect(View view, List<View> buttons) {
        if (view instanceof ImageTextButton) {
            buttons.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), buttons);
            }
        }
    }

    /** The one order of that type and status (null: any) in the list as the filter screen narrows it. */
    private Order only(PortfolioOrderTypeCode type, OrderStatus status) throws InterruptedException {
        OrderStatusPresenter presenter = listPresenter();
        OrderStatusQuery query = new OrderStatusQuery.Builder(MarketType.HONG_KONG).build();
        OrderTypeFilterPresenter filter = new OrderTypeFilterPresenter(app, listener(OrderFilterContract.View2.class, new ConcurrentHashMap<>()), MarketType.HONG_KONG, query);
        filter.selectTab(PortfolioOrderTypeCode.getValues(MarketType.HONG_KONG).indexOf(type) + 1);
        filter.deselectTab(Arrays.asList(OrderStatus.values()).indexOf(status) + 1);
        presenter.applyFilter(query);
        List<Order> orders = orders(load(presenter));
        assertEquals(1, orders.size());
        return orders.get(0);
    }

    private OrderStatusPresenter listPresenter() {
        OrderStatusPresenter presenter = new OrderStatusPresenter(app, listView, MarketType.HONG_KONG, null);
        presenter.selectAccount(account);
        return presenter;
    }

    /** The verify screen as the list opens it for a cancel (OrderStatusFragment.showOrderInfo). */
    private OrderVerifyPresenter verify(Order order, QuoteDetail quote, OrderInfoData info) {
        return new OrderVerifyPresenter(app, verifyView, MarketType.HONG_KONG,
                Stock.createStockFromOrder(MarketType.HONG_KONG, order), quote, info, TradeAction.Cancel, order.getTradeType(),
                OddLotCheckingHelper.TradeMethod.CANCEL_ORDER, OrderVerifyType.ORDER_STATUS, order);
    }

    /** What OrderStatusFragment does once the account shows: the next page, then the list for the market and account. */
    private List<ItemTyped> load(OrderStatusPresenter presenter) throws InterruptedException {
        calls.clear();
        presenter.loadNextPage();
        Object[] next = calls.get("showMarketAccount");
        presenter.changeMarketAccount((MarketType) next[0], (AccountList.Account) next[1]);
        waitFor(calls, "showOrderItems");
        return items();
    }

    @SuppressWarnings("unchecked")
    private List<ItemTyped> items() {
        return (List<ItemTyped>) calls.get("showOrderItems")[1];
    }

    private static List<Order> orders(List<ItemTyped> items) {
        List<Order> orders = new ArrayList<>();
        items.stream().filter(item -> item instanceof Order).forEach(item -> orders.add((Order) item));
        return orders;
    }

    private static List<String> codes(List<ItemTyped> items) {
        List<String> codes = new ArrayList<>();
        orders(items).forEach(order -> codes.add(order.productId.productAlternativeNumber));
        return codes;
    }

    /** Places a Hong Kong buy order with the server's order service, the body as OrderConfirmationRequest writes it. */
    private static void place(String code, PortfolioOrderTypeCode type, int quantity, String price) throws Exception {
        OrderInfoData info = new OrderInfoData();
        info.orderType = type;
        info.quantity = BigDecimal.valueOf(quantity);
        info.price = price == null ? null : new BigDecimal(price);
        info.investmentAccount = new AccountList.Account();
        OrderConfirmationRequest request = new OrderConfirmationRequest(null, MarketType.HONG_KONG,
                Stock.createStockFromCode(MarketType.HONG_KONG, code), null, info, TradeAction.Trade, TradeType.Buy);
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiConfig.rewriteUrl(
                new OrderApiModule(ApiAction.Orders.toString(), APIModule.Target.Trade, true).getUrl())).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new Gson().toJson(request).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }
}
