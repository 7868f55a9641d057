/*
 * Logon request that sends the memorable answer and password, and sets the logon and SOTP check
 * flags to true by default.
 */
package com.brivarex.hsbclogon.logon.entity.network;

import com.google.gson.annotations.SerializedName;

import security.threat.StringDecoder;

public class MemorableAnswerRequest extends LogonCommandRequest {

    /**
     * The two boolean flags are already true before this body runs, because field initializers run
     * first; only the two strings come from the caller.
     */
    public MemorableAnswerRequest(String memorableAnswer, String password) {
        this.memorableAnswer = memorableAnswer;
        this.password = password;
    }

    // Logon Flag
    @SerializedName("__logonFlag")
    public boolean logonFlag = true;

    // SOTP Status
    @SerializedName("__checkSOTPStatus")
    public boolean checkSotpStatus = true;

    // Memorable Answer
    @SerializedName("memorableAnswer")
    public String memorableAnswer;

    // Password
    @SerializedName("password")
    public String password;

    /**
     * Overrides the parent's request name with a decoded string specific to this request.
     */
    @Override
    protected String getRequestName() {
        return StringDecoder.decode(13782);
    }
}
