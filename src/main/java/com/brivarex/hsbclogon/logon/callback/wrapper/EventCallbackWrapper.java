/*
 * Wraps an AccountApi as one shared static instance; requestAccount passes straight through, and
 * release must come last, since it frees and nulls the delegate and clears the static field.
 */
package com.brivarex.hsbclogon.logon.callback.wrapper;

import com.brivarex.hsbclogon.logon.callback.AccountApi;

public class EventCallbackWrapper implements AccountApi{
    // instance of wrapper
    private static EventCallbackWrapper callbackWrapper;
    // instance of the wrapped AccountApi
    private AccountApi accountApiSecurity;

    private EventCallbackWrapper(AccountApi accountApiSecurity){
        this.accountApiSecurity = accountApiSecurity;
    }

    // wrap the existing AccountApi with EventCallbackWrapper. Singleton Pattern
    public static EventCallbackWrapper wrap( AccountApi accountApiSecurity) {
        if (callbackWrapper == null) {
            callbackWrapper = new EventCallbackWrapper(accountApiSecurity);
        }
        return callbackWrapper;
    }

    @Override
    public void requestAccount(AccountListener callBack) {
        // There is no null check here, so calling this on an instance after release throws a
        // NullPointerException.
        accountApiSecurity.requestAccount(callBack);
    }

    @Override
    public void release() {
        // The null check lets release run twice without freeing the delegate again.
        if(accountApiSecurity != null) {
            accountApiSecurity.release();
            accountApiSecurity = null;
        }
        callbackWrapper = null;
    }

}
