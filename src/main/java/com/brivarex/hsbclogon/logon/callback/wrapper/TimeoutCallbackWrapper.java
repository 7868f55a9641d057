package com.brivarex.hsbclogon.logon.callback.wrapper;

import com.brivarex.hsbclogon.logon.callback.LogoutApi;

/**
 * One process-wide wrapper; logout calls go to the LogoutApi given to the first wrap.
 */
public class TimeoutCallbackWrapper implements LogoutApi{
    // instance of the callback wrapper
    private static TimeoutCallbackWrapper callbackWrapper;
    // instance of the wrapped LogoutApi
    private LogoutApi Request;

    private TimeoutCallbackWrapper(LogoutApi request){
        Request = request;
    }

    // wrap the existing LogoutApi with TimeoutCallbackWrapper. Singleton pattern
    public static TimeoutCallbackWrapper wrap( LogoutApi request) {
        // Later calls return the existing wrapper and ignore their argument until release.
        if (callbackWrapper == null) {
            callbackWrapper = new TimeoutCallbackWrapper(request);
        }
        return callbackWrapper;
    }

    // forward to the wrapped LogoutApi
    @Override
    public void requestLogout(LogoutListener callBack) {
        Request.requestLogout(callBack);
    }

    @Override
    public void release() {
        if(Request != null) {
            Request.release();
            Request = null;
        }
        // Reset unconditionally so the next wrap creates a fresh wrapper.
        callbackWrapper = null;
    }
}
