package com.brivarex.mobile.stocktrading.logon.support;

import android.app.Application;

import com.brivarex.hsbclogon.logon.callback.IpCredentialApi;
import com.brivarex.hsbclogon.logon.callback.VerifyApi;
import com.brivarex.hsbclogon.logon.entity.LogonCommonRespond;
import com.brivarex.hsbclogon.logon.entity.OtpRespond;
import com.brivarex.hsbclogon.logon.volley.LogonBaseRequest;
import com.brivarex.hsbclogon.logon.volley.VolleyClient;
import com.brivarex.mobile.stocktrading.account.data.AccountListRepository;
import com.brivarex.mobile.stocktrading.account.data.source.AccountInfoPresenter;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import server.AppServer;

import static com.brivarex.mobile.stocktrading.TestCalls.listener;
import static com.brivarex.mobile.stocktrading.TestCalls.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The logon steps that LogonPresenter.logonWithCredentials and logonSecondStep send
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
        // Each logon step that posts a form sends it as a form, not under the progress message's text.
        List<String> types = new CopyOnWriteArrayList<>();
        server.addHandler(call -> {
            if (call.isPost() && !call.body.isEmpty()) {
                types.add(call.header("Content-Type"));
            }
            return false;
        });
        Map<String, Object[]> alert = alert("user1", "password1");
        assertEquals(LogonCommonRespond.StatusCode.Success, code(alert));

        Map<String, Object[]> verify = verify("user1", "password1");
        assertEquals(LogonCommonRespond.StatusCode.Success, code(verify));
        assertNotNull(((OtpRespond) verify.get("onSuccess")[0]).body.deviceToken);
        assertTrue(server.isSignedOn());

        // LogonPresenter.updateLogonStatus: the TP token, then the account load.
        Map<String, Object[]> token = new ConcurrentHashMap<>();
        manager.loginFlow(listener(VolleyClient.LoginCallback.class, token));
        waitFor(token, ANSWERS);
        assertEquals(LogonCommonRespond.StatusCode.Success, code(token));

        Map<String, Object[]> loaded = new ConcurrentHashMap<>();
        AccountListRepository.getInstance(RuntimeEnvironment.getApplication()).setListener(listener(AccountInfoPresenter.AccountInfoListener.class, loaded));
        waitFor(loaded, "onAccountsLoaded", "onFailure", "onResult");
        AccountList accounts = loaded.containsKey("onAccountsLoaded") ? (AccountList) loaded.get("onAccountsLoaded")[0] : null;
        assertNotNull(accounts);
        assertEquals(3, accounts.investmentAccountList.size());
        assertFalse(types.isEmpty());
        for (String type : types) {
            assertTrue(type, type.startsWith("application/x-www-form-urlencoded"));
        }
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Map<String, Object[]> alert = alert("user1", "wrong");
        assertEquals(LogonCommonRespond.StatusCode.E001, code(alert));
        assertNotNull(alert.get("onStatusError")[1]);

        Map<String, Object[]> verify = verify("user1", "wrong");
        assertEquals(LogonCommonRespond.StatusCode.E001, code(verify));
        assertNull(verify.get("onSuccess"));
        assertFalse(server.isSignedOn());
    }

    /**
     * A logon reply with the error key set but a body that does not map onto the logon error (its
     * status is an object): the step still ends on the error path (the app's logon error handler
     * answers onResult) instead of the reply crashing.
     */
    @Test
    public void unmappableErrorReplyEndsStepWithError() throws Exception {
        JsonObject unmappable = new JsonObject();
        unmappable.addProperty("code", "E001");
        JsonObject body = new JsonObject();
        body.add(LogonBaseRequest.errorKeys[0], unmappable);
        body.add("statusCode", unmappable);
        server.addHandler(call -> {
            if (!call.isPost()) {
                return false;
            }
            call.reply(200, body.toString());
            return true;
        });

        Map<String, Object[]> alert = alert("user1", "password1");
        assertTrue(alert.containsKey("onResult"));
        assertFalse(server.isSignedOn());
    }

    /** The calls that end a logon step. */
    private static final String[] ANSWERS = {"onSuccess", "onStatusError", "onApiError", "onResult", "onFailure"};

    private Map<String, Object[]> alert(String user, String password) throws InterruptedException {
        Map<String, Object[]> answer = new ConcurrentHashMap<>();
        manager.requestAlert(user, password, listener(IpCredentialApi.AlertListener.class, answer));
        waitFor(answer, ANSWERS);
        return answer;
    }

    private Map<String, Object[]> verify(String user, String password) throws InterruptedException {
        Map<String, Object[]> answer = new ConcurrentHashMap<>();
        manager.requestVerify(user, password, "device1", listener(VerifyApi.VerifyListener.class, answer));
        waitFor(answer, ANSWERS);
        return answer;
    }

    /** The status a step answered: its respond's on success (Success for the token's), else the status error's. */
    private static LogonCommonRespond.StatusCode code(Map<String, Object[]> answer) {
        Object[] success = answer.get("onSuccess");
        if (success != null) {
            return success.length == 0 ? LogonCommonRespond.StatusCode.Success : ((LogonCommonRespond) success[0]).getStatusCode();
        }
        Object[] error = answer.get("onStatusError");
        return error == null ? null : (LogonCommonRespond.StatusCode) error[0];
    }
}
