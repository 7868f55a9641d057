package com.brivarex.hsbclogon.logon.callback;

import com.brivarex.hsbclogon.logon.entity.EmptyRespond;

public interface AccountApi extends BaseCallback {

    void requestAccount(AccountListener listener);

    /**
     * Success carries an EmptyRespond; failures arrive only through onError, with no status
     * callback.
     */
    interface AccountListener extends BaseCallback.ErrorCallback {
        void onSuccess(EmptyRespond respond);
    }
}
