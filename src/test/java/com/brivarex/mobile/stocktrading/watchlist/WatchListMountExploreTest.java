package com.brivarex.mobile.stocktrading.watchlist;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.brivarex.mobile.stocktrading.general.entity.LeftButtonType;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.watchlist.activity.WatchListActivity;
import com.brivarex.mobile.stocktrading.watchlist.activity.WatchlistSearchActivity;
import com.brivarex.mobile.stocktrading.watchlist.edit.*;
import com.brivarex.mobile.stocktrading.watchlist.presenter.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hk.com.hsbc.hsbchkeasyinvest.R;
import server.AppServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WatchListMountExploreTest {
    private AppServer server;
    @Before public void setUp() throws Exception { System.setProperty("appserver.log", "true"); server = AppServer.start("user1", "password1"); UserManager.getInstance().setUsername("user1"); UserManager.getInstance().setLoggedIn(true); }
    @After public void tearDown() { UserManager.getInstance().clear(); server.stop(); }
    static void settle(int n) throws InterruptedException { for (int i = 0; i < n; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); } }

    static void report(String name, Throwable t) {
        Throwable c = t; while (c.getCause() != null) c = c.getCause();
        StringBuilder sb = new StringBuilder(name + " FAIL " + c);
        for (StackTraceElement e : c.getStackTrace()) if (e.getClassName().startsWith("com.brivarex")) { sb.append("\n   @ " + e); }
        System.out.println(sb);
    }

    WatchListActivity host() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WatchListActivity.class).putExtras(BundleFactory.watchListStockArgs(WatchListActivity.FragmentType.WatchListSelection, MarketType.HONG_KONG, null));
        WatchListActivity a = Robolectric.buildActivity(WatchListActivity.class, i).setup().visible().get();
        settle(10);
        return a;
    }

    @Test public void edit() throws Exception {
        try { WatchListActivity a = host(); WatchlistEditFragment f = new WatchlistEditFragment(); new EditWatchListPresenter(a, f, MarketType.HONG_KONG, 1, LeftButtonType.BACK);
            a.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, f).commitNow(); settle(20); System.out.println("edit OK"); } catch (Throwable t) { report("edit", t); }
    }
    @Test public void manageEdit() throws Exception {
        try { WatchListActivity a = host(); WatchListManageEditFragment f = new WatchListManageEditFragment(); new WatchListReorderPresenter(a, f, MarketType.HONG_KONG);
            a.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, f).commitNow(); settle(20); System.out.println("manageEdit OK"); } catch (Throwable t) { report("manageEdit", t); }
    }
    @Test public void search() throws Exception {
        try { Intent i = new Intent(RuntimeEnvironment.getApplication(), WatchlistSearchActivity.class).putExtras(BundleFactory.pageIndexArgs(1));
            WatchlistSearchActivity a = Robolectric.buildActivity(WatchlistSearchActivity.class, i).setup().visible().get(); settle(30);
            Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.main_container); System.out.println("search OK " + f);
            WatchListExploreTest.dump(f.getView(), "");
        } catch (Throwable t) { report("search", t); }
    }
    @Test public void selectionCreate() throws Exception {
        try { WatchListActivity a = host(); android.support.v7.widget.RecyclerView rv = a.findViewById(R.id.rvWatchList);
            System.out.println("sel items " + rv.getAdapter().getItemCount());
            rv.measure(0,0); rv.layout(0,0,1000,2000); settle(5);
            System.out.println("children " + rv.getChildCount());
            if (rv.getChildCount() > 0) { WatchListExploreTest.dump(rv.getChildAt(0), "  "); rv.getChildAt(0).performClick(); settle(20); }
            System.out.println("selectionCreate OK");
        } catch (Throwable t) { report("selectionCreate", t); }
    }
}
