package com.brivarex.hsbclogon.logon.callback;

import com.brivarex.hsbclogon.logon.entity.EmptyPayload;

public interface ConfirmApi extends BaseCallback {

    /**
     * Takes no arguments; success carries an EmptyPayload and failures arrive only through
     * onError.
     */
    void requestConfirm(ConfirmListener listener);

    interface ConfirmListener extends BaseCallback.ErrorCallback {
        void onSuccess(EmptyPayload respond);
    }
}
