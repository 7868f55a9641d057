package com.brivarex.hsbclogon.logon.entity;

import com.google.gson.annotations.SerializedName;
import com.brivarex.hsbcnetwork.general.ApiErrorInfo;

import java.io.Serializable;

/**
 * Common part of every logon server reply: a status code with its message, the result and, after
 * the last step, the user. Subclasses add the body and their own messages.
 */
public class LogonCommonRespond implements ApiErrorInfo, Serializable {

    /**
     * Status codes of the logon server. ERROR stands for a missing or unknown code.
     */
    public enum StatusCode {
        Success,
        W001,
        E001,
        C005,
        C007,
        C008,
        C009,
        PREFERENCE_ERROR,
        ERROR
    }

    @SerializedName("statusCode")
    public StatusCode statusCode;

    @SerializedName("statusMessage")
    public String statusMessage;

    @SerializedName("result")
    public Result result;

    @SerializedName("userInfo")
    public UserInfo userInfo;

    public StatusCode getStatusCode() {
        return statusCode == null ? StatusCode.ERROR : statusCode;
    }

    public StatusCode getStatus() {
        return getStatusCode();
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public Result getResult() {
        return result;
    }

    @Override
    public String getErrorCode() {
        return getStatusCode().name();
    }

    @Override
    public String getMessage() {
        return statusMessage;
    }

    /**
     * Outcome of the step that the server reports beside the status.
     */
    public static class Result implements Serializable {
        @SerializedName("code")
        public String code;
        @SerializedName("message")
        public String message;

        @Override
        public String toString() {
            return code + " " + message;
        }
    }

    /**
     * The user that the logon flow ends with.
     */
    public static class UserInfo implements Serializable {
        @SerializedName("userId")
        public String userId;
        @SerializedName("userName")
        public String userName;
    }
}
