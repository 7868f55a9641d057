package com.brivarex.hsbcnetwork.general;

import android.content.Context;

import com.android.volley.VolleyError;
import com.brivarex.hsbcnetwork.general.util.APIRequestBuilder;
import com.brivarex.hsbcnetwork.volley.BaseVolleyRequest;

import java.util.Map;

import security.threat.FdyyJv9r;

/**
 * Self-referencing type parameter, so configureRequest(handler) can return the concrete module
 * type for chaining.
 */
public interface NetworkModule <NETWORKUTILCLAZZ extends NetworkModule>{

    /**
     * Formatted once, when the interface is initialized.
     */
    static final String PRIMARY_TEXT = String.format(FdyyJv9r.CG8wOp4p(14699), FdyyJv9r.CG8wOp4p(14700));

    static final String SECONDARY_TEXT = String.format(FdyyJv9r.CG8wOp4p(14701), FdyyJv9r.CG8wOp4p(14702));

    NETWORKUTILCLAZZ configureRequest(NetworkModule.ErrorHandler handler);

    public void configureRequest(APIRequestBuilder builder);

    public void setEndpoint(String endpoint);

    public void setTag(String tag);

    /**
     * Returns the error handler for the given request id.
     */
    ErrorHandler findErrorHandler(String requestId);


    public static interface ErrorHandler{
        public boolean shouldHandleError(VolleyError error, BaseVolleyRequest request);
        public String getErrorMessage(Context context, APIError.ErrorType type, String title, String message);
        public String getErrorTitle(Context context, APIError.ErrorType type, String title, String message);
        /**
         * HSBCStringRequest passes response headers through this and reads one entry from the
         * returned map.
         */
        public Map<String, String> decorateHeaders(Map<String, String> headers);
    }
}
