package com.brivarex.mobile.stocktrading.marketinfo.engine;

import android.app.Application;
import android.support.v4.content.ContextCompat;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.marketinfo.contract.MarketInfoContract;
import com.brivarex.mobile.stocktrading.marketinfo.entity.HeatMapItem;
import com.brivarex.mobile.stocktrading.marketinfo.entity.HeatMapPeriodType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketDataList;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketHeatMap;
import com.brivarex.mobile.stocktrading.marketinfo.repository.MarketHeatMapRepository;
import com.brivarex.mobile.stocktrading.settings.entity.UpDownColorType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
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
 * The heat map presenter, driven with the calls HeatMapFragment makes. The
 * fragment's tiles stop while bound (MarketInfoStackFragmentTest), so the tiles' colours are
 * checked here. The user's up/down colour is written under one hidden key and read under another
 * (PreferenceStore), so only the default colour rule is checked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MarketInfoPresentersTest {

    private AppServer server;
    private Application app;
    // held here: presenters keep their views weakly
    private MarketInfoContract.MarketInfoView view;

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
        UserManager.getInstance().clear();
        server.stop();
    }

    @Test
    public void heatMapShowsSectorsColouredByChange() throws Exception {
        Map<String, Object[]> calls = new ConcurrentHashMap<>();
        view = listener(MarketInfoContract.MarketInfoView.class, calls);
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
}
