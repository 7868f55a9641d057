package com.brivarex.mobile.stocktrading.logon.support;

import android.app.Application;
import android.os.Looper;

import com.brivarex.hsbclogon.logon.callback.IpCredentialApi;
import com.brivarex.hsbclogon.logon.callback.VerifyApi;
import com.brivarex.hsbclogon.logon.entity.LogonCommonRespond;
import com.brivarex.hsbclogon.logon.entity.MessageRespond;
import com.brivarex.hsbclogon.logon.entity.OtpRespond;
import com.brivarex.hsbclogon.logon.volley.VolleyClient;
import com.brivarex.mobile.stocktrading.account.data.AccountListRepository;
import com.brivarex.mobile.stocktrading.account.data.source.AccountInfoPresenter;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.hsbcnetwork.general.APIError;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 4: the logon steps that LogonPresenter.logonWithCredentials and logonSecondStep send
 * through the app's own LogonManager (a VolleyClient): the credentials (IpCredentialRequest) and
 * the verification (IpLogonRequest), with the right and with a wrong password; after the right
 * one, the trading platform's token (loginFlow) and the user's accounts (AccountListRepository).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogonManagerTest {

    private AppServer server;
    private LogonManager manager;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start("user1", "password1");
        manager = LogonManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rightPasswordSignsOn() throws Exception {
        Outcome alert = alert("user1", "password1");
        assertEquals(LogonCommonRespond.StatusCode.Success, alert.code);

        Outcome verify = verify("user1", "password1");
        assertEquals(LogonCommonRespond.StatusCode.Success, verify.code);
        assertNotNull(verify.otp.body.deviceToken);
        assertTrue(server.isSignedOn());

        // LogonPresenter.updateLogonStatus: the TP token, then the account load.
        final Outcome token = new Outcome();
        manager.loginFlow(new VolleyClient.LoginCallback() {
            @Override
            public void onSuccess() {
                token.code = LogonCommonRespond.StatusCode.Success;
                token.done = true;
            }

            @Override
            public void onNextStep() {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onStatusError(LogonCommonRespond.StatusCode code, String message) {
                token.code = code;
                token.done = true;
            }

            @Override
            public void onApiError(APIError apiError) {
                token.error = apiError;
                token.done = true;
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 response) {
                token.done = true;
            }

            @Override
            public void onFailure(String errorCode, String message) {
                token.done = true;
            }

            @Override
            public void onEnd() {
            }
        });
        waitFor(token);
        assertEquals(LogonCommonRespond.StatusCode.Success, token.code);

        final AtomicReference<AccountList> accounts = new AtomicReference<>();
        final Outcome loaded = new Outcome();
        AccountListRepository.getInstance(RuntimeEnvironment.getApplication()).setListener(new AccountInfoPresenter.AccountInfoListener() {
            @Override
            public void onAccountsLoaded(AccountList accountList) {
                accounts.set(accountList);
                loaded.done = true;
            }

            @Override
            public void onFailure(String message, String code) {
                loaded.message = message;
                loaded.done = true;
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 response) {
                loaded.done = true;
            }

            @Override
            public void onEnd() {
            }
        });
        waitFor(loaded);
        assertNotNull(accounts.get());
        assertEquals(3, accounts.get().investmentAccountList.size());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Outcome alert = alert("user1", "wrong");
        assertEquals(LogonCommonRespond.StatusCode.E001, alert.code);
        MessageRespond refused = new MessageRespond();
        refused.statusCode = LogonCommonRespond.StatusCode.E001;
        assertEquals(refused.getMessage(), alert.message);

        Outcome verify = verify("user1", "wrong");
        assertEquals(LogonCommonRespond.StatusCode.E001, verify.code);
        assertNull(verify.otp);
        assertFalse(server.isSignedOn());
    }

    static final class Outcome {
        volatile boolean done;
        LogonCommonRespond.StatusCode code;
        String message;
        OtpRespond otp;
        APIError error;
    }

    private Outcome alert(String user, String password) throws InterruptedException {
        final Outcome outcome = new Outcome();
        manager.requestAlert(user, password, new IpCredentialApi.AlertListener() {
            @Override
            public void onSuccess(MessageRespond respond) {
                outcome.code = respond.getStatusCode();
                outcome.done = true;
            }

            @Override
            public void onStatusError(LogonCommonRespond.StatusCode statusCode, String message) {
                outcome.code = statusCode;
                outcome.message = message;
                outcome.done = true;
            }

            @Override
            public void onApiError(APIError apiError) {
                outcome.error = apiError;
                outcome.done = true;
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 response) {
                outcome.done = true;
            }

            @Override
            public void onFailure(String errorCode, String message) {
                outcome.message = message;
                outcome.done = true;
            }

            @Override
            public void onEnd() {
            }
        });
        waitFor(outcome);
        return outcome;
    }

    private Outcome verify(String user, String password) throws InterruptedException {
        final Outcome outcome = new Outcome();
        manager.requestVerify(user, password, "device1", new VerifyApi.VerifyListener() {
            @Override
            public void onSuccess(OtpRespond respond) {
                outcome.code = respond.getStatusCode();
                outcome.otp = respond;
                outcome.done = true;
            }

            @Override
            public void onStatusError(LogonCommonRespond.StatusCode statusCode, String message, String title, String detail) {
                outcome.code = statusCode;
                outcome.message = message;
                outcome.done = true;
            }

            @Override
            public void onApiError(APIError apiError) {
                outcome.error = apiError;
                outcome.done = true;
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 response) {
                outcome.done = true;
            }

            @Override
            public void onFailure(String errorCode, String message) {
                outcome.message = message;
                outcome.done = true;
            }

            @Override
            public void onEnd() {
            }
        });
        waitFor(outcome);
        return outcome;
    }

    private static void waitFor(Outcome outcome) throws InterruptedException {
        for (int i = 0; i < 500 && !outcome.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no callback within 10 s", outcome.done);
    }
}
