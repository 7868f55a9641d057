/*
 * Request lifecycle hooks; AbstractApiRequest calls onComplete before either onSuccess or
 * onApiError, and keeps the handler passed to onRespondError.
 */
package com.brivarex.hsbcnetwork.general;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;

public interface ResponseCallback<RESPONSE> {

    public void onStart();

    public void onSuccess(RESPONSE response);

    public void onApiError(APIError error);

    public void onRespondError(HSBCRespond.ErrorResponse2 error);

    public void onRespondError(NetworkModule.ErrorHandler handler);

    public void onComplete();

}
