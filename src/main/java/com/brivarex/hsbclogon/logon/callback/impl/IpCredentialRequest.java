/*
 * Posts an encrypted GUID and an encrypted data string to the IP server and reports the reply to
 * an AlertListener. getInstance lazily creates the single shared object. The overrides give the
 * base class the IP server type and two fixed URL parameters. requestCredential assembles the
 * body, the endpoint and a callback, then queues the POST on the shared Volley network module. The
 * callback sends successful payloads through handleResult for a status check and forwards error
 * replies and API errors directly to the listener.
 */
package com.brivarex.hsbclogon.logon.callback.impl;

import android.content.Context;

import com.brivarex.hsbclogon.logon.callback.IpCredentialApi;
import com.brivarex.hsbclogon.logon.entity.LogonCommonRespond;
import com.brivarex.hsbclogon.logon.entity.MessageRespond;
import com.brivarex.hsbclogon.logon.entity.ServerType;
import com.brivarex.hsbclogon.logon.entity.network.GuidRequest;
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

public class IpCredentialRequest extends BaseLogonService implements IpCredentialApi{
    private static IpCredentialRequest instance;

    /**
     * The constructor is private, so getInstance is the only way for other classes to obtain an
     * object.
     */
    private IpCredentialRequest(Context context) {
        super(context);
    }

    /**
     * Builds the object only while the field is null. Later calls return the same object whatever
     * Context they pass, until release runs.
     */
    public static IpCredentialRequest getInstance(Context context) {
        if (instance == null) {
            instance = new IpCredentialRequest(context);
        }
        return instance;
    }

    @Override
    protected ServerType getServerType() {
        return ServerType.IP;
    }

    @Override
    protected Map<String, String> getUrlParams() {
        // Rebuilt on every call with the same two fixed key/value pairs.
        final Map<String, String> params = new HashMap<>();
        params.put(StringDecoder.decode(9885), StringDecoder.decode(9886));
        params.put(StringDecoder.decode(9887), StringDecoder.decode(9888));
        return params;
    }

    public void requestCredential(String encryptedGuid, String encryptedDataString, final AlertListener listener) {
        // Both strings go into the body through GuidRequest exactly as given, with no checks on
        // null or empty values here.
        final Map<String, String> params = toMap(new GuidRequest(encryptedGuid, encryptedDataString));
        APIModule endPoint = createModule(StringDecoder.decode(9883), APIModule.Target.Logon, true);
        // The cast applies to the result of setParams, so setMessage can be called on it as a
        // VolleyRequestBuilder before queueing.
        VolleyClient.getInstance().getNetworkModule().addRequest(
                ((VolleyRequestBuilder) buildRequest(VolleyRequestMethod.POST, endPoint, new LogonBaseRequest<MessageRespond, LogonCommonVolleyRespond>(MessageRespond.class, LogonCommonVolleyRespond.class) {
                    @Override
                    public void onSuccess(MessageRespond respond) {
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

                    public void handleResult(MessageRespond respond) {
                        // A success callback without a payload becomes an ERROR status with a
                        // fixed message instead of a call to onSuccess.
                        if (respond == null) {
                            listener.onStatusError(LogonCommonRespond.StatusCode.ERROR, StringDecoder.decode(10090));
                            return;
                        }
                        // Success is the only status that reaches onSuccess. Every other status is
                        // passed on with the reply's message.
                        if (respond.getStatus() == LogonCommonRespond.StatusCode.Success)
                            listener.onSuccess(respond);
                        else
                            listener.onStatusError(respond.getStatus(), respond.getMessage());
                    }

                    @Override
                    public void onApiError(APIError vError) {
                        listener.onApiError(vError);
                    }
                }, StringDecoder.decode(9884)).setParams(params)).setMessage(NetworkModule.DEFAULT_MESSAGE)
        );
    }

    /**
     * Clears the shared field, so the next getInstance call constructs a new object with the
     * Context it is given.
     */
    public void release() {
        if (instance != null) {
            instance = null;
        }
    }
}
