/*
 * Builds string requests: it picks the URL from the module, appending the encoded params for GET,
 * records the request log lines, and then creates the string request with Volley's method code and
 * the builder's error listener.
 */
package com.brivarex.hsbcnetwork.volley;

import com.android.volley.Response;
import com.brivarex.hsbcnetwork.general.util.APIRequestBuilder;

/**
 * 用于生成字符串请求
 */
public class HSBCStringRequestBuilder extends BaseRequestBuilder {

    @Override
    protected APIRequestBuilder.APIRequest createRequest() {
        return createStringRequest();
    }

    @Override
    protected APIRequestBuilder self() {
        return asBuilder();
    }

    protected HSBCStringRequest createStringRequest() {
        switch ((VolleyRequestMethod) method) {
            case GET:
                // GET carries its params in the query string; other methods keep the module URL
                // and send the params through getParams.
                setUrl(VolleyManager.buildUrl(module.getUrl(), params));
                break;
            default:
                setUrl(module.getUrl());
        }
        logRequestDetails();
        return new
                HSBCStringRequest(
                ((VolleyRequestMethod) method).getVolleyMethod(), url,
                (Response.ErrorListener) errorListener);
    }

    protected HSBCStringRequestBuilder asBuilder() {
        return this;
    }
}
