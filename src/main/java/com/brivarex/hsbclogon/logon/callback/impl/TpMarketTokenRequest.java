/*
 * Fetches a market data token with a GET to the TP server and passes it to a LogoutListener. The
 * shared object supplies the TP server type and returns null for both the URL and the default
 * parameters, so this class adds only the ControlStub parameter map. requestLogout targets the
 * MarketDataToken module and queues the request on the shared Volley network module. Its success
 * path always hands the listener a TokenHolder, substituting a default one when the reply is
 * empty.
 */
package com.brivarex.hsbclogon.logon.callback.impl;

import android.content.Context;

import com.brivarex.hsbclogon.logon.callback.LogoutApi;
import com.brivarex.hsbclogon.logon.entity.ServerType;
import com.brivarex.hsbclogon.logon.entity.TokenHolder;
import com.brivarex.hsbclogon.logon.entity.network.ControlStub;
import com.brivarex.hsbclogon.logon.volley.LogonBaseRequest;
import com.brivarex.hsbclogon.logon.volley.VolleyClient;
import com.brivarex.hsbclogon.logon.volley.response.LogonCommonVolleyRespond;
import com.brivarex.hsbcnetwork.general.APIError;
import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.hsbcnetwork.volley.VolleyRequestMethod;

import java.util.Map;

import security.threat.StringDecoder;

public class TpMarketTokenRequest extends BaseLogonService implements LogoutApi {
    /**
     * Shared instance holding the first Context it was built with, until release clears it.
     */
    private static TpMarketTokenRequest instance;

    protected TpMarketTokenRequest(Context context) {
        super(context);
    }

    public static TpMarketTokenRequest getInstance(Context context) {
        // Builds the object only while the field is null.
        if (instance == null) {
            instance = new TpMarketTokenRequest(context);
        }
        return instance;
    }

    @Override
    protected ServerType getServerType() {
        return ServerType.TP;
    }

    @Override
    protected Map<String, String> getUrlParams() {
        // This override and getDefaultParams both return null, so this class supplies neither URL
        // nor default parameters.
        return null;
    }

    @Override
    public void requestLogout(final LogoutListener listener) {
        // The parameter map comes from a ControlStub object and is set on the GET below.
        final Map<String, String> params = toMap(new ControlStub());
        APIModule endPoint = createModule(StringDecoder.decode(11137), APIModule.Target.MarketDataToken, true);
        // This GET is queued without a builder cast or a message, unlike the POST calls.
        // Only the parameters are set.
        VolleyClient.getInstance().getNetworkModule().addRequest(
                buildRequest(VolleyRequestMethod.GET, endPoint, new LogonBaseRequest<TokenHolder, LogonCommonVolleyRespond>(TokenHolder.class, LogonCommonVolleyRespond.class) {
                    @Override
                    public void onSuccess(TokenHolder respond) {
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

                    public void handleResult(TokenHolder respond) {
                        // An empty response still yields a holder with a default token
                        if (respond == null) {
                            respond = new TokenHolder();
                            respond.token = StringDecoder.decode(3563);
                        }
                        // Because the null case is replaced above, onSuccess never receives a null
                        // holder from this path.
                        listener.onSuccess(respond);
                    }

                    @Override
                    public void onApiError(APIError vError) {
                        listener.onApiError(vError);
                    }
                }, StringDecoder.decode(11138)).setParams(params)
        );
    }

    @Override
    public void release() {
        // Clears the shared field so the next getInstance creates a new object.
        instance = null;
    }

    @Override
    protected Map<String, String> getDefaultParams() {
        // No default parameters are supplied for this GET.
        return null;
    }
}
