/*
 * Response for an OTP link step that holds a Gson-mapped body and picks a decoded message from the
 * status code. The body carries display text such as the title, detail and message, along with the
 * remaining link days and a device token.
 */
package com.brivarex.hsbclogon.logon.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import security.threat.StringDecoder;

public class OtpLinkRespond extends LogonCommonRespond{
    @SerializedName("body")
    public OtpLinkInfo body;

    /**
     * All fields are Strings, including otpLinkRemainDays, so a day count arrives as text; any
     * field missing from the JSON stays null.
     */
    public class OtpLinkInfo implements Serializable{
        @SerializedName("otpLinkRemainDays")
        public String otpLinkRemainDays;
        @SerializedName("statusMessage")
        public String statusMessage;
        @SerializedName("title")
        public String title;
        @SerializedName("detail")
        public String detail;
        @SerializedName("message")
        public String message;
        @SerializedName("deviceToken")
        public String deviceToken;
    }

    @Override
    public String getMessage() {
        // E001 and W001 each have their own text, and C007 and C005 share one through
        // fall-through; every other code gets the default below.
        switch (getStatusCode()) {
            case E001:
                return StringDecoder.decode(2784);
            case W001:
                return StringDecoder.decode(2786);
            case C007:
            case C005:
                return StringDecoder.decode(2785);
        }
        return StringDecoder.decode(2783);
    }

}
