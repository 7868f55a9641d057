/*
 * Volley request that decodes the raw body into a string, accepts it only when it is empty or
 * parses as a JSON object or array, and wraps status, headers, body and a header-derived token
 * into an HSBCRespond. Any 2xx response with an empty body gets a fixed body string instead.
 */
package com.brivarex.hsbcnetwork.volley;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONObject;

import security.threat.FdyyJv9r;

public class HSBCStringRequest extends BaseVolleyRequest<HSBCRespond, HSBCStringRequest> {

    public HSBCStringRequest(int method, String url, Response.ErrorListener errorListener){
        super(method, url,  errorListener);
    }

    @Override
    public Response.Listener<HSBCRespond> getHSBCListener() {
        return mListener;
    }

    @Override
    public Response.ErrorListener getHSBCErrorListener() {
        return getErrorListener();
    }

    /**
     * Returns null for a null response and for a non-empty body that is neither a JSON object nor
     * a JSON array.
     */
    @Override
    public HSBCRespond getResponse(NetworkResponse response) {
        if(response == null)
            return null;

        String parsedString = FdyyJv9r.CG8wOp4p(6900);
        try {
            // Charset comes from the response headers and falls back to getParamsEncoding(); if
            // that name is unsupported, the platform default charset is used.
            parsedString = new String(response.data , HttpHeaderParser.parseCharset(response.headers, getParamsEncoding()));
        } catch (UnsupportedEncodingException e) {
            try{
                parsedString = new String(response.data);
            }catch (Exception e2){}
        }

        boolean isValidJson = !TextUtils.isEmpty(parsedString);

        if(!isValidJson){
            // An empty non-2xx body, for example a 500 with no content, keeps the empty string and
            // is still wrapped below.
            if(response.statusCode >= 200 && response.statusCode <= 299){  // to handle status code 204 with body length = 0 situation
                parsedString = FdyyJv9r.CG8wOp4p(6901);
            }
        }else{
            try {
                JSONObject checkValidJSONObject = new JSONObject(parsedString);
            }catch(Exception e){
                try {
                    JSONArray checkValidArray = new JSONArray(parsedString);
                }catch (Exception e2){
                    return null;
                }
            }
        }

        final HSBCRespond responseObject = new HSBCRespond();
        responseObject.statusCode = response.statusCode;
        responseObject.headers = response.headers;
        responseObject.body = parsedString;

        try{
            // Headers go through the error handler's decorateHeaders before the token is picked;
            // any exception, including one from a null handler, leaves the token unset.
            String token = mAPIErrorHandler.decorateHeaders(response.headers).get(FdyyJv9r.CG8wOp4p(6902));
            responseObject.setHeaderValue(token);
        }catch (Exception e){}


        log(FdyyJv9r.CG8wOp4p(6903));
        log(String.format(FdyyJv9r.CG8wOp4p(6904), getUrl()));
        log(String.format(FdyyJv9r.CG8wOp4p(6905), response.statusCode));
        log(String.format(FdyyJv9r.CG8wOp4p(6906), response.headers));
        log(String.format(FdyyJv9r.CG8wOp4p(6907), parsedString));
        log(FdyyJv9r.CG8wOp4p(6908));

        performLog();
        performScreenLog();
        return responseObject;
    }


    @Override
    protected Response<HSBCRespond> parseNetworkResponse(NetworkResponse response) {
        // Always reports success to Volley, so a null from getResponse reaches the listener as a
        // null response. Cache entries come from the response headers.
        return Response.success(getResponse(response), HttpHeaderParser.parseCacheHeaders(response));
    }


}
