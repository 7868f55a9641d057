/*
 * Keeps one shared wrapper around an IpCredentialRequest, passing requestCredential through with
 * its method, URL and alert listener.
 */
package com.brivarex.hsbclogon.logon.callback.wrapper;

import com.brivarex.hsbclogon.logon.callback.impl.IpCredentialRequest;
import com.brivarex.hsbclogon.logon.callback.IpCredentialApi;

public class ScopedCallbackWrapper implements IpCredentialApi{
    // instance of the callback wrapper
    private static ScopedCallbackWrapper callbackWrapper;
    // instance of the wrapped request
    private IpCredentialRequest request;

    private ScopedCallbackWrapper(IpCredentialRequest request){
        this.request = request;
    }

    // wrap the existing request with ScopedCallbackWrapper. Singleton pattern
    public static ScopedCallbackWrapper wrap( IpCredentialRequest http) {
        // The argument is used only when no instance exists.
        if (callbackWrapper == null) {
            callbackWrapper = new ScopedCallbackWrapper(http);
        }
        return callbackWrapper;
    }


    public void requestCredential(String method, String url, AlertListener alert) {
        request.requestCredential(method, url, alert);
    }

    public void release() {
        // The static field gates the work, so a repeat release with no wrap in between skips
        // request.release; the request field is kept rather than nulled.
        if(callbackWrapper != null) {
            callbackWrapper = null;
            request.release();
        }
    }

}
