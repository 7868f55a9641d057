package com.brivarex.mobile.stocktrading.general.activity;

import android.content.Intent;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.TestCalls;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.logon.activity.LogonActivity;
import com.brivarex.mobile.stocktrading.logon.support.LogonManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * BaseActivity.handleRespond (log-off dialogs, error responses) logs out and clears
 * the local session; a time-out opens the time-out page, a server error the logon screen with the
 * sorry page on top. (The log-off dialog itself: MainActivityTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class LogOffTest {

    private AppServer server;
    private BaseActivity host;
    private LogonManager manager;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start("user1", "password1");
        TestCalls.signOn(RuntimeEnvironment.getApplication(), "user1", "password1");
        UserManager.getInstance().setUsername("user1");
        UserManager.getInstance().setLoggedIn(true);
        manager = LogonManager.getInstance(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(WebViewActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        UserManager.getInstance().clear();
        server.stop();
    }

    @Test
    public void sessionTimeOutOpensTimeOutPage() throws Exception {
        host.handleRespond(new HSBCRespond.ErrorResponse2(HSBCRespond.HSBCError.TIME_OUT));
        List<Intent> started = started(1);
        assertEquals(SorryActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertSessionCleared();
        assertFalse("the page returns here", host.isFinishing());
    }

    @Test
    public void serverErrorReturnsToLogonWithSorryPage() throws Exception {
        host.handleRespond(new HSBCRespond.ErrorResponse2(HSBCRespond.HSBCError.TP_DOWN));
        List<Intent> started = started(2);
        assertEquals(new HashSet<>(Arrays.asList(LogonActivity.class.getName(), SorryActivity.class.getName())),
                new HashSet<>(Arrays.asList(started.get(0).getComponent().getClassName(), started.get(1).getComponent().getClassName())));
        assertSessionCleared();
        assertTrue(host.isFinishing());
    }

    private void assertSessionCleared() {
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertEquals("", UserManager.getInstance().getUsername());
        assertNotSame("the manager is reset", manager, LogonManager.getInstance(RuntimeEnvironment.getApplication()));
    }

    private static List<Intent> started(int count) throws InterruptedException {
        List<Intent> intents = new ArrayList<>();
        TestCalls.waitUntil(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                intents.add(next);
            }
            return intents.size() >= count;
        });
        assertEquals(count, intents.size());
        return intents;
    }
}
