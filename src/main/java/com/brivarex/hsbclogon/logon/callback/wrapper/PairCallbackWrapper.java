/*
 * Keeps one shared TokenApi wrapper in a static field; requestToken passes the user name, password
 * and listener through unchanged until release frees the delegate and resets the field.
 */
package com.brivarex.hsbclogon.logon.callback.wrapper;

import com.brivarex.hsbclogon.logon.callback.TokenApi;

public class PairCallbackWrapper implements TokenApi{
    // instance of wrapper
    private static PairCallbackWrapper callbackWrapper;
    // instance of the wrapped TokenApi
    private TokenApi tokenApiTypeFile;

    private PairCallbackWrapper(TokenApi  tokenApiTypeFile){
        this.tokenApiTypeFile = tokenApiTypeFile;
    }

    // wrap the existing TokenApi with PairCallbackWrapper. Singleton Pattern
    public static PairCallbackWrapper wrap( TokenApi tokenApiTypeFile) {
        // The first delegate passed wins; later wraps return it until release sets the field back
        // to null.
        if (callbackWrapper == null) {
            callbackWrapper = new PairCallbackWrapper(tokenApiTypeFile);
        }
        return callbackWrapper;
    }

    @Override
    public void requestToken(String userName, String password, TokenListener callBack) {
        // Must not run after release, when the delegate is null.
        tokenApiTypeFile.requestToken(userName, password, callBack);
    }

    @Override
    public void release() {
        if(tokenApiTypeFile != null) {
            tokenApiTypeFile.release();
            tokenApiTypeFile = null;
        }
        callbackWrapper = null;
    }


}
