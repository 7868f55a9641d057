/*
 * Sends an artifact ID and an assertion ID in one POST to fetch an OtpRespond and reports it to a
 * TokenListener. getUrlParams supplies five fixed URL parameters, including NextPage, TimeoutFlag
 * and DeviceStatus keys. toMap turns the OtpCredentialRequest into parameters, createModule and
 * buildRequest assemble the request, and addRequest queues it with NetworkModule's default
 * message. On any non-Success result the listener receives four values: status code, message,
 * assertion ID and artifact ID. The two IDs are taken from the response body when it is present.
 */
package com.brivarex.hsbclogon.logon.callback.impl;

import android.content.Context;

import com.brivarex.hsbclogon.logon.callback.TokenApi;
import com.brivarex.hsbclogon.logon.entity.LogonCommonRespond;
import com.brivarex.hsbclogon.logon.entity.OtpRespond;
import com.brivarex.hsbclogon.logon.entity.ServerType;
import com.brivarex.hsbclogon.logon.entity.network.LogonCommandRequest;
import com.brivarex.hsbclogon.logon.entity.network.OtpCredentialRequest;
import com.brivarex.hsbclogon.logon.volley.VolleyClient;
import com.brivarex.hsbclogon.logon.volley.LogonBaseRequest;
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

public class TimeoutStatusLogonService extends BaseLogonService implements TokenApi {

    private static TimeoutStatusLogonService instance;

    protected TimeoutStatusLogonService(Context context) {
        super(context);
    }

    /**
     * Creates the service on the first call only; later calls return the cached object and ignore
     * their context argument until release clears it.
     */
    public static TimeoutStatusLogonService getInstance(Context context) {
        if (instance == null) {
            instance = new TimeoutStatusLogonService(context);
        }
        return instance;
    }

    @Override
    public void release() {
        // drop the cached singleton
        instance = null;
    }

    @Override
    protected ServerType getServerType() {
        return ServerType.IP;
    }

    @Override
    protected Map<String, String> getUrlParams() {
        // Holds five fixed values keyed by LogonAPIURLParam constants; they are the same on every
        // call.
        Map params = new HashMap();
        params.put(LogonCommandRequest.LogonAPIURLParam.IdvCmd.toString(), StringDecoder.decode(9988));
        params.put(LogonCommandRequest.LogonAPIURLParam.Channel.toString(), StringDecoder.decode(9989));
        params.put(LogonCommandRequest.LogonAPIURLParam.NextPage.toString(), StringDecoder.decode(9990));
        params.put(LogonCommandRequest.LogonAPIURLParam.TimeoutFlag.toString(), StringDecoder.decode(9991));
        params.put(LogonCommandRequest.LogonAPIURLParam.DeviceStatus.toString(), StringDecoder.decode(9992));
        return params;
    }



    @Override
    public void requestToken(String artifactId, String assertionId, final TokenListener listener) {

        // Both IDs travel to the server as request parameters through toMap and the setParams call
        // at the end of the chain.
        OtpCredentialRequest request = new OtpCredentialRequest(artifactId, assertionId);
        Map<String, String> params = toMap(request);
        APIModule module = createModule(StringDecoder.decode(9986), APIModule.Target.Logon, true);

        VolleyClient.getInstance().getNetworkModule().addRequest(((VolleyRequestBuilder) buildRequest(
                VolleyRequestMethod.POST, module, new LogonBaseRequest(
                OtpRespond.class, LogonCommonVolleyRespond.class) {

            @Override
            public void onSuccess(Object respond) {

                handleOtpRespond((OtpRespond) respond);
            }

            @Override
            public void onRespondError(HSBCRespond.ErrorResponse2 errorResponse) {
                listener.onResult(errorResponse);
            }

            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onComplete() {
                listener.onEnd();
            }

            public void handleOtpRespond(OtpRespond otpRespond){

                // A null response reports StatusCode.ERROR with three fixed strings in the
                // message, assertion ID and artifact ID positions, then returns before
                // getStatusCode can be called on null.
                if(otpRespond == null){
                    // Input otpRespond is null
                    listener.onStatusError(LogonCommonRespond.StatusCode.ERROR, StringDecoder.decode(6886), StringDecoder.decode(6887), StringDecoder.decode(6888));
                    return;
                }

                // Only the exact Success code reaches onSuccess; every other code takes the
                // four-value onStatusError path below.
                if(otpRespond.getStatusCode() == LogonCommonRespond.StatusCode.Success) {

                    listener.onSuccess(otpRespond);
                }else{
                    // Error status came back from backend API
                    String assertionId = StringDecoder.decode(6889);
                    String artifactId = StringDecoder.decode(6890);
                    // These local variables shadow requestToken's parameters of the same names, so
                    // the IDs reported come from the response body or from the fixed defaults,
                    // never from the arguments. When body is null the defaults are kept.
                    if(otpRespond.body != null) {
                        assertionId = otpRespond.body.assertionId;
                        artifactId = otpRespond.body.artifactId;
                    }
                    listener.onStatusError(otpRespond.getStatusCode(), otpRespond.getMessage(), assertionId, artifactId);
                }
            }

            @Override
            public void onApiError(APIError error) {

                listener.onApiError(error);

            }

        }, StringDecoder.decode(9987)).setParams(params)).setMessage(NetworkModule.DEFAULT_MESSAGE));

    }
}
