package com.brivarex.hsbclogon.logon.callback.impl;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.brivarex.hsbclogon.logon.entity.ServerType;
import com.brivarex.hsbclogon.logon.url.QueryUrlModule;
import com.brivarex.hsbclogon.logon.volley.LogonBaseRequest;
import com.brivarex.hsbclogon.logon.volley.VolleyClient;
import com.brivarex.hsbclogon.logon.volley.VolleyRequestBuilder;
import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.hsbcnetwork.volley.VolleyRequestMethod;

import java.util.HashMap;
import java.util.Map;

import security.threat.StringDecoder;

/**
 * Shared plumbing for the logon services. It holds the application context and one Gson, and
 * builds the query modules and Volley requests.
 */
public abstract class BaseLogonService {

    private Context context;
    private Gson gson;

    private String[] urlPaths = new String[]{StringDecoder.decode(9751), StringDecoder.decode(9752)};

    protected abstract ServerType getServerType();

    protected abstract Map<String, String> getUrlParams();

    protected BaseLogonService(Context context) {
        // Keeps the application context, so a long-lived singleton service never holds on to an
        // Activity.
        this.context = context.getApplicationContext();
        this.gson = new GsonBuilder().disableHtmlEscaping().create();
    }

    protected Context getContext() {
        return context;
    }

    protected Gson getGson() {
        return gson;
    }

    // Converts a request entity into a flat string map by a JSON round trip
    Map<String, String> toMap(Object object) {
        // Every field must serialise to a JSON string value; a nested object field would make the
        // parse into Map<String, String> fail.
        String valueString = getGson().toJson(object);
        return getGson().fromJson(valueString, new TypeToken<Map<String, String>>() {
        }.getType());
    }

    /**
     * Subclasses may override this. The session key is read at each call, so every new module gets
     * the current value.
     */
    protected Map<String, String> getDefaultParams() {
        Map<String, String> map = new HashMap<>();
        map.put(StringDecoder.decode(9753), QueryUrlModule.getSessionKey());
        map.put(StringDecoder.decode(9754), StringDecoder.decode(9755));
        // The value ends with the running API level; for example, SDK_INT 30 appends "30".
        map.put(StringDecoder.decode(9756), StringDecoder.decode(9757) + Build.VERSION.SDK_INT);
        map.put(StringDecoder.decode(9758), StringDecoder.decode(9759));
        return map;
    }

    protected APIModule createModule(String fullUrl, APIModule.Target target, boolean replaceHost) {
        // URL params and default params are both computed fresh for each module, not cached.
        return new QueryUrlModule(fullUrl, target, replaceHost, getServerType(), getUrlParams(), getDefaultParams());
    }

    protected VolleyRequestBuilder buildRequest(VolleyRequestMethod method,
                                                APIModule module,
                                                LogonBaseRequest customRequest,
                                                String tag) {

        // The tag both selects the request context from the shared queue and tags the request. The
        // same customRequest serves as both the error and the response listener.
        return (VolleyRequestBuilder) new VolleyRequestBuilder()
                .setServerType(getServerType())
                .setUrl(module.getUrl())
                .setMethod(method).setModule(module)
                .setErrorListener(customRequest).setListener(customRequest)
                .setErrorHandler(VolleyClient.getInstance().getNetworkModule().getErrorHandler(tag))
                .setTagName(tag);
    }
}
