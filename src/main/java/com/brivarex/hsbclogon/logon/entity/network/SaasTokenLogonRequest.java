/*
 * Logon request that sends a token id and its assertion id, with the initial-access and
 * initial-logon flags set by default.
 */
package com.brivarex.hsbclogon.logon.entity.network;

import com.google.gson.annotations.SerializedName;
import com.brivarex.hsbcnetwork.general.util.Logger;

import security.threat.StringDecoder;

public class SaasTokenLogonRequest extends LogonCommandRequest {

    /**
     * Stores both ids as given; the catch logs any exception through Logger.exception with a
     * decoded message.
     */
    public SaasTokenLogonRequest(String saasTokenId, String saasTokenAssertionId) {
        try {
            this.saasTokenId = saasTokenId;
            this.saasTokenAssertionId = saasTokenAssertionId;
        } catch (Exception ex) {
            Logger.exception(StringDecoder.decode(13886), ex);
        }
    }

    @SerializedName("SAAS_TOKEN_ID")
    public String saasTokenId;

    @SerializedName("SAAS_TOKEN_ASSERTION_ID")
    public String saasTokenAssertionId;

    /**
     * Boxed Booleans default to true but, unlike primitives, can also be set to null.
     */
    @SerializedName("__initialAccess")
    public Boolean initialAccess = true;

    @SerializedName("__initialLogon")
    public Boolean initialLogon = true;
}
