package com.brivarex.hsbclogon.logon.callback;

import com.brivarex.hsbclogon.logon.entity.LogonCommonRespond;
import com.brivarex.hsbclogon.logon.entity.LogonStatusRespond;

public interface DetailApi extends BaseCallback {

    /**
     * Takes no user input; the result comes back only through the DetailListener callbacks.
     */
    void requestDetail(DetailListener listener);

    interface DetailListener extends BaseCallback.ErrorCallback {
        void onSuccess(LogonStatusRespond respond);

        void onStatusError(LogonCommonRespond.StatusCode statusCode, String message);
    }
}
