/*
 * Holds one shared LogonApi wrapper in a static field; requestLogon forwards the callback name and
 * listener unchanged, and release frees the delegate, nulls it and clears the field.
 */
package com.brivarex.hsbclogon.logon.callback.wrapper;

import com.brivarex.hsbclogon.logon.callback.LogonApi;

public class SessionCallbackWrapper implements LogonApi{
    // instance of wrapper
    private static SessionCallbackWrapper callbackWrapper;
    // instance of the wrapped LogonApi
    private LogonApi sessionCallback;

    private SessionCallbackWrapper(LogonApi sessionCallback){
        this.sessionCallback = sessionCallback;
    }

    // wrap the existing LogonApi with SessionCallbackWrapper. Singleton Pattern
    public static SessionCallbackWrapper wrap( LogonApi sessionCallback) {
        // Later wraps get this same instance, and their delegate goes unused until release resets
        // the field.
        if (callbackWrapper == null) {
            callbackWrapper = new SessionCallbackWrapper(sessionCallback);
        }
        return callbackWrapper;
    }

    @Override
    public void requestLogon(String callbackName, LogonListener callback) {
        // Throws a NullPointerException if called on this instance after release.
        sessionCallback.requestLogon(callbackName, callback);
    }

    @Override
    public void release() {
        if(sessionCallback != null) {
            sessionCallback.release();
            sessionCallback = null;
        }
        callbackWrapper = null;
    }
}
