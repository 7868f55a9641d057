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
import com.brivarex.mobile.stocktrading.trade.fragment.OrderPriceFragment;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;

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
 * J30: the order input steps of a full trade Hong Kong limit buy on their own screens: order type,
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
