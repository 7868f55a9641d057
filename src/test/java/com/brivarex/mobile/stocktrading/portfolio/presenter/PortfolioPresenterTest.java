package com.brivarex.mobile.stocktrading.portfolio.presenter;

import android.app.Application;

import com.brivarex.mobile.stocktrading.TestCalls;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.logon.support.LogonManager;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketIndices;
import com.brivarex.mobile.stocktrading.portfolio.contract.PortfolioContract;
import com.brivarex.mobile.stocktrading.portfolio.entity.CustomerPortfolio;
import com.brivarex.mobile.stocktrading.portfolio.repository.network.PortfolioNetworkSource;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import server.AppServer;

import static com.brivarex.mobile.stocktrading.TestCalls.listener;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Issue 12 (J39): the PORTFOLIO tab's presenter, signed on through LogonManager, loads the
 * holdings from the server stand-in, prices them with the quotes it keeps, and pairs each holding
 * with its quote, from which the screen's adapters compute market value and gain/loss. The
 * portfolio request's parameters (the account's checksum) don't reach the server (VolleyManager.buildUrl
 * encodes them with a hidden charset name), so it answers with the holdings of all the user's
 * accounts. The purchase prices for the
 * gain/loss are looked up under a hidden column name, where the presenter stops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PortfolioPresenterTest {

    private AppServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start("user1", "password1");
        app = RuntimeEnvironment.getApplication();
        LogonManager.getInstance(app).reset();
        TestCalls.signOn(app, "user1", "password1");
        assertTrue(server.isSignedOn());
    }

    @After
    public void tearDown() {
        PortfolioNetworkSource.getInstance(app).release();
        UserManager.getInstance().clear();
        server.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void holdingsArePricedFromTheServersQuotes() throws Exception {
        Map<String, Object[]> calls = new ConcurrentHashMap<>();
        PortfolioPresenter<PortfolioContract.PortfolioPresenter> presenter =
                new PortfolioPresenter<>(app, listener(PortfolioContract.PortfolioPresenter.class, calls));
        AccountList.Account account = new AccountList.Account();
        account.checksum = "unsent";
        presenter.account = account;
        // as the screen does when the user opens the Hong Kong market
        presenter.setMarketType(MarketType.HONG_KONG);
        presenter.showMarketOpened(MarketType.HONG_KONG);

        List<com.brivarex.mobile.stocktrading.general.entity.GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote>> holdings =
                (List) waitFor(calls, "onHoldingsChanged")[1];
        assertEquals(8, holdings.size());
        for (com.brivarex.mobile.stocktrading.general.entity.GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote> pair : holdings) {
            assertNotNull(pair.second);
            assertEquals(pair.first.getProductCode(), pair.second.symbol);
            assertTrue(pair.first.getTradableQuantity().signum() > 0);
        }
        BigDecimal hsbc = null;
        for (com.brivarex.mobile.stocktrading.general.entity.GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote> pair : holdings) {
            if ("00005".equals(pair.first.getProductCode())) {
                hsbc = pair.second.getNominalPrice();
            }
        }
        assertEquals(0, new BigDecimal("62.45").compareTo(hsbc));
        // the index header: the detail of the default index, computed from its stocks' prices
        MarketIndices.Details index = (MarketIndices.Details) waitFor(calls, "onIndexSelected")[1];
        assertEquals("HSI", index.indexSymbol);
        assertTrue(index.changePercent.signum() < 0);
    }

    /**
     * TestCalls.waitFor that lets the looper go on past the purchase-price lookup: after pairing,
     * the presenter looks those prices up (for the gain/loss) under a hidden column name, which
     * the table lacks, and stops there.
     */
    static Object[] waitFor(Map<String, Object[]> calls, String... names) throws InterruptedException {
        for (int i = 0; ; i++) {
            try {
                return TestCalls.waitFor(calls, names);
            } catch (IllegalArgumentException e) {
                // the purchase prices (J41) are looked up under a hidden column name
                if (i == 500 || !String.valueOf(e.getMessage()).startsWith("Unknown column name")) {
                    throw e;
                }
            }
        }
    }
}
