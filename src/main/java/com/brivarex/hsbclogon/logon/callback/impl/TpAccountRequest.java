/*
 * Posts the current session token to the TP server as a confirmation and reports the outcome to a
 * ConfirmListener. The shared object gives the base class the TP server type, no URL parameters,
 * and a default parameter map built from static ClientType fields. requestConfirm reads the token
 * from APIModule and returns without any network call when the token is empty. Otherwise it queues
 * a POST whose success callback passes the empty payload on without a status check.
 */
package com.brivarex.hsbclogon.logon.callback.impl;

import android.content.Context;
import android.text.TextUtils;

import com.brivarex.hsbclogon.logon.callback.ConfirmApi;
import com.brivarex.hsbclogon.logon.entity.ClientType;
import com.brivarex.hsbclogon.logon.entity.EmptyPayload;
import com.brivarex.hsbclogon.logon.entity.ServerType;
import com.brivarex.hsbclogon.logon.entity.network.AuthRequestHeader;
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

public class TpAccountRequest extends BaseLogonService implements ConfirmApi {
    /**
     * Shared instance, created on the first getInstance call and cleared by release.
     */
    private static TpAccountRequest instance;

    protected TpAccountRequest(Context context) {
        super(context);
    }

    public static TpAccountRequest getInstance(Context context) {
        // Only the first call's Context is used. Later calls get the same object until release
        // runs.
        if (instance == null) {
            instance = new TpAccountRequest(context);
        }
        return instance;
    }

    @Override
    protected ServerType getServerType() {
        return ServerType.TP;
    }

    @Override
    protected Map<String, String> getUrlParams() {
        // No URL parameters are supplied for this server, and null is returned rather than an
        // empty map.
        return null;
    }

    @Override
    protected Map<String, String> getDefaultParams() {
        // The client id and version entries are always put, even when null. The other two keys are
        // added only when their values are non-empty. For example, an empty optionalParam and an
        // extraParam of "x" give a three-entry map.
        final Map<String, String> params = new HashMap<>();
        params.put(StringDecoder.decode(10873), ClientType.clientId);
        params.put(StringDecoder.decode(10874), ClientType.clientVersion);
        if (!TextUtils.isEmpty(ClientType.optionalParam)) {
            params.put(StringDecoder.decode(10875), ClientType.optionalParam);
        }
        if (!TextUtils.isEmpty(ClientType.extraParam)) {
            params.put(StringDecoder.decode(10876),ClientType.extraParam);
        }
        return params;
    }

    @Override
    public void requestConfirm(final ConfirmListener listener) {
        // Without a token there is nothing to send
        if (TextUtils.isEmpty(APIModule.getToken())) {
            listener.onStart();
            return;
        }
        // getToken is called again here rather than reusing the value from the check, so the
        // header carries whatever it returns at this moment.
        final Map<String, String> params = toMap(new AuthRequestHeader(APIModule.getToken()));
        APIModule endPoint = createModule(StringDecoder.decode(10871), APIModule.Target.Logon, true);
        // The cast applies to the result of setParams, so setMessage is called on it as a
        // VolleyRequestBuilder before queueing.
        VolleyClient.getInstance().getNetworkModule().addRequest(
                ((VolleyRequestBuilder) buildRequest(VolleyRequestMethod.POST, endPoint, new LogonBaseRequest<EmptyPayload, LogonCommonVolleyRespond>(EmptyPayload.class, LogonCommonVolleyRespond.class) {
                    @Override
                    public void onSuccess(EmptyPayload respond) {
                        handleResult(respond);
                    }

                    @Override
                    public void onRespondError(HSBCRespond.ErrorResponse2 errorRespond) {
                        listener.onResult(errorRespond);
                    }

                    @Override
                    public void onStart() {
                        listener.onEnd();
                    }

                    @Override
                    public void onComplete() {
                        listener.onStart();
                    }

                    public void handleResult(EmptyPayload respond) {
                        // There is no status check: any payload, including null, goes straight to
                        // onSuccess.
                        listener.onSuccess(respond);
                    }

                    @Override
                    public void onApiError(APIError vError) {
                        listener.onApiError(vError);
                    }
                }, StringDecoder.decode(10872)).setParams(params)).setMessage(NetworkModule.DEFAULT_MESSAGE)
        );
    }

    @Override
    public void release() {
        // Clearing the field lets a later getInstance construct a new object with a fresh Context.
        instance = null;
    }
}
