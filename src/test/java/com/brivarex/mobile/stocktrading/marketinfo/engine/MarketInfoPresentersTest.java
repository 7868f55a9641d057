package com.brivarex.mobile.stocktrading.marketinfo.engine;

import android.app.Application;
import android.support.v4.content.ContextCompat;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.marketinfo.contract.MarketInfoContract;
import com.brivarex.mobile.stocktrading.marketinfo.contract.MarketMoversContract;
import com.brivarex.mobile.stocktrading.marketinfo.contract.TopMoversContract;
import com.brivarex.mobile.stocktrading.marketinfo.entity.ExchangeType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.HeatMapItem;
import com.brivarex.mobile.stocktrading.marketinfo.entity.HeatMapPeriodType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketDataList;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketHeatMap;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketTopMovers;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MoverType;
import com.brivarex.mobile.stocktrading.marketinfo.repository.MarketHeatMapRepository;
import com.brivarex.mobile.stocktrading.marketinfo.repository.MarketTopMoversRepository;
import com.brivarex.mobile.stocktrading.settings.entity.UpDownColorType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import hk.com.hsbc.hsbchkeasyinvest.R;
import server.AppServer;

import static com.brivarex.mobile.stocktrading.TestCalls.listener;
import static com.brivarex.mobile.stocktrading.TestCalls.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Issue 14 (J47, J48): the heat map and top movers presenters, driven with the calls their
 * fragments make (HeatMapFragment, TopMoversFragment; their views stop at hidden inflater names,
 * see MarketInfoStackFragmentTest). The user's up/down colour is written under one hidden key and
 * read under another (PreferenceStore), so only the default colour rule is checked; a mover's
 * quote request loses its parameters to VolleyManager.buildUrl's hidden charset name, so the
 * movers test stops where the fragment would load the quote. For the same reason the server
 * answers every mover type with its default ranking, so only the gainers' order is checked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MarketInfoPresentersTest {

    private AppServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start("user1", "password1");
        app = RuntimeEnvironment.getApplication();
        // the logged-on user, whose preferences hold the up/down colour
        UserManager.getInstance().setUsername("user1");
        UserManager.getInstance().setLoggedIn(true);
    }

    @After
    public void tearDown() {
        MarketHeatMapRepository.getInstance(app).release();
        MarketTopMoversRepository.getInstance(app).release();
        UserManager.getInstance().clear();
        server.stop();
    }

    @Test
    public void heatMapShowsSectorsColouredByChange() throws Exception {
        Map<String, Object[]> calls = new ConcurrentHashMap<>();
        MarketInfoContract.MarketInfoView view = listener(MarketInfoContract.MarketInfoView.class, calls);
        HeatMapPresenter presenter = new HeatMapPresenter(app, view, MarketType.HONG_KONG, null);
        presenter.onDismiss();   // HeatMapFragment.setupContent
        presenter.loadData();    // HeatMapFragment.setupListeners
        assertEquals(UpDownColorType.getDefaultUpDownColorType(), calls.get("setColorScheme")[0]);
        MarketDataList data = (MarketDataList) waitFor(calls, "showMarketData")[1];
        assertTrue(data.getDataList().size() > 1);
        List<Integer> decrease = Arrays.asList(R.color.hsbc_heatmap_decrease1, R.color.hsbc_heatmap_decrease2,
                R.color.hsbc_heatmap_decrease3, R.color.hsbc_heatmap_decrease4, R.color.hsbc_heatmap_decrease5,
                R.color.hsbc_heatmap_decrease6, R.color.hsbc_heatmap_decrease7, R.color.hsbc_heatmap_decrease8);
        boolean falling = false;
        for (HeatMapItem item : data.getDataList()) {
            MarketHeatMap.Sectors sector = (MarketHeatMap.Sectors) item;
            if (sector.percentageChangeWithPeriod(HeatMapPeriodType.oneDay).signum() < 0) {
                // up as green (the default): a falling sector takes one of the decrease colours
                int colour = sector.getTBRCBackgroundColor(app, HeatMapPeriodType.oneDay);
                boolean isDecrease = false;
                for (int id : decrease) {
                    isDecrease |= ContextCompat.getColor(app, id) == colour;
                }
                assertTrue(sector.trbc, isDecrease);
                falling = true;
            }
        }
        assertTrue("technology (57) falls", falling);
    }

    @Test
    public void topMoversPerTypeAndAMoverToOpen() throws Exception {
        Map<String, Object[]> calls = new ConcurrentHashMap<>();
        TopMoversContract.TopMoversView view = listener(TopMoversContract.TopMoversView.class, calls);
        MarketTopMoversPresenter presenter = new MarketTopMoversPresenter(app, view, false,
                MarketType.HONG_KONG.isShowTopMoversList(), null);
        presenter.setMarketType(MarketType.HONG_KONG);   // MarketInfoFragment
        presenter.loadMovers();                           // TopMoversFragment.applyBottomPadding
        presenter.stopRefresh();
        @SuppressWarnings("unchecked")
        LinkedHashMap<MoverType, MarketTopMovers> movers = (LinkedHashMap<MoverType, MarketTopMovers>) waitFor(calls, "showTopMovers")[1];
        assertEquals(MoverType.getMoverTypeListByExchangeType(ExchangeType.getDefaultExchangeTypeFromMarketType(MarketType.HONG_KONG)),
                Arrays.asList(movers.keySet().toArray()));
        for (MarketTopMovers list : movers.values()) {
            assertTrue(list.getItemCount() > 0);
        }
        MarketTopMovers.Details[] gainers = movers.get(MoverType.GAINPCT).stockList;
        assertTrue(gainers[0].changePercent.compareTo(gainers[gainers.length - 1].changePercent) > 0);

        // a mover type opens its own list, run by TopMoversEngine (TopMoversFragment.showMoverType)
        presenter.selectMoverType(MoverType.LOSEPCT);
        Object[] shown = calls.get("showMoverType");
        Map<String, Object[]> detailCalls = new ConcurrentHashMap<>();
        MarketMoversContract.MarketMoversView detailView = listener(MarketMoversContract.MarketMoversView.class, detailCalls);
        new TopMoversEngine(app, detailView, (MarketType) shown[0], (ExchangeType) shown[1], (MoverType) shown[2]).loadMovers();
        @SuppressWarnings("unchecked")
        LinkedHashMap<MoverType, MarketTopMovers> losersList = (LinkedHashMap<MoverType, MarketTopMovers>) waitFor(detailCalls, "showTopMovers")[2];
        MarketTopMovers.Details mover = losersList.get(MoverType.LOSEPCT).stockList[0];
        assertEquals(movers.get(MoverType.LOSEPCT).stockList[0].symbol, mover.symbol);
        // the fragment opens the quote of such a mover; its request stops at the hidden charset name
        assertTrue(mover.canDirectToQuote(MarketType.HONG_KONG));
    }
}
