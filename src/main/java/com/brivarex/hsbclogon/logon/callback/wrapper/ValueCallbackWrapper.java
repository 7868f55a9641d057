/*
 * Keeps one shared ContactApi wrapper in a static field; requestContact forwards the country code
 * and listener unchanged, and release frees the delegate and clears the field.
 */
package com.brivarex.hsbclogon.logon.callback.wrapper;

import com.brivarex.hsbclogon.logon.callback.ContactApi;

public class ValueCallbackWrapper implements ContactApi {
    // instance of wrapper
    private static ValueCallbackWrapper callbackWrapper;
    // instance of the wrapped ContactApi
    private ContactApi contactApiSGInd;

    private ValueCallbackWrapper(ContactApi contactApiSGInd){
        this.contactApiSGInd = contactApiSGInd;
    }

    // wrap the existing ContactApi with ValueCallbackWrapper. Singleton Pattern
    public static ValueCallbackWrapper wrap( ContactApi contactApiSGInd) {
        // Only the first ContactApi is stored; later wraps return that wrapper until release runs.
        if (callbackWrapper == null) {
            callbackWrapper = new ValueCallbackWrapper(contactApiSGInd);
        }
        return callbackWrapper;
    }

    @Override
    public void requestContact(String countryCode, ContactListener callBack) {
        // Needs release not to have run, since the delegate is then null.
        contactApiSGInd.requestContact(countryCode, callBack);
    }

    @Override
    public void release() {
        if(contactApiSGInd != null) {
            contactApiSGInd.release();
            contactApiSGInd = null;
        }
        callbackWrapper = null;
    }


};
