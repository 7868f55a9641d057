package com.brivarex.hsbclogon.logon.callback;

import com.brivarex.hsbclogon.logon.entity.LogonCommonRespond;
import com.brivarex.hsbclogon.logon.entity.OtpRespond;

public interface TokenApi extends BaseCallback {

    void requestToken(String userId, String token, TokenListener listener);

    interface TokenListener extends BaseCallback.ErrorCallback {
        void onSuccess(OtpRespond respond);

        /**
         * Status errors carry a title and a detail in addition to the status code and message.
         */
        void onStatusError(LogonCommonRespond.StatusCode statusCode, String message, String title, String detail);
    }
}
