package com.brivarex.hsbclogon.logon.callback;

import com.brivarex.hsbclogon.logon.entity.LogonCommonRespond;
import com.brivarex.hsbclogon.logon.entity.PageRespond;

public interface StatusApi extends BaseCallback {

    /**
     * Takes no arguments; the listener gets a PageRespond on success, or a code and message.
     */
    void requestStatus(StatusListener listener);

    interface StatusListener extends BaseCallback.ErrorCallback {
        void onSuccess(PageRespond respond);

        void onStatusError(LogonCommonRespond.StatusCode statusCode, String message);
    }
}
