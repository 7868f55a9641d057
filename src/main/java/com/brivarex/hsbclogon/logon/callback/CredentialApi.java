package com.brivarex.hsbclogon.logon.callback;

import com.brivarex.hsbclogon.logon.entity.LogonCommonRespond;
import com.brivarex.hsbclogon.logon.entity.OtpLinkRespond;

public interface CredentialApi extends BaseCallback {

    void requestCredentials(String userId, String password, CredentialListener listener);

    interface CredentialListener extends BaseCallback.ErrorCallback {
        void onSuccess(OtpLinkRespond respond);

        /**
         * Status errors carry a title and a detail beside the message, unlike the two-argument
         * variants.
         */
        void onStatusError(LogonCommonRespond.StatusCode statusCode, String message, String title, String detail);
    }
}
