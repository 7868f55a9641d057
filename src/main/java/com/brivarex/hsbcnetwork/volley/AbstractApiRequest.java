package com.brivarex.hsbcnetwork.volley;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.brivarex.hsbcnetwork.general.APIError;
import com.brivarex.hsbcnetwork.general.ApiErrorInfo;
import com.brivarex.hsbcnetwork.general.HSBCRequest;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.hsbcnetwork.general.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import security.threat.FdyyJv9r;

/**
 * Base class for API requests, which takes care of:
 *
 * - Parsing the response JSON
 * - Converting JSON back to an object
 * - Extracting error sections of the response and mapping them to ERROR objects
 * - Triggering calls to onSuccess() or onApiError()
 */
public abstract class AbstractApiRequest<RESPONSE, ERROR extends ApiErrorInfo> implements HSBCRequest<HSBCRespond, RESPONSE, ERROR> {


    /**
     * Null until onRespondError(handler) runs; every APIError built here carries whatever value it
     * has at that moment.
     */
    private com.brivarex.hsbcnetwork.general.NetworkModule.ErrorHandler errorHandler;

    /**
     * Convert the response to the Typed API response object, defined by the concrete subclass
     */
    @Override
    public void onResponse(HSBCRespond response) {

        // Runs before the success or error callback, so callers see onComplete first.
        onComplete();

        // handle null responses first
        if (response == null) {
            onApiError(new APIError(new VolleyError(FdyyJv9r.CG8wOp4p(3398))).withErrorHandler(errorHandler));
            return;
        }

        // handle empty or prefixed responses
        if (TextUtils.isEmpty(response.body) || response.body.startsWith(FdyyJv9r.CG8wOp4p(3399))) {
            // An empty body, or one starting with the checked prefix, is reported with the raw
            // body as the error message.
            onApiError(new APIError(new VolleyError(response.body)).withErrorHandler(errorHandler));
            return;
        }

        // check for various types of error responses in the payload itself (also, sometimes
        // the error data is returned with a HTTP success code)
        ERROR error = parseError(response.statusCode, response.body);
        // Checked before conversion because error payloads can arrive with a 2xx status.
        if (error != null) {
            onApiError(new APIError(response.statusCode, error).withErrorHandler(errorHandler));
            return;
        }

        // Reached only when no error key matched or the error code is in the ignored list.
        RESPONSE r = getJsonConverter().fromJson(response.body, getResponseClass());
        onSuccess(r);
    }

    public ERROR parseError(int statusCode, String response) {

        try {

            JSONObject json = new JSONObject(response);

            // iterate over each of the possible error keys to see if any matched the returned payload
            for (String errorKey : getErrorKeys()) {
                if(json.has(errorKey)){
                    String errorString = json.get(errorKey).toString();
                    String[] errorIgnoreKeys = getIgnoredErrorCodes();


                    if (!TextUtils.isEmpty(errorString) &&
                            !errorString.equals(FdyyJv9r.CG8wOp4p(3392))
                            && !errorString.equals(FdyyJv9r.CG8wOp4p(3393))
                            && !errorString.startsWith(FdyyJv9r.CG8wOp4p(3394))
                            ) {
                        // The whole payload, not just the matched value, is converted to the error
                        // type.
                        ERROR apiError = getJsonConverter().fromJson(response, getErrorClass());
                        // An ignored code is reported as no error, so the caller goes on to treat
                        // the payload as a success.
                        if (apiError == null || Arrays.asList(errorIgnoreKeys).contains(apiError.getErrorCode())) {
                            return null;
                        }
                        return apiError;

                    }
                }
            }
        } catch (JSONException ignore) {
            // Non-object JSON, such as an array, ends up here and is treated as no error; the log
            // call is currently a no-op.
            Logger.exception(FdyyJv9r.CG8wOp4p(3395), ignore);
        }

        return null;
    }


    /**
     * Parses an error payload from the failed response, if there is one, and reports the
     * error through onApiError()
     */
    @Override
    public void onErrorResponse(VolleyError error) {

        onComplete();

        APIError apiError = new APIError(error);

        // Only a non-empty error body is parsed; otherwise the generic error wrapping the
        // VolleyError is reported.
        if (apiError.getData() != null && apiError.getData().length > 0) {

            String response = FdyyJv9r.CG8wOp4p(3396);
            try {
                response = new String(apiError.getData(), HttpHeaderParser.parseCharset(apiError.getHeaders(), FdyyJv9r.CG8wOp4p(3397)));
            } catch (UnsupportedEncodingException e) {
                try {
                    response = new String(apiError.getData());
                } catch (Exception e2) {
                }
            }

            ERROR parsedError = parseError(apiError.getStatusCode(), response);

            if (parsedError != null) {
                // A payload error replaces the generic error but keeps the HTTP status code.
                apiError = new APIError(apiError.getStatusCode(), parsedError);
            }
        }

        onApiError(apiError.withErrorHandler(errorHandler));
    }

    @Override
    public void onRespondError(com.brivarex.hsbcnetwork.general.NetworkModule.ErrorHandler handler) {
        this.errorHandler = handler;
    }
}
