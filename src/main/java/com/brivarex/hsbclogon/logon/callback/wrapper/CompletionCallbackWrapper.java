/*
 * Holds one shared wrapper around a RecoveryApi in a static field: wrap builds it from the first
 * delegate, requestRecovery forwards to that delegate, and release frees the delegate and clears
 * the field so the next wrap starts afresh.
 */
package com.brivarex.hsbclogon.logon.callback.wrapper;

import com.brivarex.hsbclogon.logon.callback.RecoveryApi;

public class CompletionCallbackWrapper implements RecoveryApi {
    // instance of wrapper
    private static CompletionCallbackWrapper callbackWrapper;
    // instance of the wrapped RecoveryApi
    private RecoveryApi forgotPasswordApi;

    private CompletionCallbackWrapper(RecoveryApi forgotPasswordApi){
        this.forgotPasswordApi = forgotPasswordApi;
    }

    // wrap the existing RecoveryApi with CompletionCallbackWrapper. Singleton Pattern
    public static CompletionCallbackWrapper wrap( RecoveryApi forgotPasswordApi) {
        // Once the instance exists the argument is ignored, so a new delegate only takes hold
        // after release.
        if (callbackWrapper == null) {
            callbackWrapper = new CompletionCallbackWrapper(forgotPasswordApi);
        }
        return callbackWrapper;
    }

    @Override
    public void requestRecovery(RecoveryListener callBack) {
        forgotPasswordApi.requestRecovery(callBack);
    }

    @Override
    public void release() {
        if(forgotPasswordApi != null) {
            forgotPasswordApi.release();
            forgotPasswordApi = null;
        }
        callbackWrapper = null;
    }
}
