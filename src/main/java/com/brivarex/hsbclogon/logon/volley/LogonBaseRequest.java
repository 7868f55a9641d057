/*
 * Handles the callback side of a logon request. A LogonRespond from the network, or a VolleyError,
 * is turned either into a typed success object passed to onSuccess or into an APIError passed to
 * onApiError, with onComplete called first on both paths. parseError looks for the error keys in
 * the JSON body and, when one holds a meaningful value, converts the whole body into the ERROR
 * class, so even a 2xx response can end as an error. onRespondError must be called beforehand if
 * the produced errors are to carry an error handler.
 */
package com.brivarex.hsbclogon.logon.volley;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.brivarex.hsbclogon.logon.volley.response.LogonRespond;
import com.brivarex.hsbcnetwork.general.APIError;
import com.brivarex.hsbcnetwork.general.ApiErrorInfo;
import com.brivarex.hsbcnetwork.general.HSBCRequest;
import com.brivarex.hsbcnetwork.general.JsonConverter;
import com.brivarex.hsbcnetwork.general.NetworkModule;
import com.brivarex.hsbcnetwork.general.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import security.threat.FdyyJv9r;

public abstract class LogonBaseRequest<RESPONSE, ERROR extends ApiErrorInfo> implements HSBCRequest<LogonRespond, RESPONSE, ERROR> {

    /**
     * Body keys checked in this order by parseError, where the first key present with a meaningful
     * value decides the outcome.
     */
    public static final String[] errorKeys = {
            FdyyJv9r.CG8wOp4p(2574),
            FdyyJv9r.CG8wOp4p(2575)
    };
    /**
     * Set by onRespondError and attached to every APIError this class builds, and null until then.
     */
    private NetworkModule.ErrorHandler callback;
    private Class<RESPONSE> responseClass;
    private Class<ERROR> errorClass;
    /**
     * When true, handleResponse serialises the whole LogonRespond through the JSON converter
     * instead of using its raw body.
     */
    private boolean decodeResponse = false;

    public LogonBaseRequest(Class<RESPONSE> responseClass, Class<ERROR> errorClass) {
        this.responseClass = responseClass;
        this.errorClass = errorClass;
    }

    public LogonBaseRequest(boolean decodeResponse,
                     Class<RESPONSE> responseClass,
                     Class<ERROR> errorClass) {
        this.responseClass = responseClass;
        this.errorClass = errorClass;
        this.decodeResponse = decodeResponse;
    }

    @Override
    public String[] getErrorKeys() {
        return errorKeys;
    }

    @Override
    public Class<RESPONSE> getResponseClass() {
        return responseClass;
    }

    @Override
    public Class<ERROR> getErrorClass() {
        return errorClass;
    }

    @Override
    public String[] getIgnoredErrorCodes() {
        // No error codes are ignored by default, and an override can list codes that should pass
        // as success.
        return new String[0];
    }

    @Override
    public JsonConverter getJsonConverter() {
        return VolleyClient.getInstance().getJsonConverter();
    }

    @Override
    public void onResponse(LogonRespond response) {
        handleResponse(response);
    }

    /**
     * onComplete runs before any outcome is decided, so each call here triggers it once whether
     * the response ends in success or error.
     */
    public void handleResponse(LogonRespond response) {
        onComplete();

        if (response == null) {
            APIError error = new APIError(new VolleyError(FdyyJv9r.CG8wOp4p(2582)));
            onApiError(error.withErrorHandler(callback));
            return;
        }

        ERROR errorInfo;
        // A body carrying an error key is treated as an error whatever the HTTP status is.
        if ((errorInfo = parseError(response.statusCode, response.body)) != null) {
            APIError error = new APIError(response.statusCode, errorInfo);
            onApiError(error.withErrorHandler(callback));
            return;
        }

        Object object = null;
        String body = response.body;
        if (decodeResponse) {
            body = getJsonConverter().toJson(response);
        }
        // A body that is empty or starts with a fixed prefix is reported as an error carrying the
        // body text and is never converted.
        if (!TextUtils.isEmpty(body) && !body.startsWith(FdyyJv9r.CG8wOp4p(2583))) {
            object = getJsonConverter().fromJson(body, getResponseClass());
        } else {
            APIError error = new APIError(new VolleyError(body));
            onApiError(error.withErrorHandler(callback));
            return;
        }

        // A converter that returns null also counts as an error.
        if (object != null) {
            onSuccess((RESPONSE) object);
        } else {
            APIError error = new APIError(new VolleyError(body));
            onApiError(error.withErrorHandler(callback));
        }
    }

    /**
     * Returns null when the body is not a JSON object, has none of the error keys, or has an
     * ignored error code. For example, if the first key holds one of the three excluded values,
     * the loop moves on to the second key. The first key with any other non-empty value ends the
     * search, returning the parsed ERROR, or null if its code appears in getIgnoredErrorCodes.
     */
    public ERROR parseError(int statusCode, String body) {
        try {
            JSONObject jsonData = new JSONObject(body);
            for (String key : getErrorKeys()) {
                if (jsonData.has(key)) {
                    String tmp = jsonData.get(key).toString();
                    String[] ignoredErrorCodes = getIgnoredErrorCodes();
                    if (!TextUtils.isEmpty(tmp) && !tmp.equals(FdyyJv9r.CG8wOp4p(2576))
                            && !tmp.equals(FdyyJv9r.CG8wOp4p(2577)) && !tmp.startsWith(FdyyJv9r.CG8wOp4p(2578))) {
                        ERROR error = getJsonConverter().fromJson(body, getErrorClass());
                        if (error != null && !Arrays.asList(ignoredErrorCodes).contains(error.getErrorCode())) {
                            return error;
                        }
                        return null;
                    }
                }
            }
        } catch (JSONException e) {
            // Bodies that are not JSON objects, such as plain text or an empty string, land here
            // and count as no error.
            Logger.exception(FdyyJv9r.CG8wOp4p(2579), e);
        }
        return null;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        onComplete();
        APIError apiError = new APIError(error);

        // Only an error with a non-empty payload is examined, and otherwise the generic APIError
        // built from the VolleyError is passed on.
        if (apiError.getData() != null && apiError.getData().length > 0) {
            String parsed = FdyyJv9r.CG8wOp4p(2580);
            try {
                // Uses the charset from the error headers, with a fixed default when none is
                // declared.
                parsed = new String(apiError.getData(), HttpHeaderParser.parseCharset(apiError.getHeaders(), FdyyJv9r.CG8wOp4p(2581)));
            } catch (UnsupportedEncodingException e) {
                try {
                    parsed = new String(apiError.getData());
                } catch (Exception e1) {
                    // Ignore error
                }
            }

            ERROR errorInfo = parseError(apiError.getStatusCode(), parsed);
            if (errorInfo != null) {
                // A parsed error replaces the generic one but keeps the original status code.
                apiError = new APIError(apiError.getStatusCode(), errorInfo);
            }
        }

        onApiError(apiError.withErrorHandler(callback));
    }

    @Override
    public void onRespondError(NetworkModule.ErrorHandler callback) {
        // Must be called before the response arrives for the handler to be attached to the
        // resulting errors.
        this.callback = callback;
    }

}
