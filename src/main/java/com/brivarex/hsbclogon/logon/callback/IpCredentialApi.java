package com.brivarex.hsbclogon.logon.callback;

import com.brivarex.hsbclogon.logon.entity.LogonCommonRespond;
import com.brivarex.hsbclogon.logon.entity.MessageRespond;

/**
 * Unlike its siblings, it neither extends BaseCallback nor declares any request method.
 */
public interface IpCredentialApi {
    interface AlertListener extends BaseCallback.ErrorCallback {

        void onSuccess(MessageRespond respond);

        void onStatusError(LogonCommonRespond.StatusCode statusCode, String message);
    }
}
