package com.brivarex.hsbclogon.logon.volley;

import com.android.volley.Response;
import com.brivarex.hsbclogon.logon.entity.ServerType;
import com.brivarex.hsbcnetwork.volley.BaseRequestBuilder;
import com.brivarex.hsbcnetwork.volley.VolleyManager;
import com.brivarex.hsbcnetwork.volley.VolleyRequestMethod;

public class VolleyRequestBuilder extends BaseRequestBuilder {

    private ServerType serverType;

    @Override
    protected HSBCLogonRequest createRequest() {
        // For GET, params are appended to the URL through VolleyManager.buildUrl; other methods
        // use the configured URL unchanged.
        switch ((VolleyRequestMethod) method) {
            case GET:
                setUrl(VolleyManager.buildUrl(module.getUrl(), params));
                break;
            default:
                setUrl(module.getUrl());
                break;
        }
        logRequestDetails();

        return new HSBCLogonRequest(((VolleyRequestMethod) method).getVolleyMethod(), url, (Response.ErrorListener) errorListener);
    }

    @Override
    public HSBCLogonRequest buildVolleyRequest() {
        // Every build goes through buildLogonRequest, so the server type is always copied onto the
        // request. It is null if setServerType was never called.
        return buildLogonRequest();
    }

    public HSBCLogonRequest buildLogonRequest() {
        HSBCLogonRequest req = (HSBCLogonRequest) super.buildVolleyRequest();
        req.setServerType(this.serverType);
        return req;
    }

    public VolleyRequestBuilder setServerType(ServerType serverType) {
        this.serverType = serverType;
        return self();
    }

    @Override
    protected VolleyRequestBuilder self() {
        return this;
    }
}
