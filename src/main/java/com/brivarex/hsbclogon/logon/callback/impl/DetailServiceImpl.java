package com.brivarex.hsbclogon.logon.callback.impl;

import android.content.Context;

import com.brivarex.hsbclogon.logon.callback.CredentialApi;
import com.brivarex.hsbclogon.logon.entity.LogonCommonRespond;
import com.brivarex.hsbclogon.logon.entity.OtpLinkRespond;
import com.brivarex.hsbclogon.logon.entity.ServerType;
import com.brivarex.hsbclogon.logon.entity.network.LogonCommandRequest;
import com.brivarex.hsbclogon.logon.entity.network.MemorableAnswerRequest;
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
 * Implements CredentialApi. It posts the user ID and password as a MemorableAnswerRequest and
 * parses the reply as OtpLinkRespond.
 */
public class DetailServiceImpl extends BaseLogonService implements CredentialApi {
    private static DetailServiceImpl instance;

    protected DetailServiceImpl(Context context) {
        super(context);
    }

    /**
     * Lazy singleton with no synchronisation. The first Context wins until release sets the
     * instance back to null.
     */
    public static DetailServiceImpl getInstance(Context context) {
        if (instance == null) {
            instance = new DetailServiceImpl(context);
        }
        return instance;
    }

    @Override
    protected ServerType getServerType() {
        return ServerType.IP;
    }

    @Override
    protected Map<String, String> getUrlParams() {
        Map<String, String> map = new HashMap<>();
        map.put(LogonCommandRequest.LogonAPIURLParam.IdvCmd.toString(), StringDecoder.decode(9586));
        map.put(LogonCommandRequest.LogonAPIURLParam.Channel.toString(), StringDecoder.decode(9587));
        // NextPage is sent along with the command and channel, as in the user ID logon service.
        map.put(LogonCommandRequest.LogonAPIURLParam.NextPage.toString(), StringDecoder.decode(9588));
        return map;
    }

    @Override
    public void requestCredentials(String userId, String password, CredentialListener listener) {
        // Both user ID and password are flattened into the form parameter map by the JSON round
        // trip.
        Map<String, String> map = toMap(new MemorableAnswerRequest(userId, password));

        APIModule module = createModule(StringDecoder.decode(9584), APIModule.Target.Logon, true);

        LogonBaseRequest request = new LogonBaseRequest(OtpLinkRespond.class, LogonCommonVolleyRespond.class) {
            @Override
            public void onSuccess(Object object) {
                handleResponse((OtpLinkRespond) object);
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

            public void handleResponse(OtpLinkRespond respond) {
                if (respond == null) {
                    // A null parse result reports ERROR with three fixed strings, which are the
                    // same fallback title and detail used below.
                    listener.onStatusError(LogonCommonRespond.StatusCode.ERROR, StringDecoder.decode(559), StringDecoder.decode(560), StringDecoder.decode(561));
                } else {
                    if (respond.getStatusCode() == LogonCommonRespond.StatusCode.Success) {
                        listener.onSuccess(respond);
                    } else {
                        // When the body is missing, the fixed fallback title and detail replace
                        // it, so the listener never receives body fields from a null body.
                        listener.onStatusError(respond.getStatusCode(), respond.getStatusMessage(), respond.body != null ? respond.body.title : StringDecoder.decode(560), respond.body != null ? respond.body.detail : StringDecoder.decode(561));
                    }
                }
            }

            @Override
            public void onApiError(APIError error) {
                listener.onApiError(error);
            }
        };

        // The request is a POST, and its tag both picks the request context and labels the queued
        // request.
        VolleyRequestBuilder builder = buildRequest(VolleyRequestMethod.POST, module, request, StringDecoder.decode(9585));
        VolleyClient.getInstance().getNetworkModule().addRequest(builder.setParams(map).setMessage(NetworkModule.DEFAULT_MESSAGE));
    }

    // Drops the cached singleton
    @Override
    public void release() {
        instance = null;
    }
}
