package com.brivarex.mobile.stocktrading.portfolio.presenter;

import android.app.Application;
import android.os.Looper;

import com.brivarex.hsbclogon.logon.callback.IpCredentialApi;
import com.brivarex.hsbclogon.logon.callback.VerifyApi;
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

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        LogonManager manager = LogonManager.getInstance(app);
        Map<String, Object[]> calls = new ConcurrentHashMap<>();
        manager.requestAlert("user1", "password1", listener(IpCredentialApi.AlertListener.class, calls));
        waitFor(calls, "onSuccess", "onStatusError");
        calls.clear();
        manager.requestVerify("user1", "password1", "device1", listener(VerifyApi.VerifyListener.class, calls));
        for (int i = 0; i < 500 && !server.isSignedOn(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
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
        // after pairing, the presenter looks up the user's purchase prices, for the gain/loss,
        // under the column named FdyyJv9r/StringDecoder 10479, which the table lacks: it stops
        // there, before the summary (onHoldingSelected)
        waitFor(calls, "purchasePriceStop");

        // the index header: the detail of the default index, computed from its stocks' prices
        MarketIndices.Details index = (MarketIndices.Details) waitFor(calls, "onIndexSelected")[1];
        assertEquals("HSI", index.indexSymbol);
        assertTrue(index.changePercent.signum() < 0);
    }

    @SuppressWarnings("unchecked")
    static <T> T listener(Class<T> type, Map<String, Object[]> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : type.getName();
            }
            calls.put(method.getName(), args == null ? new Object[0] : args);
            return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
        });
    }

    static Object[] waitFor(Map<String, Object[]> calls, String... names) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            for (String name : names) {
                if (calls.containsKey(name)) {
                    return calls.get(name);
                }
            }
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (IllegalArgumentException e) {
                // the purchase prices (J41) are looked up under a hidden column name
                if (!String.valueOf(e.getMessage()).startsWith("Unknown column name")) {
                    throw e;
                }
                calls.put("purchasePriceStop", new Object[0]);
            }
            Thread.sleep(20);
        }
        throw new AssertionError(names[0] + " is called; calls: " + calls.keySet());
    }
}
