/*
 * Wraps a CredentialApi as one shared static instance: requestCredentials hands its user name, org
 * id and listener to the delegate unchanged, and release frees the delegate and clears the static
 * field.
 */
package com.brivarex.hsbclogon.logon.callback.wrapper;

import com.brivarex.hsbclogon.logon.callback.CredentialApi;

public class NamedCallbackWrapper implements CredentialApi{
    // instance of wrapper
    private static NamedCallbackWrapper callbackWrapper;
    // instance of the wrapped CredentialApi
    private CredentialApi CredentialApi;

    private NamedCallbackWrapper(CredentialApi CredentialApi){
        this.CredentialApi = CredentialApi;
    }

    // wrap the existing CredentialApi with NamedCallbackWrapper. Singleton Pattern
    public static NamedCallbackWrapper wrap( CredentialApi CredentialApi) {
        if (callbackWrapper == null) {
            callbackWrapper = new NamedCallbackWrapper(CredentialApi);
        }
        return callbackWrapper;
    }

    @Override
    public void requestCredentials(String userName, String orgId, CredentialListener callBack) {
        // CredentialApi here names the field, not the type, because Java picks a variable over a
        // type of the same name; it is null after release.
        CredentialApi.requestCredentials(userName, orgId, callBack);
    }

    @Override
    public void release() {
        if(CredentialApi != null) {
            CredentialApi.release();
            CredentialApi = null;
        }
        callbackWrapper = null;
    }


}
