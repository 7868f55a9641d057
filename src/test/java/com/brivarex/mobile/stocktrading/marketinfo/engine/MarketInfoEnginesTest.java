package com.brivarex.mobile.stocktrading.marketinfo.engine;

import android.app.Application;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.marketinfo.contract.IndicesContract;
import com.brivarex.mobile.stocktrading.marketinfo.engine.network.GetMarketTopMoversRequest;
import com.brivarex.mobile.stocktrading.marketinfo.entity.ExchangeType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.HeatMapPeriodType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.HeatMapRankingType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketHeatMap;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketIndices;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketSectorComparison;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketTopMovers;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MoverType;
import com.brivarex.mobile.stocktrading.marketinfo.repository.MarketHeatMapRepository;
import com.brivarex.mobile.stocktrading.marketinfo.repository.MarketIndicesRepository;
import com.brivarex.mobile.stocktrading.marketinfo.repository.MarketSectorComparisonRepository;
import com.brivarex.mobile.stocktrading.marketinfo.repository.MarketTopMoversRepository;
import com.brivarex.mobile.stocktrading.marketinfo.service.HeatMapService;
import com.brivarex.mobile.stocktrading.marketinfo.service.SectorComparisonService;
import com.brivarex.mobile.stocktrading.marketinfo.service.TopMoversService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import server.AppServer;

import static com.brivarex.mobile.stocktrading.TestCalls.listener;
import static com.brivarex.mobile.stocktrading.TestCalls.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Issue 14 (J46-J48): the MARKETS tab's data as its engines and repositories load it from the
 * server stand-in, which computes it from the prices it keeps. The tab's host
 * (MarketInfoStackFragment) is shown by MainActivityTest; its views stop at the layout inflater
 * asked for under a hidden name, so this drives the engine and repositories those views call.
 * The requests' parameters don't reach the server (VolleyManager.buildUrl encodes them with a
 * hidden charset name), so it answers for every market with its defaults.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MarketInfoEnginesTest {

    private AppServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start("user1", "password1");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        MarketIndicesRepository.getInstance(app).release();
        MarketHeatMapRepository.getInstance(app).release();
        MarketSectorComparisonRepository.getInstance(app).release();
        MarketTopMoversRepository.getInstance(app).release();
        server.stop();
    }

    @Test
    public void indicesEngineShowsIndicesFromPrices() throws Exception {
        Map<String, Object[]> calls = new ConcurrentHashMap<>();
        IndicesEngine engine = new IndicesEngine(app, listener(IndicesContract.IndicesView.class, calls), MarketType.HONG_KONG, null);
        engine.refresh();
        MarketIndices indices = (MarketIndices) waitFor(calls, "showIndices")[0];
        MarketIndices.Details hsi = indices.indicesList.get(0);
        assertEquals("HSI", hsi.getSymbol());
        // HSBC 62.45/61.80, Tencent 388.20/392.00, China Mobile 72.10/71.50 on a base of 17500
        BigDecimal expected = new BigDecimal("17500").multiply(new BigDecimal("522.75"))
                .divide(new BigDecimal("525.30"), 2, BigDecimal.ROUND_HALF_UP);
        assertEquals(0, expected.compareTo(hsi.lastPrice));
        assertTrue(hsi.changeAmount.signum() < 0);
    }

    @Test
    public void heatMapAndSectorComparison() throws Exception {
        Map<String, Object[]> calls = new ConcurrentHashMap<>();
        MarketHeatMapRepository.getInstance(app).loadHeatMap(HeatMapRankingType.values()[0], null, HeatMapPeriodType.oneDay,
                MarketType.HONG_KONG, listener(HeatMapService.HeatMapCallback.class, calls));
        MarketHeatMap heatMap = (MarketHeatMap) waitFor(calls, "onHeatMapLoaded")[0];
        Map<String, BigDecimal> bySector = new LinkedHashMap<>();
        for (MarketHeatMap.Sectors sector : heatMap.data.heatmap.sectors) {
            bySector.put(sector.trbc, sector.percentageChangeWithPeriod(HeatMapPeriodType.oneDay));
        }
        // technology: Tencent -0.97%, Apple +1.18%, Microsoft -0.36%: the mean
        assertEquals(0, new BigDecimal("-0.05").compareTo(bySector.get("57")));
        assertTrue(bySector.get("55").signum() != 0);

        calls.clear();
        MarketSectorComparisonRepository.getInstance(app).loadSectorComparison(MarketType.HONG_KONG, HeatMapPeriodType.oneDay,
                "57", 1, 0, 10, listener(SectorComparisonService.SectorComparisonCallback.class, calls));
        MarketSectorComparison comparison = (MarketSectorComparison) waitFor(calls, "onSectorComparisonLoaded")[0];
        assertTrue(comparison.getItemCount() > 0);
        assertNotNull(comparison.getDataList().get(0).getSubtitle());
    }

    @Test
    public void topMoversRankedByChange() throws Exception {
        Map<String, Object[]> calls = new ConcurrentHashMap<>();
        MarketTopMoversRepository.getInstance(app).loadTopMovers(
                new GetMarketTopMoversRequest(ExchangeType.SEHK, MarketType.HONG_KONG, true, MoverType.GAINPCT),
                listener(TopMoversService.TopMoversCallback.class, calls));
        @SuppressWarnings("unchecked")
        LinkedHashMap<MoverType, MarketTopMovers> movers = (LinkedHashMap<MoverType, MarketTopMovers>) waitFor(calls, "onTopMoversLoaded")[0];
        MarketTopMovers.Details[] list = movers.get(MoverType.GAINPCT).stockList;
        assertTrue(list.length > 1);
        for (int i = 1; i < list.length; i++) {
            assertTrue(list[i - 1].changePercent.compareTo(list[i].changePercent) >= 0);
        }
    }
}
