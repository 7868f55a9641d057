/*
 * Wraps a ConfirmApi as one static shared instance: requestConfirm passes the listener to the
 * delegate, and release frees the delegate and clears the field so wrap can build a new wrapper.
 */
package com.brivarex.hsbclogon.logon.callback.wrapper;

import com.brivarex.hsbclogon.logon.callback.ConfirmApi;

public class ShutdownCallbackWrapper implements ConfirmApi{
    // instance of wrapper
    private static ShutdownCallbackWrapper callbackWrapper;
    // instance of the wrapped ConfirmApi
    private ConfirmApi passwordApiTypeFile;

    private ShutdownCallbackWrapper( ConfirmApi passwordApiTypeFile){
        this.passwordApiTypeFile = passwordApiTypeFile;
    }

    // wrap the existing ConfirmApi with ShutdownCallbackWrapper. Singleton Pattern
    public static ShutdownCallbackWrapper wrap( ConfirmApi passwordApiTypeFile) {
        // A delegate passed to a later wrap is ignored while an instance exists.
        if (callbackWrapper == null) {
            callbackWrapper = new ShutdownCallbackWrapper(passwordApiTypeFile);
        }
        return callbackWrapper;
    }


    @Override
    public void requestConfirm(ConfirmListener callBack) {
        // Relies on release not having run, since the delegate is then null.
        passwordApiTypeFile.requestConfirm(callBack);
    }

    @Override
    public void release() {
        if(passwordApiTypeFile != null) {
            passwordApiTypeFile.release();
            passwordApiTypeFile = null;
        }
        callbackWrapper = null;
    }
}
