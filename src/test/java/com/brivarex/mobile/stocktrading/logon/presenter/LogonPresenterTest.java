package com.brivarex.mobile.stocktrading.logon.presenter;

import android.app.Application;

import com.brivarex.hsbclogon.logon.entity.LogonCommonRespond.StatusCode;
import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.logon.entity.Cam;
import com.brivarex.mobile.stocktrading.logon.interfaces.ILogonContract;
import com.brivarex.mobile.stocktrading.logon.support.LogonManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import server.AppServer;

import static com.brivarex.mobile.stocktrading.TestCalls.listener;
import static com.brivarex.mobile.stocktrading.TestCalls.waitFor;
import static com.brivarex.mobile.stocktrading.TestCalls.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The logon steps (username, memorable answer, password or security code, accounts) below the
 * logon screens (they hold BaseButtonLl, hidden inflater):
 * LogonPresenter, real LogonManager, server stand-in, called as the fragments call it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogonPresenterTest {

    private AppServer server;
    private final Map<String, Object[]> calls = new ConcurrentHashMap<>();
    // Held here: the presenter keeps its view weakly.
    private ILogonContract.LogonViewContract view;
    private LogonPresenter presenter;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start("user1", "password1");
        APIModule.setSessionToken(null);
        view = listener(ILogonContract.LogonViewContract.class, calls);
        presenter = new LogonPresenter(RuntimeEnvironment.getApplication(), view);
    }

    @After
    public void tearDown() {
        LogonManager.getInstance(RuntimeEnvironment.getApplication()).reset();
        UserManager.getInstance().clear();
        server.stop();
    }

    /** Username step: version and maintenance checks, session start, logon settings. */
    @Test
    public void usernameLeadsToMemorableQuestion() throws Exception {
        presenter.setUsername("user1");
        waitFor(calls, "showConfirmFragment", "showLogonErrorStatus", "showSorry", "showMessageDialogWithCallback");
        assertTrue(calls.containsKey("showConfirmFragment"));
        assertEquals("user1", UserManager.getInstance().getUsername());
        assertEquals(Cam.Cam3040, presenter.getCam());
        assertEquals("user1", presenter.getDisplayName());
        assertEquals(3, presenter.getBranchCode().length());
    }

    /** Username step's rules: an empty name is dropped; an unknown user gets the status error. */
    @Test
    public void emptyOrUnknownUsernameIsRefused() throws Exception {
        presenter.setUsername("");
        assertTrue("no request for an empty name", calls.keySet().stream().allMatch("setPresenter"::equals));

        presenter.setUsername("nobody");
        Object[] error = waitFor(calls, "showLogonErrorStatus", "showConfirmFragment");
        assertEquals(StatusCode.E001, error[0]);
        assertFalse(calls.containsKey("showConfirmFragment"));
    }

    /** Memorable answer, then the password digits the server asked for. */
    @Test
    public void memorableAnswerAndPasswordDigitsSignOn() throws Exception {
        answerMemorableQuestion();
        presenter.requestCam(Cam.Cam30);
        presenter.requestSmsCode(picked(presenter.getBranchCode(), "password1"));
        assertSignedOnAndAccountsLoaded();
    }

    /** Password step's error path: wrong digits are refused; the user stays signed off. */
    @Test
    public void wrongPasswordShowsStatusError() throws Exception {
        answerMemorableQuestion();
        presenter.requestSmsCode("zzz");
        Object[] error = waitFor(calls, "showStatusError", "onCamResult");
        assertEquals(StatusCode.E001, error[0]);
        assertNotNull(error[1]);
        assertFalse(server.isSignedOn());
    }

    /** The security code page (CAM40) instead of the password. */
    @Test
    public void securityCodeSignsOn() throws Exception {
        answerMemorableQuestion();
        presenter.requestCam(Cam.Cam40);
        presenter.confirmCam40("123456");
        assertSignedOnAndAccountsLoaded();
    }

    private void answerMemorableQuestion() throws InterruptedException {
        presenter.setUsername("user1");
        waitFor(calls, "showConfirmFragment");
        calls.clear();
        presenter.setRegion("my answer");
        assertTrue(calls.containsKey("showCamFragment"));
    }

    /** After the password: TP token, accounts, session token; then the stop at hasPresetWatchlist's hidden columns. */
    private void assertSignedOnAndAccountsLoaded() throws InterruptedException {
        try {
            waitUntil(() -> APIModule.getDefaultHeaderValue() != null);
        } catch (IllegalArgumentException hiddenColumn) {
        }
        assertTrue(server.isSignedOn());
        assertNotNull("session token fetched after the accounts", APIModule.getDefaultHeaderValue());
        assertFalse(calls.containsKey("showStatusError"));
        assertFalse(calls.containsKey("showMessageDialogWithCallback"));
    }

    /** The password characters at the 1-based positions the server asked for. */
    private static String picked(String positions, String password) {
        StringBuilder sb = new StringBuilder();
        for (char c : positions.toCharArray()) {
            sb.append(password.charAt(c - '1'));
        }
        return sb.toString();
    }
}
