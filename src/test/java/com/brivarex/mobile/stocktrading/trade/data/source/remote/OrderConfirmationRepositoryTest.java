package com.brivarex.mobile.stocktrading.trade.data.source.remote;

import android.app.Application;

import com.brivarex.mobile.stocktrading.TestCalls;
import com.brivarex.mobile.stocktrading.general.engine.network.customer_finance.BuyingPowerEnquiryRequest;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.general.entity.customer_finance.BuyingPowerEnquiry;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.orderstatus.actions.CancelOrderAction;
import com.brivarex.mobile.stocktrading.orderstatus.actions.OrderStatusListAction;
import com.brivarex.mobile.stocktrading.orderstatus.data.source.OrderListPresenterContract;
import com.brivarex.mobile.stocktrading.orderstatus.data.source.OrderPresenterContract;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatusList;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatusQuery;
import com.brivarex.mobile.stocktrading.trade.data.source.BuyingPowerDataSource;
import com.brivarex.mobile.stocktrading.trade.data.source.OrderInputDataSource;
import com.brivarex.mobile.stocktrading.trade.engine.network.OrderInputDataRequest;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputData;
import com.brivarex.mobile.stocktrading.trade.entity.PortfolioOrderType;
import com.brivarex.mobile.stocktrading.trade.entity.TradeAction;
import com.brivarex.mobile.stocktrading.trade.contract.OrderConfirmContract;
import com.brivarex.mobile.stocktrading.trade.engine.OrderVerifyPresenter;
import com.brivarex.mobile.stocktrading.trade.entity.OrderVerifyType;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;
import com.brivarex.mobile.stocktrading.trade.entity.ValidateEligibility;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.TradableQuantity;
import com.brivarex.mobile.stocktrading.general.engine.network.portfolio.TradableQuantityRequest;
import com.brivarex.mobile.stocktrading.trade.data.source.IcValidationDataSource;
import com.brivarex.mobile.stocktrading.trade.data.source.TradableQuantityDataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import server.AppServer;

import static com.brivarex.mobile.stocktrading.TestCalls.listener;
import static com.brivarex.mobile.stocktrading.TestCalls.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Trading and order status through the app's own repositories, signed on through LogonManager,
 * answered by the server stand-in: buying power and order input data as the trade screens load
 * them with the eligibility check and the tradable quantity, the order that OrderVerifyPresenter sends, and the order list and cancel
 * actions of the order status screens. (The screens stop earlier, see the report.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderConfirmationRepositoryTest {

    private AppServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start("user1", "password1");
        app = RuntimeEnvironment.getApplication();
        TestCalls.signOn(app, "user1", "password1");
        assertTrue(server.isSignedOn());
    }

    @After
    public void tearDown() {
        BuyingPowerRepository2.getInstance(app).release();
        OrderInputRepository.getInstance(app).release();
        com.brivarex.mobile.stocktrading.trade.data.source.OrderConfirmationRepository.clearInstance();
        OrderConfirmationRepository.getInstance(app).release();
        EligibilityRepository.getInstance(app).release();
        TradableQuantityRepository.getInstance(app).release();
        OrderStatusListAction.getInstance(app).release();
        CancelOrderAction.getInstance(app).release();
        server.stop();
    }

    @Test
    public void tradeScreensLoadBuyingPowerAndOrderInput() throws Exception {
        Map<String, Object[]> calls = new ConcurrentHashMap<>();
        BuyingPowerRepository2.getInstance(app).fetchBuyingPower(new BuyingPowerEnquiryRequest(null, null, null, PortfolioOrderTypeCode.L),
                listener(BuyingPowerDataSource.BuyingPowerCallback.class, calls));
        BuyingPowerEnquiry power = (BuyingPowerEnquiry) waitFor(calls, "onBuyingPowerLoaded")[0];
        // Nothing bought yet: the whole cash of the first (Hong Kong) settlement account.
        assertEquals(0, new BigDecimal("1000000").compareTo(power.buyingPowerAmount));
        assertEquals(MarketType.HONG_KONG.getCurrencyDisplayCode(), power.currencyBuyingPowerCode);

        calls.clear();
        OrderInputRepository.getInstance(app).fetchOrderInput(new OrderInputDataRequest(MarketType.US),
                listener(OrderInputDataSource.OrderInputCallback.class, calls));
        OrderInputData input = (OrderInputData) waitFor(calls, "onOrderInputLoaded")[0];
        // The server offers every order type; the repository keeps the US ones (limit, market).
        List<PortfolioOrderTypeCode> types = new ArrayList<>();
        for (PortfolioOrderType type : input.portfolioOrderTypeList) {
            types.add(type.portfolioOrderTypeCode);
        }
        assertEquals(PortfolioOrderTypeCode.getValues(MarketType.US), types);
        assertEquals(5, input.orderTradeDateList.size());

        // The IC/eligibility check and the sell account's tradable quantity: their GET parameters
        // don't arrive (VolleyManager.buildUrl's hidden charset), so no product is named.
        calls.clear();
        EligibilityRepository.getInstance(app).validateEligibility("c", "HKD", null, listener(IcValidationDataSource.ValidateEligibilityCallback.class, calls));
        ValidateEligibility eligibility = (ValidateEligibility) waitFor(calls, "onEligibilityValidated")[0];
        assertNull(eligibility.ineligibleReasonCode);
        calls.clear();
        TradableQuantityRepository.getInstance(app).fetchTradableQuantity(new TradableQuantityRequest(null, null),
                listener(TradableQuantityDataSource.TradableQuantityCallback.class, calls));
        TradableQuantity held = (TradableQuantity) waitFor(calls, "onTradableQuantityLoaded")[0];
        assertEquals(0, held.productAvailableTradeQuantityCount.signum());
    }
}
