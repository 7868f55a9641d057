/*
 * Sends a ServiceRequest in one POST, with five fixed URL parameters from getUrlParams, including
 * OTPDefer, Defer and DeferFlag keys. The reply is parsed into an EmptyRespond and passed to the
 * AccountListener as it is. As in the other services here, getInstance caches one object until
 * release clears it. The anonymous callback forwards each network event to the matching listener
 * method.
 */
package com.brivarex.hsbclogon.logon.callback.impl;

import android.content.Context;

import com.brivarex.hsbclogon.logon.callback.AccountApi;
import com.brivarex.hsbclogon.logon.entity.EmptyRespond;
import com.brivarex.hsbclogon.logon.entity.ServerType;
import com.brivarex.hsbclogon.logon.entity.network.LogonCommandRequest;
import com.brivarex.hsbclogon.logon.entity.network.ServiceRequest;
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

/**
 * This service is for requesting Otp Defer
 */
public class OtpDeferLogonService extends BaseLogonService implements AccountApi {

    private static OtpDeferLogonService instance;

    protected OtpDeferLogonService(Context context) {
        super(context);
    }

    /**
     * Creates the service on the first call only; later calls return the cached object and ignore
     * their context argument until release clears it.
     */
    public static OtpDeferLogonService getInstance(Context context) {
        if (instance == null) {
            instance = new OtpDeferLogonService(context);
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

        // Holds five fixed values keyed by LogonAPIURLParam constants, each turned into a string
        // key with toString.
        Map params = new HashMap();

        params.put(LogonCommandRequest.LogonAPIURLParam.IdvCmd.toString(), StringDecoder.decode(10017));
        params.put(LogonCommandRequest.LogonAPIURLParam.Channel.toString(), StringDecoder.decode(10018));
        params.put(LogonCommandRequest.LogonAPIURLParam.OTPDefer.toString(), StringDecoder.decode(10019));
        params.put(LogonCommandRequest.LogonAPIURLParam.Defer.toString(), StringDecoder.decode(10020));
        params.put(LogonCommandRequest.LogonAPIURLParam.DeferFlag.toString(), StringDecoder.decode(10021));

        return params;
    }


    @Override
    public void requestAccount(final AccountListener listener) {

        // The request is built with no arguments, so requestAccount takes nothing from the caller
        // except the listener.
        ServiceRequest request = new ServiceRequest();

        Map<String, String> params = toMap(request);

        APIModule module = createModule(StringDecoder.decode(10015), APIModule.Target.Logon, true);

        // The result of setParams is cast to VolleyRequestBuilder so that setMessage can be
        // chained before the request is queued.
        VolleyClient.getInstance().getNetworkModule().addRequest(((VolleyRequestBuilder) buildRequest(
                VolleyRequestMethod.POST, module, new LogonBaseRequest(
                EmptyRespond.class, LogonCommonVolleyRespond.class) {

            @Override
            public void onSuccess(Object respond) {

                handleEmptyRespond((EmptyRespond) respond);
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

            // No null check or status-code check is made here; whatever object was parsed, null
            // included, goes straight to onSuccess.
            public void handleEmptyRespond(EmptyRespond emptyRespond){

                listener.onSuccess(emptyRespond);
            }

            @Override
            public void onApiError(APIError error) {

                listener.onApiError(error);

            }

        }, StringDecoder.decode(10016)).setParams(params)).setMessage(NetworkModule.DEFAULT_MESSAGE));

    }

}
