package com.brivarex.mobile.stocktrading.trade.engine;

import android.app.Application;

import com.brivarex.mobile.stocktrading.TestCalls;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.trade.contract.QuantityContract;
import com.brivarex.mobile.stocktrading.trade.contract.TradeOrderContract;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputData;
import com.brivarex.mobile.stocktrading.trade.entity.PortfolioOrderType;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import hk.com.hsbc.hsbchkeasyinvest.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The quantity step of a Hong Kong limit buy (board lot 100), as BuyOrderQuantityFragment's
 * review button submits it: fewer shares than a lot are refused with the code's own message and
 * go no further; whole lots go on to the order action.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OddLotQuantityPresenterTest {

    @Test
    public void quantityUnderTheBoardLotIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Object[]> shown = new HashMap<>();
        TradeOrderContract.TradeOrderView view = (TradeOrderContract.TradeOrderView) Proxy.newProxyInstance(
                TradeOrderContract.TradeOrderView.class.getClassLoader(), new Class<?>[]{TradeOrderContract.TradeOrderView.class},
                (proxy, method, args) -> {
                    shown.put(method.getName(), args);
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        QuoteDetail.PriceQuote quote = new QuoteDetail.PriceQuote();
        quote.boardLot = new BigDecimal(100);
        OrderInfoData info = new OrderInfoData();
        info.orderType = PortfolioOrderTypeCode.L;
        info.price = new BigDecimal("62.45");
        OddLotQuantityPresenter presenter = new OddLotQuantityPresenter(app, view, new QuoteDetail(quote), MarketType.HONG_KONG,
                OddLotCheckingHelper.TradeMethod.QUICK_TRADE, TradeType.Buy, info, null, null, TrackingValueList.SourcePage.QuickBuy);
        OrderInputData input = new OrderInputData();
        input.portfolioOrderTypeList = PortfolioOrderType.getValues(MarketType.HONG_KONG, null);
        presenter.applyInput(input);

        presenter.submitOrder(info, null, new BigDecimal(50));
        Object[] warning = shown.get("showOddLotWarning");
        assertEquals(OddLotCheckingHelper.OddLotActionType.ERROR_ADJUST, warning[1]);
        assertEquals(app.getString(R.string.trade_odd_lot_quantity_adjust_buy), warning[2]);
        assertFalse(shown.containsKey("showOrderAction"));

        presenter.submitOrder(info, null, new BigDecimal(400));
        assertTrue(shown.containsKey("showOrderAction"));
        assertEquals(new BigDecimal(400), info.quantity);
    }

    /**
     * The amount step of a market order, which has no price to work out shares from: the odd lot
     * check of an amount, and both answers of the odd lot dialog (keep it with no amount, adjust
     * to whole lots), go through without dividing by the missing price or reading a missing amount.
     */
    @Test
    public void amountOfAMarketOrderWithoutPrice() {
        Map<String, Object[]> shown = new HashMap<>();
        QuoteDetail.PriceQuote quote = new QuoteDetail.PriceQuote();
        quote.boardLot = new BigDecimal(100);
        OrderInfoData info = new OrderInfoData();
        info.orderType = PortfolioOrderTypeCode.M;
        OddLotAmountEngine engine = new OddLotAmountEngine(RuntimeEnvironment.getApplication(), TestCalls.listener(QuantityContract.QuantityPresenter.class, shown),
                new QuoteDetail(quote), MarketType.HONG_KONG, null, TradeType.Buy, info, null,
                OddLotCheckingHelper.TradeMethod.QUICK_TRADE, TrackingValueList.SourcePage.QuickBuy);
        OrderInputData input = new OrderInputData();
        input.portfolioOrderTypeList = PortfolioOrderType.getValues(MarketType.HONG_KONG, null);
        engine.fillInputData(input);

        // No price buys no whole shares: the check reports a cost of 0.
        engine.determineOddLotAction(new BigDecimal(5000));
        assertEquals(0, ((BigDecimal) shown.get("onOddLotAction")[3]).signum());
        // Keeping the amount reopens the lot picker; with no amount it starts at 0.
        engine.setQuantityState(false, null);
        assertEquals(OddLotCheckingHelper.OddLotActionType.SHOW_PICKER, shown.get("onOddLotAction")[1]);
        assertEquals(BigDecimal.ZERO, shown.get("onOddLotAction")[3]);
        // Adjusting has no share count to round, so the order is left as it is.
        engine.setQuantityState(true, new BigDecimal(5000));
        assertEquals(null, info.quantity);
    }
}
