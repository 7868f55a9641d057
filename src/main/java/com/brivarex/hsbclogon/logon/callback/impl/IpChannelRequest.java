/*
 * Sends one recovery POST to the IP server and turns the reply into calls on a RecoveryListener.
 * getInstance creates a single shared object lazily, and release drops it. The overrides give the
 * BaseLogonService base the IP server type and a one-entry channel URL parameter map.
 * requestRecovery builds the body, the endpoint and a callback object, then queues the request on
 * the shared Volley network module. Successful payloads pass through handleResult for a status
 * check before the listener sees them, while error replies and API errors go straight to the
 * listener.
 */
package com.brivarex.hsbclogon.logon.callback.impl;

import android.content.Context;

import com.brivarex.hsbclogon.logon.callback.RecoveryApi;
import com.brivarex.hsbclogon.logon.entity.LogonCommonRespond;
import com.brivarex.hsbclogon.logon.entity.ServerType;
import com.brivarex.hsbclogon.logon.entity.TokenRespond;
import com.brivarex.hsbclogon.logon.entity.network.EmptyLogonRequest;
import com.brivarex.hsbclogon.logon.entity.network.LogonCommandRequest;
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

public class IpChannelRequest extends BaseLogonService implements RecoveryApi {

    /**
     * Shared instance. It keeps the Context given on the first getInstance call until release sets
     * the field back to null.
     */
    private static IpChannelRequest instance;

    protected IpChannelRequest(Context context) {
        super(context);
    }

    /**
     * Creates the object only when the field is null, so a Context passed to later calls is
     * ignored until release clears the field.
     */
    public static IpChannelRequest getInstance(Context context) {
        if (instance == null) {
            instance = new IpChannelRequest(context);
        }
        return instance;
    }

    @Override
    protected ServerType getServerType() {
        return ServerType.IP;
    }

    @Override
    protected Map<String, String> getUrlParams(){
        // A new map is built on each call, holding a single entry keyed by the Channel parameter
        // name.
        final Map<String, String> params = new HashMap<>();
        params.put(LogonCommandRequest.LogonAPIURLParam.Channel.toString(), StringDecoder.decode(10965));
        return params;
    }

    @Override
    public void requestRecovery(final RecoveryListener listener) {
        // The body is the field map toMap produces from an empty request object.
        final Map<String, String> params = toMap(new EmptyLogonRequest());
        APIModule endPoint = createModule(StringDecoder.decode(10963), APIModule.Target.Logon, true);
        // The cast applies to the value returned by setParams, so setMessage is called on it as a
        // VolleyRequestBuilder before the request is queued.
        VolleyClient.getInstance().getNetworkModule().addRequest(
                ((VolleyRequestBuilder) buildRequest(VolleyRequestMethod.POST, endPoint, new LogonBaseRequest<TokenRespond, LogonCommonVolleyRespond>(TokenRespond.class, LogonCommonVolleyRespond.class) {
                    @Override
                    public void onSuccess(TokenRespond respond) {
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

                    public void handleResult(TokenRespond respond) {
                        // A success callback with no payload is reported as an ERROR status with a
                        // fixed message and never reaches onSuccess.
                        if (respond == null) {
                            listener.onStatusError(LogonCommonRespond.StatusCode.ERROR,StringDecoder.decode(12873));
                            return;
                        }
                        // Only the Success status counts as success. Any other status goes to
                        // onStatusError with the reply's own status and message.
                        if (respond.getStatus() == LogonCommonRespond.StatusCode.Success)
                            listener.onSuccess(respond);
                        else
                            listener.onStatusError(respond.getStatus(), respond.getMessage());
                    }

                    @Override
                    public void onApiError(APIError vError) {
                        listener.onApiError(vError);
                    }
                }, StringDecoder.decode(10964)).setParams(params)).setMessage(NetworkModule.DEFAULT_MESSAGE)
        );
    }


    @Override
    public void release() {
        // Clearing the field makes the next getInstance build a fresh object with a new Context.
        // References already handed out still point to the old object.
        instance = null;
    }
}
