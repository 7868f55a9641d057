package com.brivarex.mobile.stocktrading;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivarex.hsbcnetwork.volley.VolleyManager;
import com.brivarex.mobile.stocktrading.general.engine.database.DAODatabaseHelper;
import com.brivarex.mobile.stocktrading.general.engine.database.DatabaseInitializer;
import com.brivarex.mobile.stocktrading.general.engine.network.NetworkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StockTradingApplicationTest {

    @Test
    public void startCreatesTablesAndRequestQueue() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The start itself created the request queue, before anything here asks for it.
        java.lang.reflect.Field queue = VolleyManager.class.getDeclaredField("instance");
        queue.setAccessible(true);
        assertNotNull(queue.get(null));

        assertTrue(app instanceof StockTradingApplication);

        SQLiteDatabase db = ((DAODatabaseHelper) DatabaseInitializer.getHelper(app)).getReadableDatabase();
        Set<String> tables = new HashSet<>();
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[]{"table"})) {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0).toLowerCase());
            }
        }
        assertTrue(tables.toString(), tables.contains("watchlistdata"));
        assertTrue(tables.toString(), tables.contains("selectwatchlistdata"));
        assertTrue(tables.toString(), tables.contains("userdefaultwatchlistdata"));
        assertTrue(tables.toString(), tables.contains("customerinputpurchaseprice"));

        assertSame(queue.get(null), NetworkHelper.getRequestQueue(app));
    }
}
