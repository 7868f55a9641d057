package com.brivarex.mobile.stocktrading.general.helper;

import android.os.Looper;

import com.appdynamics.eumagent.runtime.Instrumentation;
import com.appdynamics.eumagent.runtime.e.ActivityLifecycleEvent;
import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.TestCalls;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.mainmenu.activity.MainMenuActivity;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.screenlogger.ScreenLogEntry;
import com.brivarex.mobile.stocktrading.screenlogger.ScreenLogger;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.trade.contract.PortfolioOrderTypeContract;
import com.brivarex.mobile.stocktrading.trade.engine.OrderTypePresenter;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * StockTradingApplication.onCreate sets the Tealium tracker, registers the screen logger
 * and starts the AppDynamics agent. Opening the main menu sends its page view through
 * TrackingManager to the tracker, whose broadcast the screen logger shows; BaseActivity's
 * lifecycle hooks and the action bar's click hook (i.a) reach the agent.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingManagerTest {

    @Before
    public void setUp() {
        ScreenLogger.getInstance().clear();
        Instrumentation.clearEvents();
    }

    @Test
    public void openingMainMenuTracksPageView() {
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        List<ScreenLogEntry> entries = ScreenLogger.getInstance().getEntries();
        ScreenLogEntry pageView = entries.stream().filter(e -> "more".equals(e.getTitle())).findFirst().orElse(null);
        assertNotNull(entries.toString(), pageView);
        String data = pageView.getDescription();
        assertTrue(data, data.contains("\"page_name\":\"more\"") && data.contains("\"page_type\":\"product\""));
    }

    @Test
    public void appDynamicsReceivesActivityAndClickEvents() {
        MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Instrumentation.getEvents().stream().anyMatch(e -> e instanceof ActivityLifecycleEvent
                && ((ActivityLifecycleEvent) e).step == i.ON_RESUME
                && ((ActivityLifecycleEvent) e).activityName.equals(MainMenuActivity.class.getName())));

        // the close icon of the action bar
        activity.findViewById(R.id.ivActionBarLeftButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Instrumentation.getEvents().stream().anyMatch(e -> e instanceof i.ClickEvent
                && "ivActionBarLeftButton".equals(((i.ClickEvent) e).viewId)));
    }

    @Test
    public void orderTypeChoiceSendsItsClickEvent() {
        // the presenter closes its event with endDetails().build()
        new OrderTypePresenter(RuntimeEnvironment.getApplication(), TestCalls.listener(PortfolioOrderTypeContract.PortfolioOrderTypeView.class,
                new HashMap<>()), null, MarketType.HONG_KONG, null, null, TradeType.Buy, null, TrackingValueList.SourcePage.QuickBuy)
                .selectOrderType(new OrderInfoData(), null, PortfolioOrderTypeCode.L);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ScreenLogger.getInstance().getEntries().stream().map(ScreenLogEntry::getDescription).anyMatch(data ->
                data.contains("\"page_name\":\"quick buy:order type selection\"") && data.contains("\"event_type\":\"click\"")));
    }
}
