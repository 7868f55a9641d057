/*
 * Holds one shared PasswordApi wrapper in a static field, forwarding requestPassword with the org
 * id, last phone digits and listener until release frees the delegate and resets the field.
 */
package com.brivarex.hsbclogon.logon.callback.wrapper;

import com.brivarex.hsbclogon.logon.callback.PasswordApi;

public class ThreeKeyCallbackWrapper implements PasswordApi {
    // instance of wrapper
    private static ThreeKeyCallbackWrapper callbackWrapper;
    // instance of the wrapped PasswordApi
    private PasswordApi passwordApi;

    private ThreeKeyCallbackWrapper(PasswordApi passwordApi){
        this.passwordApi = passwordApi;
    }

    // wrap the existing PasswordApi with ThreeKeyCallbackWrapper. Singleton Pattern
    public static ThreeKeyCallbackWrapper wrap( PasswordApi passwordApi) {
        // Later wraps return this instance and ignore their argument.
        if (callbackWrapper == null) {
            callbackWrapper = new ThreeKeyCallbackWrapper(passwordApi);
        }
        return callbackWrapper;
    }

    @Override
    public void requestPassword(String orgId, String phoneNumberLastDigits, PasswordListener callBack) {
        // Once release has nulled the delegate, the request is dropped and the listener gets no
        // reply.
        if(passwordApi == null)
            return;
        passwordApi.requestPassword(orgId, phoneNumberLastDigits, callBack);
    }

    @Override
    public void release() {
        if(passwordApi != null) {
            passwordApi.release();
            passwordApi = null;
        }
        callbackWrapper = null;
    }
}
