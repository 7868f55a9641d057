package com.brivarex.hsbcnetwork.volley;

import com.android.volley.Request;
import com.brivarex.hsbcnetwork.general.util.APIRequestBuilder;

/**
 * HTTP methods of the request builders, each with Volley's method number.
 */
public enum VolleyRequestMethod implements APIRequestBuilder.RequestMethod<Integer> {
    GET(Request.Method.GET),
    POST(Request.Method.POST),
    PUT(Request.Method.PUT),
    DELETE(Request.Method.DELETE);

    private final int volleyMethod;

    VolleyRequestMethod(int volleyMethod) {
        this.volleyMethod = volleyMethod;
    }

    public int getVolleyMethod() {
        return volleyMethod;
    }
}
