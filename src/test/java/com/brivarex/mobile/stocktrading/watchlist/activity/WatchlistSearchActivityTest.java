package com.brivarex.mobile.stocktrading.watchlist.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.watchlist.edit.WatchlistFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import hk.com.hsbc.hsbchkeasyinvest.R;
import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J24 (add from the list): the search screen as the landing screen opens it. The presenter first
 * looks up its watchlist by a raw SQL text made of hidden strings, finds none, and so ignores the
 * keywords typed: no search reaches the server and no row is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchlistSearchActivityTest {

    private AppServer server;
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppServer.start("user1", "password1");
        server.addHandler(call -> {
            calls.add(call.path);
            return false;
        });
        UserManager.getInstance().setUsername("user1");
        UserManager.getInstance().setLoggedIn(true);
    }

    @After
    public void tearDown() {
        UserManager.getInstance().clear();
        server.stop();
    }

    @Test
    public void searchStopsWithoutItsWatchlist() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatchlistSearchActivity.class)
                .putExtras(BundleFactory.pageIndexArgs(1));
        WatchlistSearchActivity activity = Robolectric.buildActivity(WatchlistSearchActivity.class, intent).setup().get();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertTrue(shown instanceof WatchlistFragment);

        EditText keyword = activity.findViewById(R.id.etSearchStockCode);
        keyword.setText("0005");
        // past the presenter's 30 ms debounce, then time for an answer
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(calls.toString(), calls.isEmpty());
        RecyclerView results = activity.findViewById(R.id.rvSearchListView);
        assertEquals(0, results.getAdapter().getItemCount());
    }
}
