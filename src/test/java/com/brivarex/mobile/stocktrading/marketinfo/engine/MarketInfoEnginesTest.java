package com.brivarex.mobile.stocktrading.marketinfo.engine;

import android.app.Application;

import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.mobile.stocktrading.general.engine.network.AlertApiModule;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.marketinfo.contract.IndicesContract;
import com.brivarex.mobile.stocktrading.marketinfo.contract.MarketMoversContract;
import com.brivarex.mobile.stocktrading.marketinfo.entity.ExchangeType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.HeatMapPeriodType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketIndices;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketSectorComparison;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MoverType;
import com.brivarex.mobile.stocktrading.marketinfo.repository.MarketIndicesRepository;
import com.brivarex.mobile.stocktrading.marketinfo.repository.MarketSectorComparisonRepository;
import com.brivarex.mobile.stocktrading.marketinfo.repository.MarketTopMoversRepository;
import com.brivarex.mobile.stocktrading.marketinfo.service.SectorComparisonService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import server.AppServer;

import static com.brivarex.mobile.stocktrading.TestCalls.listener;
import static com.brivarex.mobile.stocktrading.TestCalls.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The MARKETS tab's data as its engines and repositories load it from the
 * server stand-in, which computes it from the prices it keeps. The tab's host
 * (MarketInfoStackFragment, MarketInfoStackFragmentTest) stops at the indices' layout inflater
 * asked for under a hidden name, and a sector's drill-down (HeatMapPresenter.applyFilter) at the
 * title the sector's resource is named by (hidden prefix 4102), so this drives the engine and the
 * comparison repository those screens call.
 * The requests' parameters don't reach the server (VolleyManager.buildUrl encodes them with a
 * hidden charset name), so it answers for every market with its defaults.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MarketInfoEnginesTest {

    private AppServer server;
    private Application app;
    // held here: presenters keep their views weakly
    private Object view;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start("user1", "password1");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        MarketIndicesRepository.getInstance(app).release();
        MarketSectorComparisonRepository.getInstance(app).release();
        MarketTopMoversRepository.getInstance(app).release();
        server.stop();
    }

    @Test
    public void indicesEngineShowsIndicesFromPrices() throws Exception {
        Map<String, Object[]> calls = new ConcurrentHashMap<>();
        view = listener(IndicesContract.IndicesView.class, calls);
        IndicesEngine engine = new IndicesEngine(app, (IndicesContract.IndicesView) view, MarketType.HONG_KONG, null);
        engine.refresh();
        MarketIndices indices = (MarketIndices) waitFor(calls, "showIndices")[0];
        MarketIndices.Details hsi = indices.indicesList.get(0);
        assertEquals("HSI", hsi.getSymbol());
        // Harbourline 62.45/61.80, Tencent 388.20/392.00, China Mobile 72.10/71.50 on a base of 17500
        BigDecimal expected = new BigDecimal("17500").multiply(new BigDecimal("522.75"))
                .divide(new BigDecimal("525.30"), 2, BigDecimal.ROUND_HALF_UP);
        assertEquals(0, expected.compareTo(hsi.lastPrice));
        assertTrue(hsi.changeAmount.signum() < 0);
    }

    @Test
    public void sectorComparison() throws Exception {
        Map<String, Object[]> calls = new ConcurrentHashMap<>();
        MarketSectorComparisonRepository.getInstance(app).loadSectorComparison(MarketType.HONG_KONG, HeatMapPeriodType.oneDay,
                "57", 1, 0, 10, listener(SectorComparisonService.SectorComparisonCallback.class, calls));
        MarketSectorComparison comparison = (MarketSectorComparison) waitFor(calls, "onSectorComparisonLoaded")[0];
        assertTrue(comparison.getItemCount() > 0);
        assertNotNull(comparison.getDataList().get(0).getSubtitle());
    }

    /** Pages that give no total leave the count open: the load stops after three pages and shows their rows. */
    @Test
    public void sectorComparisonWithoutTotalStopsAtThePageLimit() throws Exception {
        AtomicInteger pages = new AtomicInteger();
        server.addHandler(call -> {
            if (call.getParams(new AlertApiModule(ApiAction.SectorComparison.toString(), APIModule.Target.MarketNews, true)) == null) {
                return false;
            }
            pages.incrementAndGet();
            call.reply(200, "{\"data\":{\"constlist\":{\"pn\":\"1\",\"list\":[{\"symbol\":\"00700\"}]}}}");
            return true;
        });
        Map<String, Object[]> calls = new ConcurrentHashMap<>();
        MarketSectorComparisonRepository.getInstance(app).loadSectorComparison(MarketType.HONG_KONG, HeatMapPeriodType.oneDay,
                "57", 1, 0, 0, listener(SectorComparisonService.SectorComparisonCallback.class, calls));
        MarketSectorComparison comparison = (MarketSectorComparison) waitFor(calls, "onSectorComparisonLoaded")[0];
        assertEquals(3, pages.get());
        assertEquals(3, comparison.getItemCount());
    }

    /**
     * A top movers list as TopMoversDetailsView loads it: loading is hidden once the answer is in.
     * A list whose screen has gone meanwhile (its view collected) drops its answer without a crash.
     */
    @Test
    public void topMoversHideLoadingAndOutliveTheirScreen() throws Exception {
        WeakReference<?> gone = new WeakReference<>(loadTopMovers(listener(MarketMoversContract.MarketMoversView.class, new ConcurrentHashMap<>())));
        for (int i = 0; i < 50 && gone.get() != null; i++) {
            System.gc();
        }
        assertNull(gone.get());
        Map<String, Object[]> calls = new ConcurrentHashMap<>();
        view = loadTopMovers(listener(MarketMoversContract.MarketMoversView.class, calls));
        waitFor(calls, "showTopMovers");
        assertEquals(false, calls.get("showLoading")[0]);
    }

    private MarketMoversContract.MarketMoversView loadTopMovers(MarketMoversContract.MarketMoversView screen) {
        new TopMoversEngine(app, screen, MarketType.HONG_KONG, ExchangeType.SEHK, MoverType.GAINPCT).loadMovers();
        return screen;
    }
}
