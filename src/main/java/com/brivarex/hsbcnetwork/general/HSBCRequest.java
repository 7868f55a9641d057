/*
 * Joins Volley's success and error listeners with ResponseCallback, and exposes the error keys,
 * classes, ignored codes and converter that error parsing uses.
 */
package com.brivarex.hsbcnetwork.general;

import com.android.volley.Response;

public interface HSBCRequest <RAWRESPONSE, RESPONSE, ERROR extends ApiErrorInfo> extends Response.Listener<RAWRESPONSE>, Response.ErrorListener, ResponseCallback<RESPONSE>{

    String[] getErrorKeys();

    Class<RESPONSE> getResponseClass();

    Class<ERROR> getErrorClass();

    String[] getIgnoredErrorCodes();

    JsonConverter getJsonConverter();

}
