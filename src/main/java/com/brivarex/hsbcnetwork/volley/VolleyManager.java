/*
 * Process-wide NetworkModule backed by a single Volley RequestQueue. addRequest registers the
 * builder's error handler under the builder's tag when that tag has none, builds the Volley
 * request, writes the builder's log lines to Logger and a broadcast, records a PendingRequest and
 * then enqueues the request. A request-finished listener removes the matching pending entry and
 * first calls its cancel hook if the request was cancelled. Error handlers are looked up by tag,
 * with a fallback entry under a decoded key. Cancellation filters requests by an exact tag or by a
 * tag prefix.
 */
package com.brivarex.hsbcnetwork.volley;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.brivarex.hsbcnetwork.general.ApiConfig;
import com.brivarex.hsbcnetwork.general.NetworkModule;
import com.brivarex.hsbcnetwork.general.ResponseCallback;
import com.brivarex.hsbcnetwork.general.util.APIRequestBuilder;
import com.brivarex.hsbcnetwork.general.util.BroadcastHelper;
import com.brivarex.hsbcnetwork.general.util.Logger;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import security.threat.StringDecoder;

/**
 * volley 报文处理类
 */

public class VolleyManager implements NetworkModule {

    private static VolleyManager instance;
    private Context context;
    private final RequestQueue requestQueue;
    /**
     * Guarded by its own monitor because addRequest and the finished listener can run on different
     * threads.
     */
    private final List<PendingRequest> pendingRequests;
    /**
     * Keys are request tags; a handler registered with an empty tag is stored under a decoded
     * fallback key.
     */
    private Map<String, NetworkModule.ErrorHandler> errorHandlers =
            new HashMap<String, NetworkModule.ErrorHandler>();

    public VolleyManager setDefaultErrorHandler(NetworkModule
                                                        .ErrorHandler handler) {
        // Replaces any handler already stored under this key.
        errorHandlers.put(StringDecoder.decode(3328), handler);
        return this;
    }

    @Override
    public NetworkModule configureRequest(ErrorHandler handler) {
        return setDefaultErrorHandler(handler);
    }

