/*
 * Wraps a ProfileApi in one static shared instance; requestProfile passes the listener straight
 * through, and release frees the delegate, nulls it and clears the static field.
 */
package com.brivarex.hsbclogon.logon.callback.wrapper;

import com.brivarex.hsbclogon.logon.callback.ProfileApi;

public class TwoKeyCallbackWrapper implements ProfileApi{
    // instance of wrapper
    private static TwoKeyCallbackWrapper callbackWrapper;
    // instance of the wrapped ProfileApi
    private ProfileApi profileApiTypePush;

    private TwoKeyCallbackWrapper(ProfileApi profileApiTypePush){
        this.profileApiTypePush = profileApiTypePush;
    }

    // wrap the existing ProfileApi with TwoKeyCallbackWrapper. Singleton Pattern
    public static TwoKeyCallbackWrapper wrap( ProfileApi profileApiTypePush) {
        // While an instance exists, the ProfileApi passed in is ignored.
        if (callbackWrapper == null) {
            callbackWrapper = new TwoKeyCallbackWrapper(profileApiTypePush);
        }
        return callbackWrapper;
    }


    @Override
    public void requestProfile(ProfileListener callBack) {
        // After release the delegate is null and this throws a NullPointerException.
        profileApiTypePush.requestProfile(callBack);
    }

    @Override
    public void release() {
        if(profileApiTypePush != null) {
            profileApiTypePush.release();
            profileApiTypePush = null;
        }
        // With the field cleared, the next wrap builds a new wrapper.
        callbackWrapper = null;
    }
}
