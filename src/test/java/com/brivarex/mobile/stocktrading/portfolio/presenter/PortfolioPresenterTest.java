package com.brivarex.mobile.stocktrading.portfolio.presenter;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.brivarex.mobile.stocktrading.TestCalls;
import com.brivarex.mobile.stocktrading.general.engine.database.DatabaseInitializer;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.GenericPair;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.helper.DecimalUtils;
import com.brivarex.mobile.stocktrading.general.helper.StockColorHelper;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.logon.support.LogonManager;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketIndices;
import com.brivarex.mobile.stocktrading.portfolio.activity.PortfolioGainLossActivity;
import com.brivarex.mobile.stocktrading.portfolio.contract.PortfolioContract;
import com.brivarex.mobile.stocktrading.portfolio.contract.PortfolioScreenContracts;
import com.brivarex.mobile.stocktrading.portfolio.contract.PurchasePriceContract;
import com.brivarex.mobile.stocktrading.portfolio.entity.CustomerPortfolio;
import com.brivarex.mobile.stocktrading.portfolio.entity.schema.CustomerInputPurchasePrice;
import com.brivarex.mobile.stocktrading.portfolio.repository.network.PortfolioNetworkSource;
import com.brivarex.mobile.stocktrading.portfolio.ui.PortfolioWatchListGainLossView;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import hk.com.hsbc.hsbchkeasyinvest.R;
import server.AppServer;

