/*
 * Holds one shared wrapper around a SessionApi; release is the only call forwarded here, and it
 * frees the delegate, nulls it and clears the static field.
 */
package com.brivarex.hsbclogon.logon.callback.wrapper;

import com.brivarex.hsbclogon.logon.callback.SessionApi;

public class KeyedCallbackWrapper implements SessionApi{
    // instance of wrapper
    private static KeyedCallbackWrapper callbackWrapper;
    // instance of the wrapped SessionApi
    private SessionApi sessionApiSGInd;

    private KeyedCallbackWrapper(SessionApi  sessionApiSGInd){
        this.sessionApiSGInd = sessionApiSGInd;
    }

    // wrap the existing SessionApi with KeyedCallbackWrapper. Singleton Pattern
    public static KeyedCallbackWrapper wrap( SessionApi sessionApiSGInd) {
        // A second wrap before release returns the first wrapper and drops the new SessionApi
        // argument.
        if (callbackWrapper == null) {
            callbackWrapper = new KeyedCallbackWrapper(sessionApiSGInd);
        }
        return callbackWrapper;
    }

    @Override
    public void release() {
        if(sessionApiSGInd != null) {
            sessionApiSGInd.release();
            sessionApiSGInd = null;
        }
        // Clearing the field last lets the next wrap create a new instance.
        callbackWrapper = null;
    }
}
