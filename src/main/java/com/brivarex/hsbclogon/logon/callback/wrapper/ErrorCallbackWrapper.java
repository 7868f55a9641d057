/*
 * Keeps a single static wrapper around a DetailApi, forwarding requestDetail to it until release
 * frees the delegate and resets the static field for the next wrap.
 */
package com.brivarex.hsbclogon.logon.callback.wrapper;

import com.brivarex.hsbclogon.logon.callback.DetailApi;

public class ErrorCallbackWrapper implements DetailApi{
    // instance of wrapper
    private static ErrorCallbackWrapper callbackWrapper;
    // instance of the wrapped DetailApi
    private DetailApi detailApiTypeWeb;

    private ErrorCallbackWrapper(DetailApi detailApiTypeWeb){
        this.detailApiTypeWeb = detailApiTypeWeb;
    }

    // wrap the existing DetailApi with ErrorCallbackWrapper. Singleton Pattern
    public static ErrorCallbackWrapper wrap( DetailApi detailApiTypeWeb) {
        // Later calls return this same instance whatever delegate they pass.
        if (callbackWrapper == null) {
            callbackWrapper = new ErrorCallbackWrapper(detailApiTypeWeb);
        }
        return callbackWrapper;
    }

    @Override
    public void requestDetail(DetailListener callBack) {
        // After release the delegate is null, so the request is dropped silently and the listener
        // is never called.
        if(detailApiTypeWeb == null)
            return;
        detailApiTypeWeb.requestDetail(callBack);
    }

    @Override
    public void release() {
        if(detailApiTypeWeb != null) {
            detailApiTypeWeb.release();
            detailApiTypeWeb = null;
        }
        callbackWrapper = null;
    }
}