import static com.brivarex.mobile.stocktrading.TestCalls.listener;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The portfolio presenters, signed on through LogonManager, against the server stand-in.
 * The screens stop for hidden strings (README): the portfolio's account cell (hidden inflater), the
 * landscape and gain/loss screens' extras, and the purchase prices, looked up under hidden column
 * names, where each presenter stops after pairing holdings with quotes. The portfolio request's
 * checksum is not sent (hidden charset), so the server answers with all the user's holdings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PortfolioPresenterTest {

    private AppServer server;
    private Application app;
    private final Map<String, Object[]> calls = new ConcurrentHashMap<>();
    // held here: presenters keep their views weakly
    private PortfolioContract.PortfolioPresenter view;
    private Object otherView;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start("user1", "password1");
        app = RuntimeEnvironment.getApplication();
        LogonManager.getInstance(app).reset();
        TestCalls.signOn(app, "user1", "password1");
        view = listener(PortfolioContract.PortfolioPresenter.class, calls);
    }

    @After
    public void tearDown() {
        PortfolioNetworkSource.getInstance(app).release();
        UserManager.getInstance().clear();
        server.stop();
    }

    /** Holdings paired with the server's quotes, and the index header. */
    @Test
    public void holdingsArePricedFromTheServersQuotes() throws Exception {
        List<GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote>> holdings = loadHongKong().holdings;
        assertEquals(8, holdings.size());
        assertSame(holdings, calls.get("onHoldingsChanged")[1]);
        assertEquals(false, calls.get("onLoadingChanged")[0]);
        for (GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote> pair : holdings) {
            assertEquals(pair.first.getProductCode(), pair.second.symbol);
            assertTrue(pair.first.getTradableQuantity().signum() > 0);
        }
        assertEquals(0, new BigDecimal("62.45").compareTo(harbourline(holdings).second.getNominalPrice()));
        MarketIndices.Details index = (MarketIndices.Details) waitFor(calls, "onIndexSelected")[1];
        assertEquals("HSI", index.indexSymbol);
        assertTrue(index.changePercent.signum() < 0);
    }

    /** A holding's sell and gain/loss actions; trade needs an account in the market. */
    @Test
    public void holdingActionsOpenTradeOnlyWhereTheUserHasAnAccount() throws Exception {
        PortfolioPresenter<PortfolioContract.PortfolioPresenter> presenter = loadHongKong();
        GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote> harbourline = harbourline(presenter.holdings);
        presenter.showTradeAction(harbourline.first, harbourline.second, TradeType.Sell);
        Object[] trade = calls.remove("onTradeRequested");
        assertEquals(MarketType.HONG_KONG, trade[0]);
        assertEquals(harbourline.first.productName, ((Stock) trade[1]).productName);
        assertSame(presenter.account, trade[3]);
        presenter.updateHolding(harbourline.first, harbourline.second);
        assertSame(harbourline.first, calls.get("onPriceTapped")[0]);
        // this user has not been found to hold a US account
        presenter.setMarketType(MarketType.US);
        presenter.showTradeAction(harbourline.first, harbourline.second, TradeType.Buy);
        assertFalse(calls.containsKey("onTradeRequested"));
        assertEquals(MarketType.US, calls.get("showMarketError")[0]);
    }

    @Test
    public void noHoldingsAreShownWhenTheServerRefusesTheRequest() throws Exception {
        server.stop();
        server = AppServer.start("user1", "password1"); // not signed on: answers 401
        PortfolioPresenter<PortfolioContract.PortfolioPresenter> presenter = new PortfolioPresenter<>(app, view);
        presenter.account = new AccountList.Account();
        presenter.setMarketType(MarketType.HONG_KONG);
        presenter.loadPortfolio(MarketType.HONG_KONG);
        TestCalls.waitFor(calls, "showErrorResponse", "showErrorMessage");
        assertFalse(calls.containsKey("onHoldingsChanged"));
        assertEquals(false, calls.get("showProgress")[0]);
    }

    /** The landscape table's presenter on the state the portrait presenter hands over. */
    @Test
    @SuppressWarnings("unchecked")
    public void landscapeTableRefreshesAndReturnsRowActions() throws Exception {
        PortfolioPresenter<PortfolioContract.PortfolioPresenter> source = loadHongKong();
        source.setLoading(false);
        assertFalse(((Bundle) calls.get("onSaveState")[0]).isEmpty());
        Map<String, Object[]> landscape = new ConcurrentHashMap<>();
        otherView = listener(PortfolioScreenContracts.PortfolioScreenPresenter.class, landscape);
        HoldingSummaryPresenter presenter = new HoldingSummaryPresenter(app, (PortfolioScreenContracts.PortfolioScreenPresenter) otherView,
                MarketType.HONG_KONG, source.portfolio, source.holdings, source.account, false, source.filterText);
        try {
            presenter.start();
        } catch (IllegalArgumentException e) {
            // the purchase prices' hidden column names, after the header
        }
        assertTrue(landscape.containsKey("onAccountDetailsChanged"));
        assertTrue(landscape.containsKey("onViewDisappeared")); // delayed quotes, as in portrait
        assertEquals(false, landscape.get("onMarketDataChanged")[2]);
        landscape.clear();
        presenter.showCondensedView(); // the refresh button
        List<GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote>> reloaded =
                (List<GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote>>) waitFor(landscape, "onHoldingsChanged")[1];
        assertEquals(source.holdings.size(), reloaded.size());
        GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote> harbourline = harbourline(reloaded);
        presenter.updateHoldingPrice(60004, harbourline.first, harbourline.second, true); // a row's sell action
        assertEquals(60004, landscape.get("restoreState")[0]);
        assertTrue(((Bundle) landscape.get("restoreState")[1]).size() >= 8);
    }

    /** The gain/loss screen's presenter stores the entered purchase price; a new one replaces it. */
    @Test
    public void enteredPurchasePriceIsStoredAndReplaced() throws Exception {
        DatabaseInitializer.createTables(app); // as the app does at start
        GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote> harbourline = harbourline(loadHongKong().holdings);
        Map<String, Object[]> gainLoss = new ConcurrentHashMap<>();
        otherView = listener(PurchasePriceContract.PurchasePricePresenter.class, gainLoss);
        PurchasePriceInputPresenter presenter = new PurchasePriceInputPresenter(app,
                (PurchasePriceContract.PurchasePricePresenter) otherView, harbourline.first, harbourline.second, MarketType.HONG_KONG);
        try {
            presenter.start();
        } catch (IllegalArgumentException e) {
            // a stored price is looked up under hidden column names
        }
        presenter.showInputPrice(new BigDecimal("50.50"));
        assertSame(harbourline.first, gainLoss.get("onPurchasePriceSaved")[0]);
        CustomerInputPurchasePrice saved = (CustomerInputPurchasePrice) gainLoss.get("onPurchasePriceSaved")[1];
        assertNotNull(saved.key_id);
        assertEquals(new BigDecimal("50.50"), stored(saved).inputPrice);
        presenter.showInputPrice(new BigDecimal("61"));
        assertEquals(new BigDecimal("61"), stored(saved).inputPrice);
    }

    /**
     * A holding's gain/loss row with an entered purchase price: the rate is worked out in full, so
     * a gain of 0.5 on a cost of 10 shows as a rise, not as 0%.
     */
    @Test
    public void smallGainOnThePurchasePriceShowsARisingRate() {
        PortfolioWatchListGainLossView gainLoss = new PortfolioWatchListGainLossView(app);
        CustomerPortfolio.Holding holding = new CustomerPortfolio.Holding();
        holding.productPortfolioQuantityCount = BigDecimal.ONE;
        gainLoss.updateHolding(holding, new BigDecimal("10"), new BigDecimal("10.5"), MarketType.HONG_KONG);
        ColorDrawable rate = (ColorDrawable) gainLoss.findViewById(R.id.llRateOfChange).getBackground();
        assertEquals(StockColorHelper.getColor(app, StockColorHelper.BackgroundType.LightBg, StockColorHelper.ValueChange.INCREASE), rate.getColor());
    }

    /**
     * Abbreviated amounts: a number equal to a power of the unit base counts as that power. (Asked
     * directly: NumberFormatter's base is the hidden number 5353, which no amount above 1 divides exactly.)
     */
    @Test
    public void powerOfTheUnitBaseHasThatExponent() {
        assertEquals(2, DecimalUtils.exponentOf(new BigDecimal("100"), BigDecimal.TEN));
        assertEquals(2, DecimalUtils.exponentOf(new BigDecimal("1000000"), new BigDecimal("1000")));
    }

    /** The purchase-price screen opened without a holding: its confirm button does nothing. */
    @Test
    public void confirmOnAnEmptyPurchasePriceScreenDoesNothing() throws Exception {
        PortfolioGainLossActivity activity = Robolectric.buildActivity(PortfolioGainLossActivity.class).setup().get();
        assertTrue(TestCalls.waitUntil(() -> activity.confirmButton.getVisibility() == View.VISIBLE));
        activity.confirmButton.performClick();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.main_container));
    }

    private CustomerInputPurchasePrice stored(CustomerInputPurchasePrice price) {
        Map<String, Object> where = new HashMap<>();
        where.put("uuid", price.uuid);
        where.put("productIdJson", price.productIdJson);
        List<CustomerInputPurchasePrice> rows = DatabaseInitializer.getHelper(app).query("", where, CustomerInputPurchasePrice.class);
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    /** Hong Kong once the market and an account are set, as the screen does (the checksum is not sent). */
    private PortfolioPresenter<PortfolioContract.PortfolioPresenter> loadHongKong() throws InterruptedException {
        PortfolioPresenter<PortfolioContract.PortfolioPresenter> presenter = new PortfolioPresenter<>(app, view);
        presenter.account = new AccountList.Account();
        presenter.setMarketType(MarketType.HONG_KONG);
        presenter.showMarketOpened(MarketType.HONG_KONG);
        waitFor(calls, "onHoldingsChanged");
        return presenter;
    }

    private static GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote> harbourline(List<GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote>> holdings) {
        for (GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote> pair : holdings) {
            if ("00005".equals(pair.first.getProductCode())) {
                return pair;
            }
        }
        throw new AssertionError("no Harbourline holding");
    }

    /** TestCalls.waitFor, going on past the purchase-price lookup under a hidden column name. */
    private static Object[] waitFor(Map<String, Object[]> calls, String... names) throws InterruptedException {
        for (int i = 0; ; i++) {
            try {
                return TestCalls.waitFor(calls, names);
            } catch (IllegalArgumentException e) {
                if (i == 500 || !String.valueOf(e.getMessage()).startsWith("Unknown column name")) {
                    throw e;
                }
            }
        }
    }
}
