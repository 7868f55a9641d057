/*
 * Sends a saas token ID and an assertion ID to the server in one POST and reports the resulting
 * AccessStatusRespond to a PasswordListener. getUrlParams supplies two fixed URL parameters keyed
 * by LogonAPIURLParam names. The request goes through the same createModule, buildRequest and
 * addRequest chain as the other logon services, with NetworkModule's default message attached. The
 * callback splits results three ways: a null response and a non-Success status code both go to
 * onStatusError, and only a Success status reaches onSuccess.
 */
package com.brivarex.hsbclogon.logon.callback.impl;

import android.content.Context;

import com.brivarex.hsbclogon.logon.callback.PasswordApi;
import com.brivarex.hsbclogon.logon.entity.AccessStatusRespond;
import com.brivarex.hsbclogon.logon.entity.LogonCommonRespond;
import com.brivarex.hsbclogon.logon.entity.ServerType;
import com.brivarex.hsbclogon.logon.entity.network.LogonCommandRequest;
import com.brivarex.hsbclogon.logon.entity.network.SaasTokenLogonRequest;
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
 * This service is for requesting IDV Channel
 */
public class IdvChannelLogonService extends BaseLogonService implements PasswordApi {

    private static IdvChannelLogonService instance;

    protected IdvChannelLogonService(Context context) {
        super(context);
    }

    /**
     * Creates the service on the first call only; later calls return the cached object and ignore
     * their context argument until release clears it.
     */
    public static IdvChannelLogonService getInstance(Context context) {
        if (instance == null) {
            instance = new IdvChannelLogonService(context);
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
        // Both keys come from LogonAPIURLParam constants through toString, and the values are
        // fixed strings.
        Map params = new HashMap();
        params.put(LogonCommandRequest.LogonAPIURLParam.IdvCmd.toString(), StringDecoder.decode(9800));
        params.put(LogonCommandRequest.LogonAPIURLParam.Channel.toString(), StringDecoder.decode(9801));
        return params;
    }

    @Override
    public void requestPassword(String saasTokenId, String saasTokenAssertionID, final PasswordListener listener) {

        // The two token values are carried in the request object and become parameters through
        // toMap.
        SaasTokenLogonRequest request = new SaasTokenLogonRequest(saasTokenId, saasTokenAssertionID);

        Map<String, String> params = toMap(request);

        APIModule module = createModule(StringDecoder.decode(9798), APIModule.Target.Logon, true);

        // The result of setParams is cast to VolleyRequestBuilder so that setMessage can be
        // chained before the request is queued.
        VolleyClient.getInstance().getNetworkModule().addRequest(((VolleyRequestBuilder) buildRequest(
                VolleyRequestMethod.POST, module, new LogonBaseRequest(
                AccessStatusRespond.class, LogonCommonVolleyRespond.class) {

            @Override
            public void onSuccess(Object respond) {

                handleAccessStatusRespond((AccessStatusRespond) respond);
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

            public void handleAccessStatusRespond(AccessStatusRespond accessStatusRespond){

                // A null response is reported as StatusCode.ERROR with a fixed message. The method
                // then returns, so getStatusCode is never called on null.
                if(accessStatusRespond == null){
                    // Input accessStatusRespond is null
                    listener.onStatusError(LogonCommonRespond.StatusCode.ERROR, StringDecoder.decode(4234));
                    return;

                }

                // Only the exact Success code counts as success; every other code is passed to
                // onStatusError together with the server's message.
                if(accessStatusRespond.getStatusCode() == LogonCommonRespond.StatusCode.Success) {

                    listener.onSuccess(accessStatusRespond);

                }else{

                    // Error status came back from backend API
                    listener.onStatusError(accessStatusRespond.getStatusCode(), accessStatusRespond.getMessage());
             }
            }

            @Override
            public void onApiError(APIError error) {

                listener.onApiError(error);

            }

        }, StringDecoder.decode(9799)).setParams(params)).setMessage(NetworkModule.DEFAULT_MESSAGE));
    }

}
