package com.brivarex.mobile.stocktrading;

import android.app.Application;
import android.os.Looper;

import com.brivarex.hsbclogon.logon.callback.IpCredentialApi;
import com.brivarex.hsbclogon.logon.callback.VerifyApi;
import com.brivarex.mobile.stocktrading.logon.support.LogonManager;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests against the server stand-in share: a listener that records the calls it gets,
 * the wait for those calls on the main looper, and the sign-on through LogonManager.
 */
public final class TestCalls {

    private TestCalls() {
    }

    /** A listener of that type that records each call under its method name, with its arguments. */
    @SuppressWarnings("unchecked")
    public static <T> T listener(Class<T> type, Map<String, Object[]> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : type.getName();
            }
            calls.put(method.getName(), args == null ? new Object[0] : args);
            return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
        });
    }

    /** Runs the main looper, 10 s at most, until one of the names is called; returns that call's arguments. */
    public static Object[] waitFor(Map<String, Object[]> calls, String... names) throws InterruptedException {
        waitUntil(() -> called(calls, names) != null);
        assertTrue(names[0] + " is called; calls: " + calls.keySet(), called(calls, names) != null);
        return called(calls, names);
    }

    /** Runs the main looper, 10 s at most, until done holds; returns whether it does. */
    public static boolean waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** LogonPresenter's first steps through LogonManager: the credentials, then the verification. */
    public static void signOn(Application app, String user, String password) throws InterruptedException {
        LogonManager manager = LogonManager.getInstance(app);
        Map<String, Object[]> calls = new ConcurrentHashMap<>();
        manager.requestAlert(user, password, listener(IpCredentialApi.AlertListener.class, calls));
        waitFor(calls, "onSuccess");
        calls.clear();
        manager.requestVerify(user, password, "device1", listener(VerifyApi.VerifyListener.class, calls));
        waitFor(calls, "onSuccess");
    }

    private static Object[] called(Map<String, Object[]> calls, String... names) {
        for (String name : names) {
            if (calls.containsKey(name)) {
                return calls.get(name);
            }
        }
        return null;
    }
}
