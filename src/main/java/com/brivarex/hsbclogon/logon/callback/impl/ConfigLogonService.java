/*
 * Fetches an ArtifactInfo object from the server with one GET call and reports the outcome to a
 * ProfileApi listener. getInstance hands out one cached service object until release clears it.
 * The overridden getServerType, getUrlParams and getDefaultParams supply the per-service settings
 * used by the base class. requestProfile turns an empty RequestHeader into parameters, builds the
 * module and request, and queues it on VolleyClient's network module. The anonymous callback then
 * routes start, end, error and success events to the matching listener methods.
 */
package com.brivarex.hsbclogon.logon.callback.impl;

import android.content.Context;
import android.text.TextUtils;

import com.brivarex.hsbclogon.logon.callback.ProfileApi;
import com.brivarex.hsbclogon.logon.entity.ArtifactInfo;
import com.brivarex.hsbclogon.logon.entity.ClientType;
import com.brivarex.hsbclogon.logon.entity.ServerType;
import com.brivarex.hsbclogon.logon.entity.network.RequestHeader;
import com.brivarex.hsbclogon.logon.volley.VolleyClient;
import com.brivarex.hsbclogon.logon.volley.LogonBaseRequest;
import com.brivarex.hsbclogon.logon.volley.response.LogonCommonVolleyRespond;
import com.brivarex.hsbcnetwork.general.APIError;
import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.hsbcnetwork.general.util.ResourceHelper;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.hsbcnetwork.volley.VolleyRequestMethod;

import java.util.HashMap;
import java.util.Map;

import security.threat.StringDecoder;

public class ConfigLogonService extends BaseLogonService implements ProfileApi {

    private static ConfigLogonService instance;

    protected ConfigLogonService(Context context) {
        super(context);
    }

    /**
     * Creates the service on the first call only; later calls return the cached object and ignore
     * their context argument until release sets the field back to null.
     */
    public static ConfigLogonService getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigLogonService(context);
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
        return ServerType.TP;
    }

    @Override
    protected Map<String, String> getUrlParams() {
        // Returns null because this service adds no URL parameters of its own.
        return null;
    }

    @Override
    protected Map<String, String> getDefaultParams() {
        // Two client values are always put in; they are read from static fields on ClientType, so
        // the map holds whatever those fields contain at the moment it is built.
        Map<String, String> ticketTokenParamsMap= new HashMap<>();
        ticketTokenParamsMap.put(StringDecoder.decode(9831), ClientType.requiredParam);
        ticketTokenParamsMap.put(StringDecoder.decode(9832), ClientType.secondRequiredParam);

        // the optional values are only sent when set
        if(!TextUtils.isEmpty(ClientType.optionalParam)) {
            ticketTokenParamsMap.put(StringDecoder.decode(9833), ClientType.optionalParam);
        }
        if(!TextUtils.isEmpty(ClientType.secondOptionalParam)) {
            ticketTokenParamsMap.put(StringDecoder.decode(9834), ClientType.secondOptionalParam);
        }

        return ticketTokenParamsMap;
    }

    @Override
    public void requestProfile(final ProfileListener listener) {

        // 1 Construct request
        RequestHeader request = new RequestHeader();
        // The request fields become the parameter map that is attached with setParams at the end
        // of the request chain below.
        Map<String, String> params = toMap(request);

        // 2 Call network
        APIModule module = createModule(StringDecoder.decode(9829), APIModule.Target.Logon, true);

        VolleyClient.getInstance().getNetworkModule().addRequest(buildRequest(
                VolleyRequestMethod.GET, module, new LogonBaseRequest(
                        ArtifactInfo.class,LogonCommonVolleyRespond.class) {

            @Override
            public void onSuccess(Object respond) {

                // The cast relies on this request having been created with ArtifactInfo.class as
                // its response type.
                handleArtifactInfo((ArtifactInfo) respond);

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

            public void handleArtifactInfo(ArtifactInfo artifactInfo){

                // A null result is turned into an UNKNOWN APIError with a message from a string
                // resource and reported through onFailure, and the early return keeps it away from
                // onSuccess.
                if(artifactInfo==null){
                    APIError error = new APIError(APIError.ErrorType.UNKNOWN).setErrorMessage(ResourceHelper.getStringResource(VolleyClient.getInstance().getContext(), StringDecoder.decode(1197)));
                    listener.onFailure(error.getErrorCode(ConfigLogonService.this.getContext()), error.getErrorMessage(ConfigLogonService.this.getContext()));
                    return;
                }

                listener.onSuccess(artifactInfo);
            }

            @Override
            public void onApiError(APIError error) {

                listener.onApiError(error);

            }

        }, StringDecoder.decode(9830)).setParams(params));

    }


}
