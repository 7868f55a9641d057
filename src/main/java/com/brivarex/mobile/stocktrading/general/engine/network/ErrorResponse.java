package com.brivarex.mobile.stocktrading.general.engine.network;

import com.brivarex.hsbcnetwork.general.ApiErrorInfo;
import com.google.gson.annotations.SerializedName;

/**
 * The error payload of the app's backend calls. A response counts as an error when it has one of
 * {@link #ERROR_KEY} with a real value (see AbstractApiRequest.parseError); the whole payload is
 * then read into this class.
 */
public class ErrorResponse implements ApiErrorInfo {

    /** The keys whose presence marks a response as an error. */
    public static final String[] ERROR_KEY = {"errorCode"};

    @SerializedName("errorCode")
    public String errorCode;

    @SerializedName("message")
    public String message;

    /** One message of a response's message list: its code and text. */
    public static class Message implements java.io.Serializable {
        @SerializedName("code")
        public String code;

        @SerializedName("text")
        public String text;
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
