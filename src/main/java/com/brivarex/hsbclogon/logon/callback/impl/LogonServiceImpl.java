package com.brivarex.hsbclogon.logon.callback.impl;

import android.content.Context;

import com.brivarex.hsbclogon.logon.callback.LogonApi;
import com.brivarex.hsbclogon.logon.entity.AuthSettingsRespond;
import com.brivarex.hsbclogon.logon.entity.LogonCommonRespond;
import com.brivarex.hsbclogon.logon.entity.ServerType;
import com.brivarex.hsbclogon.logon.entity.network.LogonCommandRequest;
import com.brivarex.hsbclogon.logon.entity.network.UserIdRequest;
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
 * Sends the user ID step of logon to the IP server type and maps the reply onto the LogonListener
 * callbacks.
 */
public class LogonServiceImpl extends BaseLogonService implements LogonApi {

    private static LogonServiceImpl instance;

    protected LogonServiceImpl(Context context) {
        super(context);
    }

    /**
     * Lazy singleton with no synchronisation. Once an instance exists, the Context passed on later
     * calls is ignored until release clears it.
     */
    public static LogonServiceImpl getInstance(Context context) {
        if (instance == null) {
            instance = new LogonServiceImpl(context);
        }
        return instance;
    }

    // Drops the cached singleton
    @Override
    public void release() {
        instance = null;
    }

    @Override
    protected ServerType getServerType() {
        return ServerType.IP;
    }

    @Override
    protected Map<String, String> getUrlParams() {
        Map<String, String> map = new HashMap<>();
        // These three URL params feed QueryUrlModule together with the default params from the
        // base class.
        map.put(LogonCommandRequest.LogonAPIURLParam.IdvCmd.toString(), StringDecoder.decode(9446));
        map.put(LogonCommandRequest.LogonAPIURLParam.Channel.toString(), StringDecoder.decode(9447));
        map.put(LogonCommandRequest.LogonAPIURLParam.NextPage.toString(), StringDecoder.decode(9448));
        return map;
    }

    @Override
    protected Map<String, String> getDefaultParams() {
        // This override only delegates, so the parameters are identical to the base defaults.
        return super.getDefaultParams();
    }

    @Override
    public void requestLogon(String userId, LogonListener listener) {
        // The user ID becomes a flat parameter map through the base class JSON round trip.
        Map<String, String> map = toMap(new UserIdRequest(userId));

        APIModule module = createModule(StringDecoder.decode(9444), APIModule.Target.Logon, true);

        // The reply is parsed as AuthSettingsRespond, and the cast in onResponse relies on that
        // class.
        LogonBaseRequest request = new LogonBaseRequest(AuthSettingsRespond.class, LogonCommonVolleyRespond.class) {

            @Override
            public void onSuccess(Object object) {
                handleResponse((AuthSettingsRespond) object);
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

            public void handleResponse(AuthSettingsRespond respond) {
                // A null parse result is reported as an ERROR status with a fixed message and
                // never reaches onSuccess.
                if (respond == null) {
                    listener.onStatusError(LogonCommonRespond.StatusCode.ERROR, StringDecoder.decode(10091));
                } else {
                    // Only the Success code reaches onSuccess; any other code goes to
                    // onStatusError with the server's status message.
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

        VolleyRequestBuilder builder = buildRequest(VolleyRequestMethod.POST, module, request, StringDecoder.decode(9445));
        // The parameter map and the message are attached to the builder just before it is queued.
        VolleyClient.getInstance().getNetworkModule().addRequest(builder.setParams(map).setMessage(NetworkModule.DEFAULT_MESSAGE));
    }
}
