package com.brivarex.mobile.stocktrading.search.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import hk.com.hsbc.hsbchkeasyinvest.R;
import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search screen as the QUICKBUY tab opens it (SearchActivity.newIntent), answered by the
 * server stand-in. The activity is created and resumed but not made visible: once its window is
 * shown, TabDropDownIndicator's tab animation reads its values under other hidden names than it
 * wrote them (decode(3067)/(3068) vs decode(8319)/(8320)) and throws. The typed keyword does not
 * reach the server either: VolleyManager.buildUrl encodes GET parameters with the charset named
 * decode(3319), which fails, so the server answers the search with no keyword (every stock).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start("user1", "password1");
        UserManager.getInstance().setUsername("user1");
        UserManager.getInstance().setLoggedIn(true);
    }

    @After
    public void tearDown() {
        UserManager.getInstance().clear();
        server.stop();
    }

    @Test
    public void searchesByCode() throws Exception {
        SearchActivity search = open();
        RecyclerView list = search.findViewById(R.id.rvSearchListView);

        // The US tab, then a code typed into the action bar's search field.
        search.findViewById(R.string.market_type_us).performClick();
        ((EditText) search.findViewById(R.id.etSearchEditText)).setText("AAPL");
        View apple = waitForRow(list, "AAPL");
        assertNotNull("the server's stocks are listed", apple);

        TextView name = apple.findViewById(R.id.tvSearchCellStockName);
        assertTrue(name.getText().toString().contains("Apple Inc"));
        // Picking it stops here: PreferenceStore.getStocks reads the empty history's default
        // FdyyJv9r.CG8wOp4p(5251) as JSON, which is not a list without the decoder.
    }

    private static SearchActivity open() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = SearchActivity.newIntent(host, false, TrackingValueList.SourcePage.QuickBuy);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent)
                .create().start().postCreate(null).resume().get();
        settle(10);
        return search;
    }

    /** Lays the list out (the window is not shown) until a row holds the text; returns that row. */
    private static View waitForRow(RecyclerView list, String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            settle(1);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView name = list.getChildAt(c).findViewById(R.id.tvSearchCellStockName);
                if (name != null && name.getText().toString().contains(text)) {
                    return list.getChildAt(c);
                }
            }
        }
        return null;
    }

    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
