package com.brivarex.mobile.stocktrading.trade.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.trade.engine.OrderInputPresenter;
import com.brivarex.mobile.stocktrading.trade.engine.TradePresentersTest;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputType;
import com.brivarex.mobile.stocktrading.trade.entity.PortfolioOrderType;
import com.brivarex.mobile.stocktrading.trade.fragment.BuyOrderQuantityFragment;
import com.brivarex.mobile.stocktrading.trade.fragment.BuyOrderTypeFragment;
import com.brivarex.mobile.stocktrading.trade.fragment.ExpiryDateFragment;
import com.brivarex.mobile.stocktrading.trade.fragment.InputDialogFragment;
import com.brivarex.mobile.stocktrading.trade.fragment.OrderPriceFragment;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;
import com.brivarex.mobile.stocktrading.trade.ui.widget.OrderInputDoublePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.time.Duration;

import hk.com.hsbc.hsbchkeasyinvest.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order input steps of a full trade Hong Kong limit buy on their own screens: order type,
 * price (the order's price is shown), quantity, expiry date, each passed on by the confirm button;
 * a quantity under the board lot is held on its step with the code's own odd-lot message. The
 * extras are written and read under different hidden numbers (2634-2643 / 8151-8160), so the
 * presenter is built here as readSourceExtras builds it from them.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderInputActivityTest {

    private OrderInputActivity activity;

    @Test
    public void stepsThroughTheOrderWithTheOddLotRule() {
        activity = Robolectric.buildActivity(OrderInputActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderInputActivity.class)).setup().visible().get();
        OrderInfoData order = TradePresentersTest.limitBuy();
        OrderInputData input = new OrderInputData();
        input.portfolioOrderTypeList = PortfolioOrderType.getValues(MarketType.HONG_KONG, null);
        new OrderInputPresenter(activity, activity, MarketType.HONG_KONG, OrderInputType.ORDER_TYPE, TradePresentersTest.quote(), null, TradeType.Buy,
                OddLotCheckingHelper.TradeMethod.FULL_TRADE, input, order, null, TrackingValueList.SourcePage.FullTrade);
        run();

        assertTrue(step() instanceof BuyOrderTypeFragment);
        confirm();
        assertTrue(step() instanceof OrderPriceFragment);
        assertEquals(0, order.price.compareTo(new BigDecimal(field(R.id.oipInputPicker).getText().toString())));
        confirm();
        assertTrue(step() instanceof BuyOrderQuantityFragment);

        field(R.id.inputPicker).setText("50");
        confirm();
        assertTrue(step() instanceof BuyOrderQuantityFragment);
        assertEquals(View.VISIBLE, step().getView().findViewById(R.id.errorView).getVisibility());
        assertEquals(activity.getString(R.string.trade_odd_lot_quantity_adjust_buy),
                ((TextView) step().getView().findViewById(R.id.tvReminder)).getText().toString());

        field(R.id.inputPicker).setText("1200");
        confirm();
        assertTrue(step() instanceof ExpiryDateFragment);
        confirm();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(0, new BigDecimal(1200).compareTo(order.quantity));
    }

    /**
     * A mixed lot (1250 shares with a board lot of 400), typed as a quantity or as an amount, opens
     * the board lot picker, whose pick goes on to the expiry date with whole lots.
     */
    @Test
    public void mixedLotGoesOnThroughTheBoardLotPicker() {
        for (OrderInputType type : new OrderInputType[]{OrderInputType.QUANTITY, OrderInputType.AMOUNT}) {
            activity = Robolectric.buildActivity(OrderInputActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), OrderInputActivity.class)).setup().visible().get();
            OrderInfoData order = TradePresentersTest.limitBuy();
            new OrderInputPresenter(activity, activity, MarketType.HONG_KONG, type, TradePresentersTest.quote(), null, TradeType.Buy,
                    OddLotCheckingHelper.TradeMethod.FULL_TRADE, new OrderInputData(), order, null, TrackingValueList.SourcePage.FullTrade);
            run();
            BigDecimal shares = new BigDecimal(1250);
            field(R.id.inputPicker).setText((type == OrderInputType.AMOUNT ? shares.multiply(order.price) : shares).toPlainString());
            confirm();
            assertTrue(step() instanceof InputDialogFragment);
            step().getView().findViewById(R.id.btnInputDialogConfirm).performClick();
            run();
            assertTrue(step() instanceof ExpiryDateFragment);
            assertEquals(0, order.quantity.remainder(new BigDecimal(400)).signum());
        }
    }

    /** Plus and minus move the price by the market's spread (0.05 here) and the quantity by a board lot. */
    @Test
    public void plusAndMinusStepByTheSpreadAndTheBoardLot() {
        activity = Robolectric.buildActivity(OrderInputActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderInputActivity.class)).setup().visible().get();
        OrderInfoData order = TradePresentersTest.limitBuy();
        OrderInputData input = new OrderInputData();
        input.portfolioOrderTypeList = PortfolioOrderType.getValues(MarketType.HONG_KONG, null);
        new OrderInputPresenter(activity, activity, MarketType.HONG_KONG, OrderInputType.PRICE, TradePresentersTest.quote(), null, TradeType.Buy,
                OddLotCheckingHelper.TradeMethod.FULL_TRADE, input, order, null, TrackingValueList.SourcePage.FullTrade);
        run();
        press(R.id.oipInputPicker, true);
        press(R.id.oipInputPicker, false);
        assertEquals(0, new BigDecimal("62.40").compareTo(new BigDecimal(field(R.id.oipInputPicker).getText().toString())));
        confirm();
        press(R.id.inputPicker, true);
        assertEquals("1200", field(R.id.inputPicker).getText().toString());
    }

    /**
     * An empty number field that shows the dash (as the quick trade form's cells do) takes a typed
     * digit in place of the dash: typing 5 gives the quantity 5, not -5.
     */
    @Test
    public void typingOverTheDashReplacesIt() {
        activity = Robolectric.buildActivity(OrderInputActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderInputActivity.class)).setup().visible().get();
        new OrderInputPresenter(activity, activity, MarketType.HONG_KONG, OrderInputType.QUANTITY, TradePresentersTest.quote(), null, TradeType.Buy,
                OddLotCheckingHelper.TradeMethod.FULL_TRADE, new OrderInputData(), TradePresentersTest.limitBuy(), null, TrackingValueList.SourcePage.FullTrade);
        run();
        OrderInputDoublePicker picker = step().getView().findViewById(R.id.inputPicker);
        field(R.id.inputPicker).setText("");
        picker.setIsShowDash(true);
        assertEquals("-", field(R.id.inputPicker).getText().toString());

        field(R.id.inputPicker).append("5");
        assertEquals("5", field(R.id.inputPicker).getText().toString());
        assertEquals(new BigDecimal(5), picker.getActualValue());
    }

    /** Taps the picker's plus (its last child) or minus (its first child). */
    private void press(int pickerId, boolean plus) {
        ViewGroup picker = step().getView().findViewById(pickerId);
        picker.getChildAt(plus ? picker.getChildCount() - 1 : 0).performClick();
        run();
    }

    private void run() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private void confirm() {
        activity.findViewById(R.id.btnConfirm).performClick();
        run();
    }

    private Fragment step() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** The text field of the step's number picker. */
    private EditText field(int pickerId) {
        ViewGroup picker = step().getView().findViewById(pickerId);
        for (int i = 0; i < picker.getChildCount(); i++) {
            if (picker.getChildAt(i) instanceof EditText) {
                return (EditText) picker.getChildAt(i);
            }
        }
        throw new AssertionError("no text field");
    }
}
