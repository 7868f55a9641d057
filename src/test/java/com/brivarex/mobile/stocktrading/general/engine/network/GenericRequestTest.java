package com.brivarex.mobile.stocktrading.general.engine.network;

import android.app.Application;
import android.os.Looper;

import com.brivarex.hsbcnetwork.general.APIError;
import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.hsbcnetwork.general.NetworkModule;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.hsbcnetwork.volley.HSBCStringRequestBuilder;
import com.brivarex.hsbcnetwork.volley.VolleyRequestMethod;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.MaintenanceConfig;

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
 * A GenericRequest built with the app's own ApiModules goes through the real
 * VolleyManager queue (NetworkHelper.getRequestQueue) to the local server, and its success and
 * error callbacks reach the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GenericRequestTest {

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
    public void successAndErrorReachTheCaller() throws Exception {
        server.setMaintenance(true);
        Result<MaintenanceConfig> status = send(new ContentServiceModule(ApiAction.ContentServiceSystemStatus.toString()),
                MaintenanceConfig.class);
        assertNull(status.error.get());
        assertTrue(status.success.get().isMaintenance());

        server.setMaintenance(false);
        status = send(new ContentServiceModule(ApiAction.ContentServiceSystemStatus.toString()), MaintenanceConfig.class);
        assertFalse(status.success.get().isMaintenance());

        // Nobody has logged on, so the account service refuses.
        Result<AccountList> accounts = send(new StockApiModule(ApiAction.Account.toString(), APIModule.Target.Account, true),
                AccountList.class);
        assertNull(accounts.success.get());
        assertNotNull(accounts.error.get());
        assertEquals(401, accounts.error.get().getStatusCode());
        assertEquals("401", accounts.error.get().getErrorInfo().getErrorCode());
    }

    static final class Result<T> {
        final AtomicReference<T> success = new AtomicReference<>();
        final AtomicReference<APIError> error = new AtomicReference<>();
        volatile boolean done;
    }

    private <T> Result<T> send(APIModule module, Class<T> type) throws InterruptedException {
        final Result<T> result = new Result<>();
        GenericRequest<T, ErrorResponse> request = new GenericRequest<T, ErrorResponse>(type, ErrorResponse.class) {
            @Override
            public void onSuccess(T response) {
                result.success.set(response);
                result.done = true;
            }

            @Override
            public void onApiError(APIError error) {
                result.error.set(error);
                result.done = true;
            }

            @Override
            public void onRespondError(HSBCRespond.ErrorResponse2 error) {
                result.done = true;
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete() {
            }
        };
        Application app = RuntimeEnvironment.getApplication();
        NetworkModule queue = NetworkHelper.getRequestQueue(app);
        String tag = module.getPath();
        queue.addRequest(new HSBCStringRequestBuilder()
                .setBodyContentType(module.getBodyContentType())
                .setMethod(VolleyRequestMethod.GET)
                .setModule(module)
                .setListener(request)
                .setErrorListener(request)
                .setErrorHandler(queue.getErrorHandler(tag))
                .setTagName(tag));
        waitFor(result);
        return result;
    }

    static void waitFor(Object result) throws InterruptedException {
        for (int i = 0; i < 500 && !((Result<?>) result).done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no callback within 10 s", ((Result<?>) result).done);
    }
}