    private VolleyManager(Context ctx) {
        context = ctx;
        pendingRequests = new ArrayList<PendingRequest>();

        CookieManager manager = new CookieManager();

        // Installs a process-wide in-memory cookie store as the JVM default, so HttpURLConnection
        // keeps cookies and resends them across every request.
        CookieHandler.setDefault(manager);
        // Every URL passes ApiConfig.rewriteUrl, the one place where a server on this machine can
        // be chosen. Volley's own stack: the app's HurlStack copy names the HTTP methods by hidden
        // strings, which the decoder stand-in can't give.
        requestQueue = Volley.newRequestQueue(ctx,
                new com.android.volley.toolbox.HurlStack(new com.android.volley.toolbox.HurlStack.UrlRewriter() {
                    @Override
                    public String rewriteUrl(String originalUrl) {
                        // If the rewrite returns null, HurlStack refuses the request with an
                        // IOException.
                        return ApiConfig.rewriteUrl(originalUrl);
                    }
                }));
        // Volley calls this once for every request that finishes, whether it completed or was
        // cancelled.
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                synchronized (pendingRequests) {
                    for (Iterator<PendingRequest> it = pendingRequests.iterator();
                         it.hasNext(); ) {
                        PendingRequest pending = it.next();
                        // Identity comparison works because the pending entry holds the very
                        // object that was added to the queue.
                        if (pending.getRequest() == request) {
                            if (request.isCanceled()) {
                                // Only cancelled requests trigger the entry's hook; completed ones
                                // are simply dropped.
                                pending.cancel();
                            }
                            it.remove();
                            // Each request is recorded once, so the search stops at the first
                            // match.
                            break;
                        }
                    }
                }
            }
        });
    }

    public static VolleyManager getInstance(Context ctx) {
        if (instance == null) {
            // The context is used only on the first call; later calls ignore their argument.
            instance = new VolleyManager(ctx);
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }


    public VolleyManager registerErrorHandler(String tag, NetworkModule
            .ErrorHandler handler) {
        // A null or empty tag is stored under the fallback key, so it becomes the default handler.
        String errorTag = TextUtils.isEmpty(tag) ? StringDecoder.decode(3325) : tag;
        errorHandlers.put(errorTag, handler);
        return this;
    }

    @Override
    public ErrorHandler getErrorHandler(String tag) {
        // An exact tag match comes first, then the fallback entry, and otherwise null.
        return errorHandlers.containsKey(tag) ? errorHandlers.get(tag) :
                (errorHandlers.containsKey(StringDecoder.decode(3323)) ?
                        errorHandlers.get(StringDecoder.decode(3324))
                        : null);
    }

    @Override
    public void addRequest(APIRequestBuilder builder) {
        BaseRequestBuilder volleyBuilder = (BaseRequestBuilder) builder;
        // The first handler registered for a tag wins; later builders with the same tag leave it
        // unchanged.
        if (volleyBuilder.getErrorHandler() != null && !TextUtils.isEmpty(volleyBuilder.getTagName())
                && errorHandlers.get(volleyBuilder.getTagName()) == null) {
            registerErrorHandler(volleyBuilder.getTagName(), volleyBuilder.getErrorHandler());
        }

        BaseVolleyRequest volleyRequest = volleyBuilder.buildVolleyRequest();
        for (String message : (List<String>) volleyBuilder.getLogs()) {
            Logger.debug(StringDecoder.decode(3326), message);
        }
        BroadcastHelper.sendBroadcast(context, volleyBuilder.getTagName(), StringDecoder.decode(3327), volleyBuilder.getLogText().toString());


        synchronized (pendingRequests) {
            // The entry is recorded before the request enters the queue, so the finished listener
            // always finds it even when the request finishes at once.
            ResponseCallback hsbcListener = (ResponseCallback) volleyRequest.getHSBCListener();
            pendingRequests.add(new PendingRequest(hsbcListener, volleyRequest));
        }
        requestQueue.add(volleyRequest);
    }

    // 取消 tag 与给定值相同的请求
    @Override
    public void cancelRequests(final String host) {
        synchronized (requestQueue) {
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    // A null tag or an empty host matches nothing. For example, host "login"
                    // cancels a request tagged "login" but not one tagged "loginRefresh".
                    return request.getTag() != null && !TextUtils.isEmpty(host)
                            ? request.getTag().toString().equals(host) :
                            false;
                }
            });
        }
    }

    // 取消 tag 以给定值开头的请求
    @Override
    public void cancelRequestsByPrefix(final String tag) {
        synchronized (requestQueue) {
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    // A prefix match is broader: prefix "login" cancels requests tagged both
                    // "login" and "loginRefresh".
                    return request.getTag() != null && !TextUtils.isEmpty(tag)
                            ? request.getTag().toString().startsWith(tag) :
                            false;
                }
            });
        }
    }

    public static String buildUrl(String url, Map<String, String>
            params) {
        if (params != null) {
            String paramsEncoding = StringDecoder.decode(3319);
            String encodedParams = encodeParams(params, paramsEncoding);
            // The decoded separator is joined even when params is empty, and the encoded part
            // keeps a trailing '&'.
            url = url + StringDecoder.decode(3320) + encodedParams;
        }

        return url;
    }

    public static String encodeParams(Map<String, String>
                                              params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            // Pairs follow the map's iteration order. For example, {a=1, b=x y} becomes
            // "a=1&b=x+y&", because URLEncoder turns spaces into '+'.
            for (Map.Entry<String, String> entry :
                    params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(),
                        paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(),
                        paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString();
        } catch (Exception e) {
            Logger.exception(StringDecoder.decode(3321), e);
            return StringDecoder.decode(3322);
        }
    }

    /**
     * Pairs a queued request with its callback so that the finished listener can notify the
     * callback when the request is cancelled.
     */
    private class PendingRequest {
        private ResponseCallback listener;
        private Request request;

        PendingRequest(ResponseCallback listener, Request request) {
            this.listener = listener;
            this.request = request;
        }

        void cancel() {
            listener.onStart();
        }

        Request getRequest() {
            return request;
        }
    }
}
