/*
 * Response that carries authentication settings under the JSON key body and picks a decoded
 * message from its status code. Gson fills the nested settings object, and callers read its fields
 * directly.
 */
package com.brivarex.hsbclogon.logon.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import security.threat.StringDecoder;

public class AuthSettingsRespond extends LogonCommonRespond {
    @SerializedName("body")
    public AuthSettings body;

    /**
     * Every setting is kept as a String, so values that look numeric, such as rccDigits or
     * maxCamLevel, arrive as text and any parsing is left to the reader.
     */
    public class AuthSettings implements Serializable {
        // Memorable Question
        @SerializedName("memQuestion")
        public String   memQuestion;
        @SerializedName("tokenType")
        public String   tokenType;
        @SerializedName("rccDigits")
        public String   rccDigits;

        @SerializedName("maxCamLevel")
        public String   maxCamLevel;
        @SerializedName("securityApp")
        public String   securityApp;
    }

    @Override
    public String getMessage() {
        // W001 and E001 each have their own decoded text; any other code leaves the switch and
        // gets the default after it.
        switch (getStatusCode()) {
            case W001:
                return StringDecoder.decode(2811);
            case E001:
                return StringDecoder.decode(2810);
        }
        return StringDecoder.decode(2809);
    }
}
