package com.brivarex.mobile.stocktrading.watchlist.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.fragment.BaseFragment;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.quote.ui.chart.HiLoBarChart;
import com.brivarex.mobile.stocktrading.quote.ui.chart.HiLoBarChartBuilder;
import com.brivarex.mobile.stocktrading.watchlist.edit.WatchListManageFragment;
import com.brivarex.mobile.stocktrading.watchlist.edit.WatchlistSelectionFragment;
import com.brivarex.mobile.stocktrading.watchlist.helper.WatchListNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hk.com.hsbc.hsbchkeasyinvest.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The watchlist host screen in its two modes, opened as its callers open it (WatchListNavigator;
 * BundleFactory.watchListArgs from the landing screen).
 * Both jobs stop at the local database: its column names and SQL texts are hidden strings, which
 * the decoder stand-in leaves as numbers, so no column matches (see the report/README).
 */
@RunWith(RobolectricTestRunner.class)
public class WatchListActivityTest {

    @Before
    public void setUp() {
        UserManager.getInstance().setUsername("user1");
        UserManager.getInstance().setLoggedIn(true);
    }

    @After
    public void tearDown() {
        UserManager.getInstance().clear();
    }

    private static Intent intent(android.os.Bundle extras) {
        return new Intent(RuntimeEnvironment.getApplication(), WatchListActivity.class).putExtras(extras);
    }

    /**
     * Adding a stock to a watchlist: WatchListNavigator (used by the quote, order and portfolio
     * screens; any BaseFragment may call it, here the watchlist search screen) opens the
     * add-to-watchlist screen for the stock.
     */
    @Test
    public void navigatorOpensSelection() throws Exception {
        WatchlistSearchActivity caller = Robolectric.buildActivity(WatchlistSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WatchlistSearchActivity.class)).setup().get();
        BaseFragment callerFragment = (BaseFragment) caller.getSupportFragmentManager().findFragmentById(R.id.main_container);

        WatchListNavigator.launchAddToWatchlist(callerFragment, MarketType.HONG_KONG, new Stock());
        Intent next = null;
        for (int i = 0; i < 250 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        try {
            assertEquals(WatchListActivity.class.getName(), next.getComponent().getClassName());
            // not laid out: the list's BaseCell rows stop at the hidden inflater name (README)
            WatchListActivity activity = Robolectric.buildActivity(WatchListActivity.class, next).create().start().resume().get();
            shadowOf(Looper.getMainLooper()).idle();

            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
            assertTrue(shown instanceof WatchlistSelectionFragment);
        } finally {
            // the navigator opens one screen at a time until a result comes back
            callerFragment.onActivityResult(50002, Activity.RESULT_CANCELED, null);
        }
    }

    /**
     * A stock without a quote: its high/low chart builder gets the null quote, as the watchlist table row builds it.
     * The chart, in the full view and in the row's small 52-week view, still measures and draws.
     */
    @Test
    public void hiLoChartWithoutQuoteMeasuresAndDraws() {
        for (int mode : new int[]{0, 2}) {
            HiLoBarChart chart = new HiLoBarChart(RuntimeEnvironment.getApplication());
            new HiLoBarChartBuilder(null, MarketType.HONG_KONG).setSmallViewMode(mode)
                    .setRange(R.drawable.ico_pin_52wk_low, R.drawable.ico_pin_52wk_high)
                    .setPinDrawables(R.drawable.btn_quote_market_price).applyTo(chart);
            chart.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            chart.layout(0, 0, 1080, chart.getMeasuredHeight());
            chart.draw(new Canvas(Bitmap.createBitmap(1080, chart.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
            assertTrue(chart.getMeasuredHeight() > 0);
        }
    }
}
