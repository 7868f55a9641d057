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
    static final String DEFAULT_TITLE = String.format(FdyyJv9r.CG8wOp4p(14699), FdyyJv9r.CG8wOp4p(14700));

    static final String DEFAULT_MESSAGE = String.format(FdyyJv9r.CG8wOp4p(14701), FdyyJv9r.CG8wOp4p(14702));

    NETWORKUTILCLAZZ configureRequest(NetworkModule.ErrorHandler handler);

    public void addRequest(APIRequestBuilder builder);

    /**
     * Cancels the queued requests whose tag equals the given one.
     */
    public void cancelRequests(String tag);

    /**
     * Cancels the queued requests whose tag starts with the given prefix.
     */
    public void cancelRequestsByPrefix(String prefix);

    /**
     * Returns the error handler for the given request id.
     */
    ErrorHandler getErrorHandler(String requestId);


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
