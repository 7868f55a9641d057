/*
 * Turns a raw Volley network response into a LogonRespond that carries the status code, headers,
 * decoded body text and an error message read from decorated headers, and logs each part before
 * returning it. parseNetworkResponse wraps that result as a successful Volley response with cache
 * headers. As a result, a body that is not valid JSON produces a success holding null rather than
 * a Volley error. getHeaders adds one header built from a Base64-encoded string only when
 * setServerType was given ServerType.IP, so setServerType has to be called before the request is
 * sent for that header to appear.
 */
package com.brivarex.hsbclogon.logon.volley;

import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.brivarex.hsbclogon.logon.entity.ServerType;
import com.brivarex.hsbclogon.logon.volley.response.LogonRespond;
import com.brivarex.hsbcnetwork.general.util.Logger;
import com.brivarex.hsbcnetwork.volley.BaseVolleyRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import security.threat.FdyyJv9r;

public class HSBCLogonRequest extends BaseVolleyRequest<LogonRespond, HSBCLogonRequest> {

    public static final String KEY_SERVER_TYPE = null;
    private static final String AUTH_PREF = null;
    private static final String AUTH_KEY = null;
    private static final String AUTH_TOKEN = null;

    static {
        FdyyJv9r.FVbcFwfK(HSBCLogonRequest.class);
    }

    /**
     * Read by getHeaders and null until setServerType is called, in which case no extra header is
     * added.
     */
    private ServerType mServerType;

    public HSBCLogonRequest(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
    }

    @Override
    public LogonRespond getResponse(NetworkResponse response) {
        // A null response yields a null LogonRespond instead of an exception.
        if (response == null) {
            return null;
        }

        String parsed = FdyyJv9r.CG8wOp4p(9606);
        try {
            // Decodes the bytes with the charset named in the response headers, falling back to
            // getParamsEncoding(). An unsupported charset drops to the platform default charset
            // below.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, getParamsEncoding()));
        } catch (UnsupportedEncodingException e) {
            try {
                parsed = new String(response.data);
            } catch (Exception e1) {
                // Ignore
            }
        }

        // A non-empty body must parse as a JSON object or a JSON array, otherwise the whole
        // response is reported as null, so plain text or HTML never reaches a LogonRespond.
        if (!TextUtils.isEmpty(parsed)) {
            try {
                new JSONObject(parsed);
            } catch (Exception e) {
                try {
                    new JSONArray(parsed);
                } catch (Exception e1) {
                    return null;
                }
            }
        } else if (response.statusCode >= 200 && response.statusCode <= 299) {
            parsed = FdyyJv9r.CG8wOp4p(9607);
        }

        LogonRespond logonRespond = new LogonRespond();
        logonRespond.statusCode = response.statusCode;
        logonRespond.headers = response.headers;
        logonRespond.body = parsed;

        try {
            // Any exception while decorating or reading the headers leaves the error message unset
            // rather than failing the parse.
            logonRespond.setErrorMessage(mAPIErrorHandler.decorateHeaders(response.headers).get(FdyyJv9r.CG8wOp4p(9608)));
        } catch (Exception e) {
            // Ignore
        }

        // log collects lines for the URL, status, headers and body between two fixed marker lines,
        // after which performLog and performScreenLog are called.
        log(FdyyJv9r.CG8wOp4p(9609));
        log(String.format(FdyyJv9r.CG8wOp4p(9610), getUrl()));
        log(String.format(FdyyJv9r.CG8wOp4p(9611), response.statusCode));
        log(String.format(FdyyJv9r.CG8wOp4p(9612), response.headers));
        log(String.format(FdyyJv9r.CG8wOp4p(9613), parsed));
        log(FdyyJv9r.CG8wOp4p(9614));

        performLog();
        performScreenLog();

        return logonRespond;
    }

    public void setServerType(ServerType serverType) {
        this.mServerType = serverType;
    }

    @Override
    protected Response<LogonRespond> parseNetworkResponse(NetworkResponse response) {
        // getResponse may return null here, yet the result is still delivered through
        // Response.success, so the success listener must cope with a null LogonRespond.
        return Response.success(getResponse(response), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        // Only the IP server type gets the extra header, and every other type returns the base
        // headers unchanged.
        if (mServerType == ServerType.IP) {
            try {
                // The Base64 text has three substring replacements applied in order, and the
                // result is then prefixed and stored under a fixed header name.
                String apiKey = Base64.encodeToString(FdyyJv9r.CG8wOp4p(9595).getBytes(FdyyJv9r.CG8wOp4p(9596)), Base64.DEFAULT)
                        .replace(FdyyJv9r.CG8wOp4p(9597), FdyyJv9r.CG8wOp4p(9598))
                        .replace(FdyyJv9r.CG8wOp4p(9599), FdyyJv9r.CG8wOp4p(9600))
                        .replace(FdyyJv9r.CG8wOp4p(9601), FdyyJv9r.CG8wOp4p(9602));
                headers.put(FdyyJv9r.CG8wOp4p(9603), FdyyJv9r.CG8wOp4p(9604) + apiKey);
            } catch (Exception e) {
                // An encoding failure is logged and the request goes on without the header.
                Logger.exception(FdyyJv9r.CG8wOp4p(9605), e);
            }
        }
        return headers;
    }

    @Override
    public Response.Listener<LogonRespond> getHSBCListener() {
        return mListener;
    }

    @Override
    public Response.ErrorListener getHSBCErrorListener() {
        return getErrorListener();
    }
}
