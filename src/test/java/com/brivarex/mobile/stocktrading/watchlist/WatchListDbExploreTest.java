package com.brivarex.mobile.stocktrading.watchlist;

import com.brivarex.mobile.stocktrading.general.engine.database.DatabaseInitializer;
import com.brivarex.mobile.stocktrading.general.engine.database.IDatabaseHelper;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.SelectWatchListData;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.UserDefaultWatchListData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class WatchListDbExploreTest {
    @Test
    public void explore() throws Exception {
        android.content.Context c = RuntimeEnvironment.getApplication();
        UserManager.getInstance().setUsername("user1");
        System.out.println("markets " + java.util.Arrays.toString(MarketType.getAvailableMarkets()));
        try { DatabaseInitializer.insertPresetWatchlists(c); } catch (Throwable t) { t.printStackTrace(System.out); }
        IDatabaseHelper h = DatabaseInitializer.getHelper(c);
        System.out.println("SWL " + h.rawQuery(SelectWatchListData.class, "select * from SelectWatchListData"));
        System.out.println("UDWL " + h.rawQuery(UserDefaultWatchListData.class, "select * from UserDefaultWatchListData"));
        HashMap<String, Object> q = new HashMap<>(); q.put("999", 1);
        try { System.out.println("Q " + h.query("x", q, SelectWatchListData.class)); } catch (Throwable t) { t.printStackTrace(System.out); }
        try { System.out.println("C " + h.count("x", q, SelectWatchListData.class)); } catch (Throwable t) { t.printStackTrace(System.out); }
    }
}
