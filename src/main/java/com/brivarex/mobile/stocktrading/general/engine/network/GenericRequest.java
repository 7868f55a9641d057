/*
 * Provides a base request that stores the response and error classes given at construction and
 * hands them to AbstractApiRequest on demand. It reports ErrorResponse.ERROR_KEY as its error
 * keys, ignores no error codes and converts JSON through GsonConverter.
 */
package com.brivarex.mobile.stocktrading.general.engine.network;

import com.brivarex.hsbcnetwork.general.ApiErrorInfo;
import com.brivarex.hsbcnetwork.general.JsonConverter;
import com.brivarex.hsbcnetwork.volley.AbstractApiRequest;

public abstract class GenericRequest<RESPONSE, ERROR extends ApiErrorInfo> extends AbstractApiRequest<RESPONSE, ERROR>
{
    private Class<RESPONSE> responseClass;
    private Class<ERROR> errorClass;

    public GenericRequest(Class<RESPONSE> responseClass, Class<ERROR> errorClass)
    {
        this.responseClass = responseClass;
        this.errorClass = errorClass;
    }

    @Override
    public String[] getErrorKeys()
    {
        return ErrorResponse.ERROR_KEY;
    }

    @Override
    public String[] getIgnoredErrorCodes()
    {
        // An empty array rather than null, so no server error code is skipped.
        return new String[0];
    }

    @Override
    public Class<RESPONSE> getResponseClass()
    {
        return this.responseClass;
    }

    @Override
    public Class<ERROR> getErrorClass()
    {
        return this.errorClass;
    }

    @Override
    public JsonConverter getJsonConverter()
    {
        // A new converter is made on each call; GsonConverter has no fields, so nothing is shared
        // between calls.
        return new GsonConverter();
    }
}
