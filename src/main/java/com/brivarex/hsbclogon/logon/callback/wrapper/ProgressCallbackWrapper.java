/*
 * Wraps a StatusApi in a single static instance that forwards requestStatus, and release frees the
 * delegate before clearing the field so the next wrap builds a fresh wrapper.
 */
package com.brivarex.hsbclogon.logon.callback.wrapper;

import com.brivarex.hsbclogon.logon.callback.StatusApi;

public class ProgressCallbackWrapper implements StatusApi {
    // instance of wrapper
    private static ProgressCallbackWrapper callbackWrapper;
    // instance of the wrapped StatusApi
    private StatusApi statusApiTypeWeb;

    private ProgressCallbackWrapper(StatusApi statusApiTypeWeb) {
        this.statusApiTypeWeb = statusApiTypeWeb;
    }

    // wrap the existing StatusApi with ProgressCallbackWrapper. Singleton Pattern
    public static ProgressCallbackWrapper wrap(StatusApi statusApiTypeWeb) {
        if (callbackWrapper == null) {
            callbackWrapper = new ProgressCallbackWrapper(statusApiTypeWeb);
        }
        return callbackWrapper;
    }

    @Override
    public void requestStatus(StatusListener callBack) {
        // There is no null check, so after release this throws a NullPointerException instead of
        // reaching the listener.
        statusApiTypeWeb.requestStatus(callBack);
    }

    @Override
    public void release() {
        // Guarding on null means a repeated release does not free the delegate twice.
        if (statusApiTypeWeb != null) {
            statusApiTypeWeb.release();
            statusApiTypeWeb = null;
        }
        callbackWrapper = null;
    }
}
