package com.brivarex.hsbclogon.logon.callback;

import com.brivarex.hsbclogon.logon.entity.AuthSettingsRespond;
import com.brivarex.hsbclogon.logon.entity.LogonCommonRespond;

public interface LogonApi extends BaseCallback {

    /**
     * Sends the user ID; the listener's onSuccess fires only for a Success status code.
     */
    void requestLogon(String userId, LogonListener listener);

    interface LogonListener extends BaseCallback.ErrorCallback {
        void onSuccess(AuthSettingsRespond respond);

        void onStatusError(LogonCommonRespond.StatusCode statusCode, String message);
    }
}
