/*
 * Request that submits an OTP credential with one of two identifying sets, either a memorable
 * answer or a user id with a device value. Both logon flags default to true.
 */
package com.brivarex.hsbclogon.logon.entity.network;

import com.google.gson.annotations.SerializedName;

import security.threat.StringDecoder;

public class OtpCredentialRequest extends LogonCommandRequest {

    /**
     * Sets only the memorable answer and OTP, so userid and mobileDOSI stay null.
     */
    public OtpCredentialRequest(String memorableAnswer, String otpCredential) {
        this.memorableAnswer = memorableAnswer;
        this.otpCredential = otpCredential;
    }

    /**
     * Sets the user id, device value and OTP, leaving memorableAnswer null.
     */
    public OtpCredentialRequest(String userid, String mobileDOSI, String otpCredential) {
        this.userid = userid;
        this.mobileDOSI = mobileDOSI;
        this.otpCredential = otpCredential;
    }

    @SerializedName("userid")
    public String userid;
    @SerializedName("mobileDOSI")
    public String mobileDOSI;
    // Memorable Answer
    @SerializedName("memorableAnswer")
    public String memorableAnswer;

    // The OTP Credential
    @SerializedName("idv_OtpCredential")
    public String otpCredential;

    // Logon Flag
    @SerializedName("__logonFlag")
    public boolean logonFlag = true;

    // SOTP Status
    @SerializedName("__checkSOTPStatus")
    public boolean checkSotpStatus = true;

    /**
     * Returns a decoded name distinct from the one MemorableAnswerRequest uses.
     */
    @Override
    protected String getRequestName() {
        return StringDecoder.decode(13641);
    }
}
