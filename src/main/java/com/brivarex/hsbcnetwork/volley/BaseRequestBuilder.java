/*
 * Collects log lines that describe an outgoing request and turns the inherited builder state into
 * a Volley request. build delegates to buildVolleyRequest, which calls the superclass build,
 * attaches the builder's listener to the request as its callback and hands the error handler to
 * that callback. logRequestDetails fills the log list that the manager later reads through getLogs
 * and getLogText.
 */
package com.brivarex.hsbcnetwork.volley;

import java.util.ArrayList;
import java.util.List;

import com.brivarex.hsbcnetwork.general.ResponseCallback;
import com.brivarex.hsbcnetwork.general.util.APIRequestBuilder;

import security.threat.StringDecoder;

/**
 * 用于生成Request
 */
public abstract class BaseRequestBuilder<BuilderClass extends APIRequestBuilder, RequestClass extends BaseVolleyRequest, Respond>
        extends APIRequestBuilder {

    /**
     * Lines are kept in the order they were added, and no shown method clears them.
     */
    private List<String> logs = new ArrayList<>();

    @Override
    public APIRequestBuilder.APIRequest build() {
        return buildVolleyRequest();
    }

    protected void logRequestDetails() {
        addLog(StringDecoder.decode(3464));
        addLog(String.format(StringDecoder.decode(3465), url));
        // The stored method must be a VolleyRequestMethod, or this cast throws ClassCastException.
        addLog(String.format(StringDecoder.decode(3466), ((VolleyRequestMethod)
                method).name()));
        if (headers != null) {
            addLog(String.format(StringDecoder.decode(3467),  headers));
        }
        if (body != null) {
            try {
                // The body bytes are turned into text with a decoded charset name. An unknown
                // charset or any other failure is swallowed, so request creation goes on and only
                // the body line is left out.
                String strBody = new String(body, StringDecoder.decode(3468));
                addLog(String.format(StringDecoder.decode(3469), strBody));
            } catch (Exception ignored) {
            }
        }
        if (params != null) {
            addLog(String.format(StringDecoder.decode(3470), params));
        }
        addLog(StringDecoder.decode(3471));
    }

    private void addLog(String message) {
        logs.add(message);
    }

    public StringBuilder getLogText() {
        StringBuilder logBuilder = new StringBuilder();
        for (String message : logs) {
            logBuilder.append(message);
            // The separator is appended after every line, including the last one.
            logBuilder.append(StringDecoder.decode(3472));
        }
        return logBuilder;
    }

    public RequestClass buildVolleyRequest() {
        // Both casts require that the superclass build yields a BaseVolleyRequest and that the
        // listener is a ResponseCallback; otherwise ClassCastException is thrown here.
        BaseVolleyRequest req = (BaseVolleyRequest) super.build();
         req.setVolleyListener((ResponseCallback) listener);
         ((ResponseCallback) listener).onRespondError(errorHandler);
        return  (RequestClass) req;
    }

    public List<String> getLogs() {
        return logs;
    }

    @Override
    public String getTagName(){
       return  tagName;
    }

}
