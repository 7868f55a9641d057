package com.brivarex.hsbclogon.logon.callback;

import com.brivarex.hsbclogon.logon.entity.LogonCommonRespond;
import com.brivarex.hsbclogon.logon.entity.TokenRespond;

public interface RecoveryApi extends BaseCallback {

    /**
     * Takes no arguments; the listener gets a TokenRespond on success, or a status code and
     * message.
     */
    void requestRecovery(RecoveryListener listener);

    interface RecoveryListener extends BaseCallback.ErrorCallback {
        void onSuccess(TokenRespond respond);

        void onStatusError(LogonCommonRespond.StatusCode statusCode, String message);
    }
}
