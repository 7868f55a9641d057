/*
 * Requests the next step of a logon flow with one POST and reports the PageRespond to a
 * StatusListener. getUrlParams sets four fixed URL parameters, including NextPage and AuthAtMax
 * keys. requestStatus sends a SimpleActionRequest built without arguments as its parameters. The
 * anonymous request callback forwards start, end, server-error and API-error events directly. It
 * sorts parsed responses by status code: a null response or a non-Success code goes to
 * onStatusError, and Success goes to onSuccess.
 */
package com.brivarex.hsbclogon.logon.callback.impl;

import android.content.Context;

import com.brivarex.hsbclogon.logon.callback.StatusApi;
import com.brivarex.hsbclogon.logon.entity.LogonCommonRespond;
import com.brivarex.hsbclogon.logon.entity.PageRespond;
import com.brivarex.hsbclogon.logon.entity.ServerType;
import com.brivarex.hsbclogon.logon.entity.network.LogonCommandRequest;
import com.brivarex.hsbclogon.logon.entity.network.SimpleActionRequest;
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
 * This service is for requesting IDV command
 */
public class IdvCommandLogonService extends BaseLogonService implements StatusApi {

    private static IdvCommandLogonService instance;

    protected IdvCommandLogonService(Context context) {
        super(context);
    }

    /**
     * Creates the service on the first call only; later calls return the cached object and ignore
     * their context argument until release clears it.
     */
    public static IdvCommandLogonService getInstance(Context context) {
        if (instance == null) {
            instance = new IdvCommandLogonService(context);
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
        // Holds four fixed values keyed by LogonAPIURLParam constants. A HashMap keeps no
        // insertion order, so nothing should depend on the order in which these were put.
        Map params = new HashMap();
        params.put(LogonCommandRequest.LogonAPIURLParam.IdvCmd.toString(), StringDecoder.decode(9570));
        params.put(LogonCommandRequest.LogonAPIURLParam.Channel.toString(), StringDecoder.decode(9571));
        params.put(LogonCommandRequest.LogonAPIURLParam.NextPage.toString(), StringDecoder.decode(9572));
        params.put(LogonCommandRequest.LogonAPIURLParam.AuthAtMax.toString(), StringDecoder.decode(9573));
        return params;
    }

    @Override
    public void requestStatus(final StatusListener listener) {

        SimpleActionRequest request = new SimpleActionRequest();
        // The request is built with no arguments, so nothing supplied by the caller enters the
        // parameters.
        Map<String, String> params = toMap(request);
        APIModule module = createModule(StringDecoder.decode(9568),APIModule.Target.Logon, true);

        // The result of setParams is cast to VolleyRequestBuilder so that setMessage can be
        // chained before the request is queued.
        VolleyClient.getInstance().getNetworkModule().addRequest(((VolleyRequestBuilder) buildRequest(
                VolleyRequestMethod.POST, module, new LogonBaseRequest(
                PageRespond.class,LogonCommonVolleyRespond.class) {

            @Override
            public void onSuccess(Object respond) {

                handlePageRespond((PageRespond) respond);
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

            public void handlePageRespond(PageRespond pageRespond){

                // A null response becomes StatusCode.ERROR with a fixed message, and the early
                // return keeps getStatusCode from being called on null.
                if(pageRespond == null){
                    // Input pageRespond is null
                    listener.onStatusError(LogonCommonRespond.StatusCode.ERROR, StringDecoder.decode(3570));
                    return;

                }

                // Only the exact Success code reaches onSuccess; any other code goes to
                // onStatusError along with the server's message.
                if(pageRespond.getStatusCode() == LogonCommonRespond.StatusCode.Success) {

                    listener.onSuccess(pageRespond);

                }else{

                    // Error status came back from backend API
                    listener.onStatusError(pageRespond.getStatusCode(), pageRespond.getMessage());
                }


            }

            @Override
            public void onApiError(APIError error) {

                listener.onApiError(error);

            }

        }, StringDecoder.decode(9569)).setParams(params)).setMessage(NetworkModule.DEFAULT_MESSAGE));

    }
}
