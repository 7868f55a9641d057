/*
 * Response for an OTP step that holds a Gson-mapped body and picks a decoded message from the
 * status code. Besides the status and message text, the body returns identifiers such as cacheId,
 * assertionId and artifactId, which match the keys that ArtifactInfo reads.
 */
package com.brivarex.hsbclogon.logon.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import security.threat.StringDecoder;

public class OtpRespond extends LogonCommonRespond {
    @SerializedName("body")
    public OtpInfo body;

    /**
     * Each field maps one JSON key of the same name and stays null when the server omits it;
     * otpLinkRemainDays is kept as text, not as a number.
     */
    public class OtpInfo implements Serializable{
        @SerializedName("otpLinkRemainDays")
        public String otpLinkRemainDays;
        @SerializedName("statusMessage")
        public String statusMessage;
        @SerializedName("code")
        public String code;
        @SerializedName("cacheId")
        public String cacheId;
        @SerializedName("assertionId")
        public String assertionId;
        @SerializedName("artifactId")
        public String artifactId;
        @SerializedName("message")
        public String message;
        @SerializedName("deviceToken")
        public String deviceToken;
    }

    @Override
    public String getMessage() {
        // E001 and W001 map to distinct texts, and C007 and C005 share one through fall-through;
        // any unlisted code falls to the default return.
        switch (getStatusCode()) {
            case E001:
                return StringDecoder.decode(2883);
            case W001:
                return StringDecoder.decode(2885);
            case C007:
            case C005:
                return StringDecoder.decode(2884);
        }
        return StringDecoder.decode(2882);
    }
}
