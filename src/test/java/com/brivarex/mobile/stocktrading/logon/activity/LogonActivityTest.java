package com.brivarex.mobile.stocktrading.logon.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.brivarex.hsbclogon.logon.entity.LogonCommonRespond;
import com.brivarex.mobile.stocktrading.general.activity.MainActivity;
import com.brivarex.mobile.stocktrading.general.activity.WebViewActivity;
import com.brivarex.mobile.stocktrading.url.UrlFactory;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.logon.fragment.LogonErrorFragment;
import com.brivarex.mobile.stocktrading.logon.fragment.LogonUsernameFragment;
import com.brivarex.mobile.stocktrading.logon.fragment.MemorableAnswerFragment;
import com.brivarex.mobile.stocktrading.logon.fragment.MoreMenuFragment;
import com.brivarex.mobile.stocktrading.logon.fragment.SecurityCodeFragment;
import com.brivarex.mobile.stocktrading.logon.fragment.SwitchableLogonFragment;
import com.brivarex.mobile.stocktrading.logon.support.LogonManager;
import com.brivarex.mobile.stocktrading.onboarding.activity.FirstLaunchAccountSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.FdyyJv9r;
import security.threat.StringDecoder;
import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 6 (J09, J11, J12, J14, J15, J17): logging on and off through the logon screens, as the
 * splash opens LogonActivity, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LogonActivityTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // The logon screens stop at hidden strings while the decoder stand-in returns numbers: the
        // buttons (BaseButtonLl) ask for their inflater under a hidden service name, and after the
        // security code the preset watchlists (hidden column names), the saved accounts (hidden
        // default) and the status message (hidden resource name) follow. Runs once decoded.
        assumeFalse("hidden strings are not decoded", "15269".equals(FdyyJv9r.CG8wOp4p(15269)));
        server = AppServer.start("user1", "password1");
    }

    @After
    public void tearDown() {
        LogonManager.getInstance(RuntimeEnvironment.getApplication()).reset();
        UserManager.getInstance().clear();
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void logsOnWithUsernameAnswerAndSecurityCode() throws Exception {
        LogonActivity activity = start();
        enterUsername(activity, "user1");
        assertTrue(waitUntil(() -> current(activity) instanceof MemorableAnswerFragment));

        View answerPage = current(activity).getView();
        ((EditText) answerPage.findViewById(R.id.etMemAnswer)).setText("answer1");
        answerPage.findViewById(R.id.bblVerify).performClick();
        assertTrue(waitUntil(() -> codePage(activity) != null));

        View codePage = codePage(activity).getView();
        ((EditText) codePage.findViewById(R.id.etSecurityCode)).setText("123456");
        codePage.findViewById(R.id.bblVerify).performClick();
        assertTrue(waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));

        // The user holds accounts in several markets: the code routes to the account setting.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FirstLaunchAccountSettingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(server.isSignedOn());
        assertTrue(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void unknownUsernameShowsErrorAndStaysOnLogon() throws Exception {
        LogonActivity activity = start();
        enterUsername(activity, "intruder");
        assertTrue(waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));

        Intent error = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogonErrorActivity.class.getName(), error.getComponent().getClassName());
        assertEquals(LogonCommonRespond.StatusCode.E001, error.getSerializableExtra(StringDecoder.decode(2528)));
        LogonErrorActivity errorScreen = Robolectric.buildActivity(LogonErrorActivity.class, error).setup().get();
        idle();
        assertTrue(errorScreen.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof LogonErrorFragment);
        idle();
        assertTrue(current(activity) instanceof LogonUsernameFragment);
        assertFalse(activity.isFinishing());
        assertFalse(server.isSignedOn());
    }

    @Test
    public void emptyUsernameIsNotSent() throws Exception {
        LogonActivity activity = start();
        EditText username = activity.findViewById(R.id.etUsername);
        View verify = activity.findViewById(R.id.bblVerify);
        username.setText("   ");
        assertFalse(verify.isEnabled());

        verify.performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llErrorMsg).getVisibility());
        assertFalse(activity.isLoading2());
        assertTrue(current(activity) instanceof LogonUsernameFragment);
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void moreMenuOpensTermsOfService() throws Exception {
        LogonActivity activity = start();
        activity.findViewById(R.id.ivActionBarRightButton).performClick();
        assertTrue(waitUntil(() -> moreMenu(activity) != null));

        RecyclerView items = moreMenu(activity).getView().findViewById(R.id.rvMore);
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 1080, 4000);
        items.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getExtras().toString().contains(UrlFactory.getTermsOfServiceUrl()));
    }

    @Test
    public void logOffReturnsToLogon() throws Exception {
        LogonActivity logon = start();
        enterUsername(logon, "user1");
        assertTrue(waitUntil(() -> current(logon) instanceof MemorableAnswerFragment));
        View answerPage = current(logon).getView();
        ((EditText) answerPage.findViewById(R.id.etMemAnswer)).setText("answer1");
        answerPage.findViewById(R.id.bblVerify).performClick();
        assertTrue(waitUntil(() -> codePage(logon) != null));
        View codePage = codePage(logon).getView();
        ((EditText) codePage.findViewById(R.id.etSecurityCode)).setText("123456");
        codePage.findViewById(R.id.bblVerify).performClick();
        assertTrue(waitUntil(() -> shadowOf(logon).peekNextStartedActivity() != null));
        shadowOf(logon).getNextStartedActivity();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.onBackPressed();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null));

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LogonActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    /** LogonActivity with the intent that the splash sends (its extras nested under one key). */
    private static LogonActivity start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogonActivity.class);
        intent.putExtra(StringDecoder.decode(10653), new Bundle());
        LogonActivity activity = Robolectric.buildActivity(LogonActivity.class, intent).setup().visible().get();
        idle();
        return activity;
    }

    private static void enterUsername(LogonActivity activity, String name) {
        ((EditText) activity.findViewById(R.id.etUsername)).setText(name);
        View verify = activity.findViewById(R.id.bblVerify);
        assertTrue(verify.isEnabled());
        verify.performClick();
    }

    private static Fragment current(LogonActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private static Fragment moreMenu(LogonActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MoreMenuFragment && fragment.getView() != null) {
                return fragment;
            }
        }
        return null;
    }

    private static Fragment codePage(LogonActivity activity) {
        Fragment page = current(activity);
        if (!(page instanceof SwitchableLogonFragment)) {
            return null;
        }
        Fragment child = page.getChildFragmentManager().findFragmentById(R.id.llLogonSwitchableContainer);
        return child instanceof SecurityCodeFragment ? child : null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Runs the main looper (animations and delayed posts included) until the condition holds, at most 15 s. */
    private static boolean waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 750; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
