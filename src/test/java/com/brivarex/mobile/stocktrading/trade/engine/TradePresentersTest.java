package com.brivarex.mobile.stocktrading.trade.engine;

import android.app.Application;

import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.mobile.stocktrading.TestCalls;
import com.brivarex.mobile.stocktrading.general.engine.network.NewsApiModule;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.interfaces.IWatchListTableColumnBasicInfo;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.general.ui.widget.OrderSummaryItem;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.trade.contract.AccountSelectContract;
import com.brivarex.mobile.stocktrading.trade.contract.ConfirmationContract;
import com.brivarex.mobile.stocktrading.trade.contract.ExpiryDateContract;
import com.brivarex.mobile.stocktrading.trade.contract.OrderConfirmContract;
import com.brivarex.mobile.stocktrading.trade.contract.OrderInputContract;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderPriceData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderTradeDate;
import com.brivarex.mobile.stocktrading.trade.entity.OrderVerifyType;
import com.brivarex.mobile.stocktrading.trade.entity.PortfolioOrderType;
import com.brivarex.mobile.stocktrading.trade.entity.TradeAction;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import hk.com.hsbc.hsbchkeasyinvest.R;
import server.AppServer;

import static com.brivarex.mobile.stocktrading.TestCalls.listener;
import static com.brivarex.mobile.stocktrading.TestCalls.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Trading one level under the screens (whose extras and condense views stop at hidden strings):
 * the presenters the trade screens build, with the app's repositories and the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradePresentersTest {

    private AppServer server;
    private Application app;
    private final Map<String, Object[]> calls = new ConcurrentHashMap<>();
    private final List<Object> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppServer.start("user1", "password1");
        app = RuntimeEnvironment.getApplication();
        TestCalls.signOn(app, "user1", "password1");
        // What LogonPresenter records for the signed-on user; the user's stored settings hang on it.
        UserManager.getInstance().setUsername("user1");
        UserManager.getInstance().setLoggedIn(true);
    }

    @After
    public void tearDown() {
        UserManager.getInstance().clear();
        server.stop();
    }

    /**
     * A screen that records into calls. Presenters hold their view weakly, so the test keeps each
     * screen, as its fragment would be kept while shown.
     */
    private <T> T screen(Class<T> type) {
        T screen = listener(type, calls);
        screens.add(screen);
        return screen;
    }

    private static Stock harbourline() {
        Stock stock = new Stock();
        stock.productCode = "00005";
        stock.productName = "Harbourline Holdings plc";
        stock.productType = "SEC";
        stock.proAltNumSegList = new ArrayList<>();
        for (IWatchListTableColumnBasicInfo.ProductTypeCode type : IWatchListTableColumnBasicInfo.ProductTypeCode.values()) {
            stock.proAltNumSegList.add(new Stock.ProAltNumSeg(stock.productCode, type.name()));
        }
        stock.countryTradableCode = MarketType.HONG_KONG.getCountryTradableCode();
        return stock;
    }

    /** Harbourline's quote: a board lot of 400, bid 61.80, ask 62.45. */
    public static QuoteDetail quote() {
        QuoteDetail.PriceQuote price = new QuoteDetail.PriceQuote();
        price.boardLot = new BigDecimal(400);
        price.currency = "HKD";
        price.askPrice = new BigDecimal("62.45");
        price.bidPrice = new BigDecimal("61.80");
        return new QuoteDetail(price);
    }

    /** Two lots of Harbourline at 62.45, expiring today (an unknown account: the server takes the user's first). */
    public static OrderInfoData limitBuy() {
        OrderInfoData info = new OrderInfoData();
        info.orderType = PortfolioOrderTypeCode.L;
        info.price = new BigDecimal("62.45");
        info.quantity = new BigDecimal(800);
        info.expiryDate = new Date();
        info.investmentAccount = new AccountList.Account();
        info.investmentAccount.checksum = "x";
        return info;
    }

    /**
     * SellAccountSelectionActivity's engine lists the market's accounts and each one's
     * tradable quantity; the chosen account goes to the full trade sell form, which loads its
     * tradable quantity into the order. (Their GET parameters don't arrive, so the quantities are 0.)
     * After the IC form, the IC check leads on to the order's verification.
     */
    @Test
    public void sellThroughAccountChoiceAndFullTrade() throws Exception {
        AccountSelectEngine engine = new AccountSelectEngine(app, screen(AccountSelectContract.AccountSelectView.class), MarketType.HONG_KONG, harbourline());
        // onLoadAccounts first reads the stored default account, whose hidden default (5248) doesn't
        // parse; loadAccounts is its next step.
        engine.loadAccounts();
        List<?> accounts = (List<?>) waitFor(calls, "showAccounts")[0];
        Map<?, ?> quantities = (Map<?, ?>) waitFor(calls, "showTradableQuantities")[0];
        assertTrue(TestCalls.waitUntil(() -> quantities.size() == accounts.size()));
        engine.onAccountSelected((AccountList.Account) accounts.get(0));
        AccountList.Account account = (AccountList.Account) waitFor(calls, "showSelectedAccount")[0];
        assertEquals(accounts.get(0), account);

        calls.clear();
        FullTradeEngine trade = new FullTradeEngine(app, screen(OrderInputContract.OrderInputPresenter.class), MarketType.HONG_KONG, harbourline(),
                TradeAction.Trade, TradeType.Sell, account, new OrderInfoData());
        trade.showSuccess();
        OrderInfoData shown = (OrderInfoData) waitFor(calls, "loadOrder")[3];
        assertEquals(account, shown.investmentAccount);
        assertNotNull(shown.tradableQuantity);
        assertEquals(TradeType.Sell, calls.get("loadOrder")[4]);

        // Back from the IC form (TradeICFormActivity) the form sends the IC check, then goes on
        // to verify the order.
        trade.resetForm();
        assertEquals(shown, waitFor(calls, "verifyOrder")[0]);
    }

    /** OrderVerifyPresenter lists the order's summary, and its confirm button sends the order. */
    @Test
    public void verifyAndConfirm() throws Exception {
        OrderInfoData info = limitBuy();
        OrderConfirmContract.OrderConfirmView view = screen(OrderConfirmContract.OrderConfirmView.class);
        OrderVerifyPresenter presenter = new OrderVerifyPresenter(app, view, MarketType.HONG_KONG, harbourline(), quote(), info,
                TradeAction.Trade, TradeType.Buy, OddLotCheckingHelper.TradeMethod.QUICK_TRADE, OrderVerifyType.TRADE, null);
        presenter.onSubmitClicked();
        Map<String, String> summary = new HashMap<>();
        for (Object item : (List<?>) waitFor(calls, "showOrderSummary")[2]) {
            summary.put(((OrderSummaryItem) item).title, ((OrderSummaryItem) item).value);
        }
        assertEquals(app.getString(R.string.common_buy_long), summary.get(app.getString(R.string.common_instruction)));
        assertEquals("00005", summary.get(app.getString(R.string.common_stockcode)));
        assertTrue(summary.get(app.getString(R.string.trade_expiry)).endsWith(MarketType.HONG_KONG.getTimeZoneName(app)));

        // Confirm: editing is locked while the order goes out; the server's refusal (the body
        // arrives empty, hidden charset 11158) is shown and editing is given back.
        presenter.onBackClicked();
        assertEquals(Boolean.FALSE, calls.get("setEditable")[0]);
        assertEquals("400", waitFor(calls, "showErrorMessage")[0]);
        assertEquals(Boolean.TRUE, calls.get("setEditable")[0]);
    }

    /** The submit screen (OrderSubmitFragment) is titled for the order's side: a sell as a sell. */
    @Test
    public void submitScreenTitlesASell() {
        new OrderConfirmationPresenter(app, screen(ConfirmationContract.ConfirmationPresenter.class), MarketType.HONG_KONG, harbourline(), quote(),
                limitBuy(), TradeAction.Trade, TradeType.Sell, OddLotCheckingHelper.TradeMethod.QUICK_TRADE, null, OrderVerifyType.TRADE, null).showConfirmLoading();
        assertEquals(app.getString(R.string.trade_settlement_sell_title), calls.get("showConfirmError")[0]);
    }

    /**
     * The engine behind the quick buy form works out, for a Hong Kong limit buy of two lots at
     * 62.45, the price steps of the spread table, the quantity steps of one board lot and the
     * amounts they make. The order input data is the form's own fallback (no trade dates: the
     * server's can't be parsed, their date pattern is hidden, 2490).
     */
    @Test
    public void quickTradeWorksOutPriceQuantityAndAmount() {
        OrderInputData input = new OrderInputData();
        input.portfolioOrderTypeList = PortfolioOrderType.getValues(MarketType.HONG_KONG, null);
        OrderInfoData info = limitBuy();
        OrderPriceData[] ready = new OrderPriceData[1];
        new QuickTradeEngine(app, quote(), MarketType.HONG_KONG, input, TradeType.Buy).start(info, order -> ready[0] = order);

        assertEquals(new BigDecimal("62.50"), ready[0].bidPrice);
        assertEquals(new BigDecimal("62.40"), ready[0].askPrice);
        assertEquals(0, new BigDecimal(1200).compareTo(ready[0].openPrice));
        assertEquals(0, new BigDecimal(400).compareTo(ready[0].closePrice));
        assertEquals(0, new BigDecimal("74940").compareTo(ready[0].highPrice));
        assertEquals(0, new BigDecimal("24980").compareTo(ready[0].lowPrice));
        assertEquals(0, new BigDecimal(800).compareTo(ready[0].orderInfoData.quantity));
    }

    /**
     * When the service refuses one account's tradable quantity (503, service unavailable, for the
     * first account asked), the account selection shows that account without a quantity and goes
     * on to fetch the next account's.
     */
    @Test
    public void refusedTradableQuantityMovesOnToTheNextAccount() throws Exception {
        AtomicBoolean refused = new AtomicBoolean();
        server.addHandler(call -> {
            if (call.getParams(new NewsApiModule(ApiAction.TradableQuantity.toString(), APIModule.Target.Portfolio, true)) == null
                    || refused.getAndSet(true)) {
                return false;
            }
            call.replyError(503, "503", "Service unavailable");
            return true;
        });
        AccountSelectEngine engine = new AccountSelectEngine(app, screen(AccountSelectContract.AccountSelectView.class), MarketType.HONG_KONG, harbourline());
        engine.loadAccounts();
        List<?> accounts = (List<?>) waitFor(calls, "showAccounts")[0];
        Map<?, ?> quantities = (Map<?, ?>) waitFor(calls, "showTradableQuantities")[0];
        assertTrue(TestCalls.waitUntil(() -> quantities.size() == accounts.size()));
        assertTrue(quantities.containsKey(accounts.get(0)));
        assertNull(quantities.get(accounts.get(0)));
        assertNotNull(quantities.get(accounts.get(1)));
    }

    /**
     * The expiry date step bounds the date picker by the trading days either side of the chosen
     * date; a date that is not a trading day gets no bounds. (The trading days' date pattern is
     * hidden, 2490: days written as that text read as 1 January 1970.)
     */
    @Test
    public void expiryOffTheTradingDaysHasNoRange() {
        List<OrderTradeDate> days = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            days.add(new OrderTradeDate());
            days.get(i).orderTradeDate = "2490";
        }
        OrderExpiryDatePresenter presenter = new OrderExpiryDatePresenter(app, screen(ExpiryDateContract.ExpiryDatePresenter.class),
                limitBuy(), MarketType.HONG_KONG, days, TrackingValueList.SourcePage.FullTrade);
        presenter.setExpiry(Calendar.getInstance(MarketType.HONG_KONG.getTimeZone()));
        assertArrayEquals(new Object[]{null, null}, calls.get("onRangeChanged"));
    }
}
