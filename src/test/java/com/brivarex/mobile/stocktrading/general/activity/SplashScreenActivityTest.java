package com.brivarex.mobile.stocktrading.general.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.general.entity.SorryType;
import com.brivarex.mobile.stocktrading.general.helper.rasp.RaspErrorType;
import com.brivarex.mobile.stocktrading.general.helper.rasp.RaspMonitor;
import com.brivarex.mobile.stocktrading.general.interfaces.TapJackingGuard;
import com.brivarex.mobile.stocktrading.logon.activity.LogonActivity;
import com.brivarex.mobile.stocktrading.logon.fragment.LogonTermsFragment;
import com.brivarex.mobile.stocktrading.logon.fragment.LogonWebFragment;
import com.brivarex.mobile.stocktrading.onboarding.activity.OnBoardingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.NativeSide;
import security.threat.ThreatType;
import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: the splash's checks (version, app switch, maintenance, protection), the terms
 * screens, the onboarding and the way on to the logon screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // The monitor is a process-wide singleton: start every test with a fresh one.
        RaspMonitor.getInstance().destroy();
        NativeSide.reset();
        server = AppServer.start("user1", "password1");
    }

    @After
    public void tearDown() {
        server.stop();
        NativeSide.reset();
        RaspMonitor.getInstance().destroy();
    }

    @Test
    public void firstStartAcceptsTermsAndReachesLogon() throws Exception {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();

        // The checks pass, then the EULA is shown. Robolectric's WebView runs no page, so the test
        // does what the page's agree link does (whose scheme is a hidden string): it calls the
        // presenter. (Every start is a first start here: AppPreferences writes and reads the
        // "accepted" flags under different hidden keys.)
        assertTrue(waitUntil(() -> shown(splash.get()) instanceof LogonWebFragment));
        ((LogonWebFragment) shown(splash.get())).getPresenter3().onAgree();

        // Then the important notes: agree switch on, then accept.
        assertTrue(waitUntil(() -> shown(splash.get()) != null && shown(splash.get()).getClass() == LogonTermsFragment.class));
        LogonTermsFragment notes = (LogonTermsFragment) shown(splash.get());
        notes.getPresenter3().setAgreed(true);
        notes.getPresenter3().onAgree();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next.getComponent().getClassName().equals(OnBoardingActivity.class.getName())) {
            // The walkthrough (once per process). Its type travels under another hidden key than
            // the one OnBoardingActivity reads, so it finishes in onCreate; the splash goes on.
            ActivityController<OnBoardingActivity> onBoarding = Robolectric.buildActivity(OnBoardingActivity.class, next).create();
            assertTrue(onBoarding.get().isFinishing());
            shadowOf(splash.get()).receiveResult(next, shadowOf(onBoarding.get()).getResultCode(), shadowOf(onBoarding.get()).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(LogonActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void notesAreNotAcceptedWithoutTheAgreeSwitch() throws Exception {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertTrue(waitUntil(() -> shown(splash.get()) instanceof LogonWebFragment));
        ((LogonWebFragment) shown(splash.get())).getPresenter3().onAgree();
        assertTrue(waitUntil(() -> shown(splash.get()) != null && shown(splash.get()).getClass() == LogonTermsFragment.class));

        ((LogonTermsFragment) shown(splash.get())).getPresenter3().onAgree();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LogonTermsFragment.class, shown(splash.get()).getClass());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void maintenanceOpensSorryScreen() throws Exception {
        server.setMaintenance(true);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        assertTrue(waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SorryActivity.class.getName(), next.getComponent().getClassName());

        // SorryActivity reads its extras under other hidden keys than BundleFactory writes, so the
        // check stops at the intent: it carries the maintenance type.
        assertTrue(next.getExtras().keySet().stream().anyMatch(key -> next.getExtras().get(key) == SorryType.MAINTENANCE));
        // The chain waits for the sorry screen: no terms are shown behind it.
        assertNull(shown(splash));
    }

    @Test
    public void detectedThreatOpensProtectionErrorScreen() throws Exception {
        NativeSide.setThreat(ThreatType.ROOTING, true);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        assertTrue(waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RaspErrorActivity.class.getName(), next.getComponent().getClassName());

        // RaspErrorActivity reads the type under another hidden key than createIntent writes, so
        // the check stops at the intent: it carries the rooting error and clears the task.
        assertEquals(RaspErrorType.ERROR_ROOTED, next.getExtras().get(next.getExtras().keySet().iterator().next()));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The start stops: neither the terms nor the logon screen follow.
        assertNull(shown(splash));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void tapJackingGuardPassesOrdinaryTouches() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        View root = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(root instanceof TapJackingGuard);
        assertTrue(root.getFilterTouchesWhenObscured());

        // A touch on an uncovered window is delivered and raises no warning. (The warning for an
        // obscured touch can't be built here: its BaseButtonLl asks getSystemService for the
        // inflater under a hidden name.)
        Dialog before = ShadowDialog.getLatestDialog();
        long now = SystemClock.uptimeMillis();
        MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertTrue(root.onFilterTouchEventForSecurity(touch));
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    private static Fragment shown(Activity activity) {
        return ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Runs the main looper (its clock too) while the server stand-in answers, until the condition holds. */
    private static boolean waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
