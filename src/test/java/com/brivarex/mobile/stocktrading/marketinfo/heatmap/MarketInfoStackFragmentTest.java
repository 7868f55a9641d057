package com.brivarex.mobile.stocktrading.marketinfo.heatmap;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.activity.BaseActivity;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.marketinfo.engine.IndicesEngine;
import com.brivarex.mobile.stocktrading.marketinfo.repository.MarketHeatMapRepository;
import com.brivarex.mobile.stocktrading.marketinfo.repository.MarketIndicesRepository;
import com.brivarex.mobile.stocktrading.marketinfo.repository.MarketTopMoversRepository;
import com.brivarex.mobile.stocktrading.settings.entity.UpDownColorType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import hk.com.hsbc.hsbchkeasyinvest.R;
import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The MARKETS tab's host as MainActivity shows it (MainActivityTest): its root
 * MarketInfoFragment starts MarketInfoEngine, which opens the first info type, the indices, as an
 * IndicesFragment run by IndicesEngine. The indices' view stops there: MarketInfoCondenseView asks
 * for the layout inflater under the hidden name FdyyJv9r.CG8wOp4p(961) and gets null. (Hosted in
 * a bare BaseActivity: in MainActivity the default PORTFOLIO page stops first, at
 * OrderStatusAccountCell's inflater.) MarketInfoEnginesTest goes on with the indices' data. The
 * heat map and top movers tabs then run on the server's prices.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketInfoStackFragmentTest {

    /** The plainest host for a tab's stack fragment: a BaseActivity with the main container. */
    public static class HostActivity extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.main_container);
            setContentView(container);
        }

        @Override
        public BaseCallbacks getTrackingSource() {
            return null;
        }
    }

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start("user1", "password1");
        UserManager.getInstance().setUsername("user1");
        UserManager.getInstance().setLoggedIn(true);
    }

    @After
    public void tearDown() {
        MarketIndicesRepository.getInstance(RuntimeEnvironment.getApplication()).release();
        MarketHeatMapRepository.getInstance(RuntimeEnvironment.getApplication()).release();
        MarketTopMoversRepository.getInstance(RuntimeEnvironment.getApplication()).release();
        UserManager.getInstance().clear();
        server.stop();
    }

    @Test
    public void marketsHostOpensTheIndicesWithTheirEngine() throws Exception {
        HostActivity activity = openMarkets();
        Fragment root = activity.getSupportFragmentManager().findFragmentById(R.id.main_container)
                .getChildFragmentManager().getFragments().get(0);
        assertTrue(root instanceof MarketInfoFragment);
        assertNotNull(root.getView());
        IndicesFragment indices = null;
        for (Fragment child : root.getChildFragmentManager().getFragments()) {
            if (child instanceof IndicesFragment) {
                indices = (IndicesFragment) child;
            }
        }
        assertNotNull("the first info type, the indices, is opened", indices);
        assertTrue(indices.getPresenter() instanceof IndicesEngine);
    }

    /**
     * The heat map tab gets the server's sectors, and its legend takes the user's up/down
     * colour (the default: falling in the decrease colours). Its tiles stop while they are bound:
     * MarketHeatMap.Sectors.getTitle names the sector's string resource by the hidden prefix
     * decode(4102), which getIdentifier reads as a number.
     */
    @Test
    public void heatMapTabShowsTheSectorsWithTheColourLegend() throws Exception {
        HostActivity activity = openMarkets();
        clickTab(activity, R.string.market_info_segment_control_heatmap);
        RecyclerView tiles = activity.findViewById(R.id.rvHeatMapList);
        settle(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() > 1);
        // the server's five sectors, padded to the grid's rows of three, and the footer
        assertEquals(7, tiles.getAdapter().getItemCount());
        TextView minusSeven = activity.findViewById(R.id.tvHeatMapLegendMinusSeven);
        assertEquals(activity.getResources().getColor(R.color.hsbc_heatmap_decrease8), minusSeven.getCurrentTextColor());
    }

    /**
     * The heat map's views laid out again keep one legend swatch per colour, so the up/down
     * colour setting (up in red) still paints the legend.
     */
    @Test
    public void heatMapLegendTakesTheColourSettingAfterItsViewsAreLaidOutAgain() throws Exception {
        HostActivity activity = openMarkets();
        clickTab(activity, R.string.market_info_segment_control_heatmap);
        // the sectors' answer is awaited, so it can't reach the next test's looper
        RecyclerView tiles = activity.findViewById(R.id.rvHeatMapList);
        settle(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() > 1);
        Fragment root = activity.getSupportFragmentManager().findFragmentById(R.id.main_container)
                .getChildFragmentManager().getFragments().get(0);
        HeatMapFragment heatMap = (HeatMapFragment) root.getChildFragmentManager().findFragmentById(R.id.flMarketInfoContent);
        heatMap.initViews(heatMap.getView());
        heatMap.setColorScheme(UpDownColorType.UP_AS_RED);
        // up in red: the strongest fall's swatch takes the strongest rise's colour
        ColorDrawable strongestFall = (ColorDrawable) activity.findViewById(R.id.legend_color_decrease8).getBackground();
        assertEquals(activity.getResources().getColor(R.color.hsbc_heatmap_increase8), strongestFall.getColor());
    }

    /**
     * The top movers tab lists the movers of each type; a type opens its own list
     * (TopMoversDetailsView on the tab's stack), whose mover opens its quote page.
     */
    @Test
    public void topMoversByTypeAndAMoverOpensItsQuote() throws Exception {
        HostActivity activity = openMarkets();
        clickTab(activity, R.string.market_info_segment_control_top_movers);
        RecyclerView list = activity.findViewById(R.id.rvList);
        settle(() -> list.getAdapter().getItemCount() > 1);
        assertTrue("rows wrap their content, so several show at once", list.getChildCount() > 1);
        int types = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types += list.getAdapter().getItemViewType(i) == 3 ? 1 : 0;
        }
        assertEquals(4, types);
        final Fragment stack = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        click(list, 3);
        settle(() -> top(stack) instanceof TopMoversDetailsView);
        assertTrue(String.valueOf(top(stack)), top(stack) instanceof TopMoversDetailsView);

        RecyclerView movers = top(stack).getView().findViewById(R.id.rvList);
        settle(() -> movers.getAdapter() != null && movers.getAdapter().getItemCount() > 0);
        click(movers, -1);
        settle(() -> top(stack) instanceof com.brivarex.mobile.stocktrading.quote.fragment.QuoteFragment);
        assertTrue(String.valueOf(top(stack)), top(stack) instanceof com.brivarex.mobile.stocktrading.quote.fragment.QuoteFragment);
    }

    private static Fragment top(Fragment stack) {
        java.util.List<Fragment> shown = stack.getChildFragmentManager().getFragments();
        return shown.get(shown.size() - 1);
    }

    /** Clicks the first row of the view type (any type for -1). */
    private static void click(RecyclerView list, int viewType) throws Exception {
        int row = 0;
        while (viewType >= 0 && list.getAdapter().getItemViewType(row) != viewType) {
            row++;
        }
        final int target = row;
        list.scrollToPosition(target);
        settle(() -> list.findViewHolderForAdapterPosition(target) != null);
        list.findViewHolderForAdapterPosition(target).itemView.performClick();
    }

    /** The markets tab's stack in the host; its first page, the indices, stops at MarketInfoCondenseView's hidden inflater name (961). */
    private static HostActivity openMarkets() throws Exception {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.main_container, new MarketInfoStackFragment()).commitNow();
        settle(() -> false);
        return activity;
    }

    private static void clickTab(HostActivity activity, int title) throws Exception {
        ViewGroup tabs = activity.findViewById(R.id.siMarketInfoType);
        View tab = tabs.findViewById(title);
        try {
            tab.performClick();
        } catch (RuntimeException e) {
            stopAtHiddenName(e);
        }
    }

    /** Runs the main looper until done (about 2 s at most), letting stops at hidden names pass. */
    private static void settle(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            } catch (RuntimeException e) {
                stopAtHiddenName(e);
            }
        }
    }

    /** The inflater asked for under a hidden name, or a resource named by hidden digits. */
    private static void stopAtHiddenName(RuntimeException e) {
        Throwable cause = e;
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        String message = String.valueOf(cause.getMessage());
        if (!message.contains("\"inflater\" is null") && !message.startsWith("String resource ID #0x6428")) {
            throw e;
        }
    }
}
