package com.brivarex.mobile.stocktrading.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.onboarding.activity.OnBoardingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.FdyyJv9r;
import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Insights page. Nothing in the tree starts it (NewsCondenseView keeps its
 * insight button hidden), so it is started as its own onCreate reads it: a market under the key
 * 7886. It asks for the onboarding first, because the push flag it checks is stored under another
 * hidden key (PreferenceStore 5265 / 5300); once the onboarding returns it loads the page, whose
 * address is a hidden string (7880).
 */
@RunWith(RobolectricTestRunner.class)
public class InSightWebViewActivityTest {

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
    public void onboardingThenThePageLoads() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InSightWebViewActivity.class)
                .putExtra(FdyyJv9r.CG8wOp4p(7886), MarketType.HONG_KONG);
        InSightWebViewActivity activity = Robolectric.buildActivity(InSightWebViewActivity.class, intent).setup().get();
        WebView page = activity.findViewById(R.id.webview);
        Intent onboarding = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnBoardingActivity.class.getName(), onboarding.getComponent().getClassName());
        assertNull(shadowOf(page).getLastLoadedUrl());

        shadowOf(activity).receiveResult(onboarding, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(page).getLastLoadedUrl());
    }
}
