package com.brivarex.hsbclogon.logon.callback;

import com.brivarex.hsbclogon.logon.entity.TokenHolder;

public interface LogoutApi extends BaseCallback {

    /**
     * Takes no arguments; success carries a TokenHolder and failures arrive only through onError.
     */
    void requestLogout(LogoutListener listener);

    interface LogoutListener extends BaseCallback.ErrorCallback {
        void onSuccess(TokenHolder respond);
    }
}
