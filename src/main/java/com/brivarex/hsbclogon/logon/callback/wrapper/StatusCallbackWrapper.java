/*
 * Keeps a single static wrapper around a VerifyApi; requestVerify forwards the user name, org id,
 * central code and listener as given, and release frees the delegate and clears the field.
 */
package com.brivarex.hsbclogon.logon.callback.wrapper;

import com.brivarex.hsbclogon.logon.callback.VerifyApi;

public class StatusCallbackWrapper implements VerifyApi {
    // instance of wrapper
    private static StatusCallbackWrapper callbackWrapper;
    // instance of the wrapped VerifyApi
    private VerifyApi pagesApi;

    private StatusCallbackWrapper(VerifyApi pagesApi) {
        this.pagesApi = pagesApi;
    }

    // wrap the existing VerifyApi with StatusCallbackWrapper. Singleton Pattern
    public static StatusCallbackWrapper wrap(VerifyApi pagesApi) {
        // Only the first call's VerifyApi is kept; after release a new wrap stores its argument
        // again.
        if (callbackWrapper == null) {
            callbackWrapper = new StatusCallbackWrapper(pagesApi);
        }
        return callbackWrapper;
    }

    @Override
    public void requestVerify(String userName, String orgId, String centralCode, VerifyListener callBack) {
        pagesApi.requestVerify(userName, orgId, centralCode, callBack);
    }

    @Override
    public void release() {
        if (pagesApi != null) {
            pagesApi.release();
            pagesApi = null;
        }
        callbackWrapper = null;
    }
}
