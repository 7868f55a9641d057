package com.brivarex.hsbclogon.logon.callback;

import com.brivarex.hsbcnetwork.general.APIError;
import com.brivarex.hsbcnetwork.general.callback.listener.RequestListener;

/**
 * Root of every logon API interface; each nested listener reports transport failures through
 * onApiError.
 */
public interface BaseCallback extends RequestListener {

    interface ErrorCallback extends RequestListener.ResultListener {
        void onApiError(APIError apiError);
    }
}
