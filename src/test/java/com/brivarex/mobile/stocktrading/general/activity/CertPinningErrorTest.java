package com.brivarex.mobile.stocktrading.general.activity;

import android.content.Intent;
import android.os.Looper;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.TestCalls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;
import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A pinning error as the network layer reports it (ErrorResponse2 SSL_CERT_PINNING,
 * the object DefaultErrorProcessor hands on for an SSLHandshakeException) given to
 * tagged by VolleyClient, given to BaseActivity.handleRespond logs out, finishes the task and starts CertPinningErrorActivity.
 * The screen's extras are written under decode(13451/13452) and read under decode(12938/12939)
 * (hidden strings), so the screen opened from that intent shows its fragment (quit button) with
 * no title or content; the texts are not asserted.
 */
@RunWith(RobolectricTestRunner.class)
public class CertPinningErrorTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start("user1", "password1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pinningErrorOpensCertPinningScreen() throws Exception {
        BaseActivity host = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        HSBCRespond.ErrorResponse2 error = new HSBCRespond.ErrorResponse2(HSBCRespond.HSBCError.SSL_CERT_PINNING);
        // VolleyClient tags each respond error with its request before handing it on.
        error.tag = StringDecoder.decode(12877);
        host.handleRespond(error);

        Intent[] started = new Intent[1];
        TestCalls.waitUntil(() -> started[0] != null || (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull("an activity is started", started[0]);
        assertEquals(CertPinningErrorActivity.class.getName(), started[0].getComponent().getClassName());
        assertTrue("the task is finished", host.isFinishing());

        CertPinningErrorActivity screen = Robolectric.buildActivity(CertPinningErrorActivity.class, started[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the error screen's quit button", screen.findViewById(R.id.btnQuitApp));
    }
}
