/*
 * Posts a credential, an encrypted data string and a unique signature, wrapped in an
 * OtpCredentialRequest, to the IP server and reports the OtpRespond reply to a VerifyListener. A
 * lazily created shared object gives the base class the IP server type and six fixed URL
 * parameters. requestVerify builds the body, the endpoint and a callback, then queues the POST on
 * the shared Volley network module. A failed status is reported with two extra values, a code and
 * a cache id, taken from the reply body when one is present and otherwise falling back to fixed
 * strings.
 */
package com.brivarex.hsbclogon.logon.callback.impl;

import android.content.Context;

import com.brivarex.hsbclogon.logon.callback.VerifyApi;
import com.brivarex.hsbclogon.logon.entity.LogonCommonRespond;
import com.brivarex.hsbclogon.logon.entity.OtpRespond;
import com.brivarex.hsbclogon.logon.entity.ServerType;
import com.brivarex.hsbclogon.logon.entity.network.OtpCredentialRequest;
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

public class IpLogonRequest extends BaseLogonService implements VerifyApi {

    /**
     * Shared instance that holds the Context from the first getInstance call until release clears
     * it.
     */
    private static IpLogonRequest instance;

    protected IpLogonRequest(Context context) {
        super(context);
    }

    /**
     * Constructs only when the field is null, so the first caller's Context is the one kept.
     */
    public static IpLogonRequest getInstance(Context context) {
        if (instance == null) {
            instance = new IpLogonRequest(context);
        }
        return instance;
    }

    @Override
    protected ServerType getServerType() {
        return ServerType.IP;
    }

    @Override
    protected Map<String, String> getUrlParams() {
        // Six fixed pairs, rebuilt on every call. Each key and value comes from
        // StringDecoder.decode.
        final Map<String, String> params = new HashMap<>();
        params.put(StringDecoder.decode(9912), StringDecoder.decode(9913));
        params.put(StringDecoder.decode(9914), StringDecoder.decode(9915));
        params.put(StringDecoder.decode(9916), StringDecoder.decode(9917));
        params.put(StringDecoder.decode(9918), StringDecoder.decode(9919));
        params.put(StringDecoder.decode(9920), StringDecoder.decode(9921));
        params.put(StringDecoder.decode(9922), StringDecoder.decode(9923));
        return params;
    }

    @Override
    public void requestVerify(String credential, String encryptedDataString, String uniqueSignature, final VerifyListener listener) {
        // The three arguments are placed in the body in this order as they stand. Nothing here
        // checks them for null or empty values.
        final Map<String, String> params = toMap(new OtpCredentialRequest(credential, encryptedDataString, uniqueSignature));
        APIModule endPoint = createModule(StringDecoder.decode(9910), APIModule.Target.Logon, true);
        // The cast applies to the value returned by setParams, which lets setMessage be called
        // before the request is queued.
        VolleyClient.getInstance().getNetworkModule().addRequest(
                ((VolleyRequestBuilder) buildRequest(VolleyRequestMethod.POST, endPoint, new LogonBaseRequest<OtpRespond, LogonCommonVolleyRespond>(OtpRespond.class, LogonCommonVolleyRespond.class) {
                    @Override
                    public void onSuccess(OtpRespond respond) {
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

                    public void handleResult(OtpRespond respond) {
                        // With no payload, the four-argument error form is used, filled with fixed
                        // strings for the message, the code and the cache id.
                        if (respond == null) {
                            listener.onStatusError(LogonCommonRespond.StatusCode.ERROR, StringDecoder.decode(7277),StringDecoder.decode(7278),StringDecoder.decode(7279));
                            return;
                        }
                        if (respond.getStatus() == LogonCommonRespond.StatusCode.Success)
                            listener.onSuccess(respond);
                        else{
                            // Fallback code and cache id, used only when the reply has no body.
                            String code = StringDecoder.decode(7280);
                            String cacheId = StringDecoder.decode(7281);
                            // A present body replaces both fallbacks, even when its fields are
                            // null. For example, a body whose code is null sends a null code to
                            // onStatusError.
                            if (respond.body != null) {
                                code = respond.body.code;
                                cacheId = respond.body.cacheId;
                            }
                            // The reply's getStatusMessage supplies the message here. The null
                            // case above uses a fixed string instead.
                            listener.onStatusError(respond.getStatus(), respond.getStatusMessage(), code, cacheId);
                        }
                    }

                    @Override
                    public void onApiError(APIError vError) {
                        listener.onApiError(vError);
                    }
                }, StringDecoder.decode(9911)).setParams(params)).setMessage(NetworkModule.DEFAULT_MESSAGE)
        );
    }

    @Override
    public void release() {
        // Dropping the shared object means the next getInstance creates a new one with the Context
        // then given.
        instance = null;
    }
}
