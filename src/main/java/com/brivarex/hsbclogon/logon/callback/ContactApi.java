package com.brivarex.hsbclogon.logon.callback;

import com.brivarex.hsbclogon.logon.entity.AuthTokenHolder;

public interface ContactApi extends BaseCallback {

    void requestContact(String userId, ContactListener listener);

    /**
     * Has no onStatusError, so every failure reaches the listener through onError.
     */
    interface ContactListener extends BaseCallback.ErrorCallback {

        void onSuccess(AuthTokenHolder respond);
    }
}
