package com.brivarex.hsbclogon.logon.callback.impl;

import android.content.Context;

import com.brivarex.hsbclogon.logon.callback.DetailApi;
import com.brivarex.hsbclogon.logon.entity.LogonCommonRespond;
import com.brivarex.hsbclogon.logon.entity.LogonStatusRespond;
import com.brivarex.hsbclogon.logon.entity.ServerType;
import com.brivarex.hsbclogon.logon.entity.network.LogonCommandRequest;
import com.brivarex.hsbclogon.logon.entity.network.SimpleLogonRequest;
import com.brivarex.hsbclogon.logon.volley.LogonBaseRequest;
import com.brivarex.hsbclogon.logon.volley.VolleyClient;
import com.brivarex.hsbclogon.logon.volley.VolleyRequestBuilder;
import com.brivarex.hsbclogon.logon.volley.response.LogonCommonVolleyRespond;
import com.brivarex.hsbcnetwork.general.APIError;
import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.hsbcnetwork.general.NetworkModule;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.hsbcnetwork.volley.VolleyRequestMethod;

import java.util.HashMap;
import java.util.Map;

import security.threat.StringDecoder;

/**
 * Implements DetailApi: a request with no arguments whose reply is parsed as LogonStatusRespond
 * and mapped onto the DetailListener.
 */
public class CredentialServiceImpl extends BaseLogonService implements DetailApi {
    private static CredentialServiceImpl instance;

    protected CredentialServiceImpl(Context context) {
        super(context);
    }

    /**
     * Lazy singleton with no synchronisation. Later Context arguments are ignored until release
     * clears the instance.
     */
    public static CredentialServiceImpl getInstance(Context context) {
        if (instance == null) {
            instance = new CredentialServiceImpl(context);
        }
        return instance;
    }

    @Override
    protected ServerType getServerType() {
        return ServerType.IP;
    }

    @Override
    protected Map<String, String> getUrlParams() {
        // Only two URL params here; unlike the logon and credential services, no NextPage entry is
        // sent.
        Map<String, String> map = new HashMap<>();
        map.put(LogonCommandRequest.LogonAPIURLParam.IdvCmd.toString(), StringDecoder.decode(9432));
        map.put(LogonCommandRequest.LogonAPIURLParam.Channel.toString(), StringDecoder.decode(9433));
        return map;
    }

    @Override
    public void requestDetail(DetailListener listener) {
        // The body comes from a SimpleLogonRequest with no caller data, flattened by the JSON
        // round trip.
        Map<String, String> map = toMap(new SimpleLogonRequest());

        APIModule module = createModule(StringDecoder.decode(9430), APIModule.Target.Logon, true);

        LogonBaseRequest request = new LogonBaseRequest(LogonStatusRespond.class, LogonCommonVolleyRespond.class) {
            @Override
            public void onSuccess(Object object) {
                handleResponse((LogonStatusRespond) object);
            }

            @Override
            public void onRespondError(HSBCRespond.ErrorResponse2 status) {
                listener.onResult(status);
            }

            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onComplete() {
                listener.onEnd();
            }

            public void handleResponse(LogonStatusRespond respond) {
                // A null parse result becomes an ERROR status with a fixed message rather than a
                // call to onSuccess.
                if (respond == null) {
                    listener.onStatusError(LogonCommonRespond.StatusCode.ERROR, StringDecoder.decode(12878));
                } else {
                    // Only the Success code reaches onSuccess; other codes pass the server's code
                    // and message to onStatusError.
                    if (respond.getStatusCode() == LogonCommonRespond.StatusCode.Success) {
                        listener.onSuccess(respond);
                    } else {
                        listener.onStatusError(respond.getStatusCode(), respond.getStatusMessage());
                    }
                }
            }

            @Override
            public void onApiError(APIError error) {
                listener.onApiError(error);
            }
        };

        VolleyRequestBuilder builder = buildRequest(VolleyRequestMethod.POST, module, request, StringDecoder.decode(9431));
        VolleyClient.getInstance().getNetworkModule().addRequest(builder.setParams(map).setMessage(NetworkModule.DEFAULT_MESSAGE));
    }

    // Drops the cached singleton
    @Override
    public void release() {
        instance = null;
    }
}
