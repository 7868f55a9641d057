package com.brivarex.mobile.stocktrading.general.activity;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.brivarex.mobile.stocktrading.general.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hk.com.hsbc.hsbchkeasyinvest.R;
import server.AppServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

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
    public void showsTabs() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 50; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertNotNull(f);
    }
}
