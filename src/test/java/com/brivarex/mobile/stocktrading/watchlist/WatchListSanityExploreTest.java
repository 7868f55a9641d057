package com.brivarex.mobile.stocktrading.watchlist;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.search.activity.SearchActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.time.Duration;
import hk.com.hsbc.hsbchkeasyinvest.R;
import server.AppServer;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WatchListSanityExploreTest {
    @Test public void generalSearchSends() throws Exception {
        AppServer server = AppServer.start("user1", "password1");
        java.util.List<String> calls = new java.util.concurrent.CopyOnWriteArrayList<>();
        server.addHandler(call -> { calls.add(call.path); return false; });
        UserManager.getInstance().setUsername("user1"); UserManager.getInstance().setLoggedIn(true);
        try {
            SearchActivity a = Robolectric.buildActivity(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
            EditText et = a.findViewById(R.id.etSearchStockCode);
            System.out.println("ET " + et);
            if (et != null) et.setText("0005");
            for (int i = 0; i < 25; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20); }
            System.out.println("CALLS " + calls);
        } catch (Throwable t) { t.printStackTrace(System.out); }
        server.stop();
    }
}
