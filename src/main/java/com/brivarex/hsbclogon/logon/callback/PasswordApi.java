package com.brivarex.hsbclogon.logon.callback;

import com.brivarex.hsbclogon.logon.entity.AccessStatusRespond;
import com.brivarex.hsbclogon.logon.entity.LogonCommonRespond;

public interface PasswordApi extends BaseCallback {

    /**
     * Sends the user ID and password; non-success codes reach onStatusError with the server
     * message.
     */
    void requestPassword(String userId, String password, PasswordListener listener);

    interface PasswordListener extends BaseCallback.ErrorCallback {
        void onSuccess(AccessStatusRespond respond);

        void onStatusError(LogonCommonRespond.StatusCode statusCode, String message);
    }
}
