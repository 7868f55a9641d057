/*
 * Volley request base that stores the body, headers, params, content type and callbacks given
 * through the APIRequest setters. It feeds them back to Volley through the getBody, getHeaders,
 * getParams and getBodyContentType overrides, and falls back to Volley's defaults when a value is
 * unset. The setters for module, method, URL and argument do nothing, so the method and URL come
 * only from the constructor. On failure, deliverError logs the details, emits them to Logger and
 * as a broadcast, and then lets the API error handler claim the error before Volley's error
 * listener sees it. Subclasses supply the response parsing through getResponse.
 */
package com.brivarex.hsbcnetwork.volley;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.hsbcnetwork.general.NetworkModule;
import com.brivarex.hsbcnetwork.general.ResponseCallback;
import com.brivarex.hsbcnetwork.general.util.APIRequestBuilder;
import com.brivarex.hsbcnetwork.general.util.BroadcastHelper;
import com.brivarex.hsbcnetwork.general.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import security.threat.StringDecoder;

/**
 * 用于volley报文传输管理
 */
public abstract class BaseVolleyRequest<RESPONSE, T extends BaseVolleyRequest<RESPONSE, T>>
        extends Request<RESPONSE>
        implements APIRequestBuilder.APIRequest<Response.Listener<RESPONSE>, Response.ErrorListener> {
    public static final String HSBC_ERROR_Header_Tag = null;
    protected static final int TERMINAL_LOGGER_MAX_LOG_LENGTH = 0;

    static {
        // Runs once when the class loads, before any decode call in this class.
        StringDecoder.init(BaseVolleyRequest.class);
    }

    protected Map<String, String> mParams;

    protected Map<String, String> mHeaders;

    protected byte[] mBody;

    protected String mBodyContentType;

    protected Response.Listener<RESPONSE> mListener;

    protected NetworkModule.ErrorHandler mAPIErrorHandler;
    /**
     * Filled by log() in call order. performLog, performErrorLog and getScreenLogger all read it
     * without clearing it.
     */
    private List<String> loggerBuilder = new ArrayList<>();
    protected ResponseCallback mVolleyListener;

    public BaseVolleyRequest(int method, String url, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
    }

    protected void log(String message) {
        loggerBuilder.add(message);
    }

    public void performScreenLog() {
        // Passing null relies on the manager already existing, because getInstance uses its
        // argument only when it creates the instance.
        BroadcastHelper.sendBroadcast(VolleyManager.getInstance(null).getContext(),
                (String) getTag(), StringDecoder.decode(3504), getScreenLogger().toString());
    }

    public void performErrorLog() {
        for (String message : loggerBuilder) {
            Logger.error(StringDecoder.decode(3502), message);
        }
    }

    public void performLog() {
        for (String message : loggerBuilder) {
            Logger.debug(StringDecoder.decode(3503), message);
        }
    }

    public StringBuilder getScreenLogger() {
        StringBuilder logBuilder = new StringBuilder();
        for (String message : loggerBuilder) {
            logBuilder.append(message);
            logBuilder.append(StringDecoder.decode(3501));
        }
        return logBuilder;
    }

    public List<String> getLogger() {
        return loggerBuilder;
    }

    public void setVolleyListener(ResponseCallback listener) {
        mVolleyListener = listener;
    }

    public ResponseCallback getVolleyListener() {
        return mVolleyListener;
    }

    @Override
    public void setAPIModule(APIModule module) {
    }

    @Override
    public void setRequestMethod(APIRequestBuilder.RequestMethod requestMethod) {
    }

    @Override
    public void setURL(String url) {
    }

    @Override
    public void setBody(byte[] body) {
        mBody = body;
    }

    @Override
    public void setBodyContentType(String bodyContentType) {
        mBodyContentType = bodyContentType;
    }

    @Override
    public void setTagName(String tagName) {
        setTag(tagName);
    }

    @Override
    public void setRequestPolicy(APIRequestBuilder.RetryPolicy policy) {
        // The policy's boxed numbers are unboxed into Volley's timeout, retry count and backoff
        // multiplier, so a null field throws NullPointerException. The enabled flag toggles
        // Volley's response caching.
        this.setRetryPolicy(new DefaultRetryPolicy(policy.timeoutMs.intValue(), policy.maxRetries.
                intValue(), policy.backoffMultiplier.floatValue()));
        this.setShouldCache(policy.enabled);
    }

    @Override
    public void setHeader(Map<String, String> headers) {
        mHeaders = headers;
    }

    @Override
    public void setParams(Map<String, String> params) {
        mParams = params;
    }

    @Override
    public void setArgument(Bundle args) {
    }

    @Override
    public void setCallback(Response.Listener<RESPONSE> success, Response.ErrorListener error) {
        // Only the success listener is kept, because Volley's error listener is fixed by the
        // constructor.
        mListener = success;
    }

    @Override
    public void setAPIErrorHandler(NetworkModule.ErrorHandler errorHandler) {
        mAPIErrorHandler = errorHandler;
    }

    @Override
    public void deliverResponse(RESPONSE response) {
        // setCallback must have run before a response arrives, or this throws
        // NullPointerException.
        mListener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        log(StringDecoder.decode(3494));
        log(String.format(StringDecoder.decode(3495), getUrl()));
        // Without a network response, such as on a timeout or with no connection, only the URL and
        // the bracketing lines are logged.
        if (error != null && error.networkResponse != null) {
            log(String.format(StringDecoder.decode(3496),
                    Integer.valueOf(error.networkResponse.statusCode)));
            log(String.format(StringDecoder.decode(3497),
                    error.networkResponse.headers));
            String responseStr = StringDecoder.decode(3498);
            try {
                // The charset is taken from the Content-Type header and falls back to
                // getParamsEncoding. If that charset is unsupported, the platform default charset
                // is used instead.
                responseStr = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers,
                        this.getParamsEncoding()));
            } catch (UnsupportedEncodingException e) {
                try {
                    responseStr = new String(error.networkResponse.data);
                } catch (Exception ignored) {
                }
            }
            log(String.format(StringDecoder.decode(3499), responseStr));
        }
        log(StringDecoder.decode(3500));
        // The log is written and broadcast before the handler decides, so even errors that the
        // handler consumes are recorded.
        performErrorLog();
        performScreenLog();
        // If shouldHandleError returns true, the error is consumed and Volley's error listener is
        // never called.
        if (mAPIErrorHandler == null || !mAPIErrorHandler.shouldHandleError(error, this)) {
            super.deliverError(error);
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Method code 1 is Volley's POST, so only POST requests expose the stored params. Volley
        // then form-encodes them as the body when no explicit body is set.
        return this.getMethod() == 1 ? this.mParams : super.getParams();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return this.mHeaders != null ? this.mHeaders : super.getHeaders();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // An empty array counts as unset, so Volley's default body, built from getParams, is used
        // instead.
        return (this.mBody != null && this.mBody.length != 0) ? this.mBody : super.getBody();
    }

    @Override
    public String getBodyContentType() {
        // A null or empty content type falls back to Volley's form-encoded default.
        return !TextUtils.isEmpty(this.mBodyContentType) ? this.mBodyContentType
                : super.getBodyContentType();
    }

    /**
     * Subclasses turn the raw network response into the typed RESPONSE value.
     */
    public abstract RESPONSE getResponse(NetworkResponse response);
}
