/*
 * Asks the server for customer account data with one POST and hands the caller an AuthTokenHolder
 * that carries a token taken from the response headers. requestContact first URL-decodes the given
 * ticket token into the decodedParam field, and getDefaultParams appends that field to a fixed
 * prefix. That makes the field state shared between the request call and the default parameters of
 * the same singleton. The anonymous LogonBaseRequest parses the response body with Gson, fills in
 * the header token and forwards every other event to the ContactListener.
 */
package com.brivarex.hsbclogon.logon.callback.impl;

import android.content.Context;

import com.brivarex.hsbclogon.logon.callback.ContactApi;
import com.brivarex.hsbclogon.logon.entity.AuthTokenHolder;
import com.brivarex.hsbclogon.logon.entity.ServerType;
import com.brivarex.hsbclogon.logon.entity.network.ControlStub;
import com.brivarex.hsbclogon.logon.volley.VolleyClient;
import com.brivarex.hsbclogon.logon.volley.LogonBaseRequest;
import com.brivarex.hsbclogon.logon.volley.response.LogonCommonVolleyRespond;
import com.brivarex.hsbclogon.logon.volley.response.LogonRespond;
import com.brivarex.hsbcnetwork.general.APIError;
import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.hsbcnetwork.general.util.ResourceHelper;
import com.brivarex.hsbcnetwork.general.util.Logger;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.hsbcnetwork.volley.VolleyRequestMethod;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import security.threat.StringDecoder;

/**
 * This service is for requesting Customer Account Information
 */
public class CustomerAccountService extends BaseLogonService implements ContactApi {

    private static CustomerAccountService instance;
    /**
     * Holds a fixed starting value until requestContact replaces it, either with the decoded
     * ticket token or, when decoding fails, with another fixed value.
     */
    private String decodedParam = StringDecoder.decode(10036);

    protected CustomerAccountService(Context context) {
        super(context);
    }

    /**
     * Creates the service on the first call only; later calls return the cached object and ignore
     * their context argument until release clears it.
     */
    public static CustomerAccountService getInstance(Context context) {
        if (instance == null) {
            instance = new CustomerAccountService(context);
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
        return null;
    }

    @Override
    protected Map<String, String> getDefaultParams() {

        // Holds six fixed keys. One value is APIModule's default header value, and one is built
        // from decodedParam, so the map depends on the most recent requestContact call.
        Map ticketTokenParamsMap = new HashMap();

        ticketTokenParamsMap.put(StringDecoder.decode(10042), StringDecoder.decode(10043));
        ticketTokenParamsMap.put(StringDecoder.decode(10044), StringDecoder.decode(10045));
        ticketTokenParamsMap.put(StringDecoder.decode(10046), StringDecoder.decode(10047));
        ticketTokenParamsMap.put(StringDecoder.decode(10048), APIModule.getDefaultHeaderValue());
        ticketTokenParamsMap.put(StringDecoder.decode(10049), StringDecoder.decode(10050)+decodedParam);
        ticketTokenParamsMap.put(StringDecoder.decode(10051), StringDecoder.decode(10052));

        return ticketTokenParamsMap;
    }

    @Override
    public void requestContact(final String ticketToken, final ContactListener listener) {

        // Sets decodedParam ahead of buildRequest below, so any later read of getDefaultParams
        // uses this call's token. Any exception, such as a null token, malformed percent escapes
        // or an unsupported charset name, is logged and replaced by a fixed fallback, and the
        // request still goes out.
        try {
            decodedParam = URLDecoder.decode(ticketToken, StringDecoder.decode(10037));
        } catch (Exception e) {
            Logger.exception(StringDecoder.decode(10038), e);
            decodedParam = StringDecoder.decode(10039);
        }

        ControlStub request = new ControlStub();

        Map<String, String> params = toMap(request);

        APIModule module = createModule(StringDecoder.decode(10040), APIModule.Target.CustomerAccount, true);

        VolleyClient.getInstance().getNetworkModule().addRequest(buildRequest(
                VolleyRequestMethod.POST, module, new LogonBaseRequest(
                true, LogonRespond.class, LogonCommonVolleyRespond.class) {

            @Override
            public void onSuccess(Object respond) {

                handleLogonRespond((LogonRespond) respond);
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

            public void handleLogonRespond(LogonRespond logonRespond){


                // The body is parsed from JSON into an AuthTokenHolder with the base class's Gson
                // instance; the token itself is added from the headers below.
                final AuthTokenHolder authTokenHolder = getGson().fromJson(logonRespond.body, AuthTokenHolder.class);

                // Missing headers and a null parse result both end in onFailure, with an UNKNOWN
                // APIError whose message comes from a string resource.
                if(logonRespond.headers ==null || authTokenHolder==null){

                    APIError error = new APIError(APIError.ErrorType.UNKNOWN).setErrorMessage(ResourceHelper.getStringResource(VolleyClient.getInstance().getContext(), StringDecoder.decode(10523)));
                    listener.onFailure(error.getErrorCode(CustomerAccountService.this.getContext()), error.getErrorMessage(CustomerAccountService.this.getContext()));
                    return;
                }

                // The header value overwrites any authToken parsed from the body, so the token
                // passed to onSuccess always comes from the headers.
                authTokenHolder.authToken = logonRespond.headers.get(StringDecoder.decode(10522));
                listener.onSuccess(authTokenHolder);
            }

            @Override
            public void onApiError(APIError error) {

                listener.onApiError(error);

            }

        }, StringDecoder.decode(10041)).setParams(params));

    }



}
