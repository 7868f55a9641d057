package com.brivarex.hsbclogon.logon.callback;

import com.brivarex.hsbclogon.logon.entity.LogonCommonRespond;
import com.brivarex.hsbclogon.logon.entity.OtpRespond;

public interface VerifyApi extends BaseCallback {

    /**
     * Sends the user ID, challenge and token; status errors also carry a title and detail.
     */
    void requestVerify(String userId, String challenge, String token, VerifyListener listener);

    interface VerifyListener extends BaseCallback.ErrorCallback {
        void onSuccess(OtpRespond respond);

        void onStatusError(LogonCommonRespond.StatusCode statusCode, String message, String title, String detail);
    }
}
