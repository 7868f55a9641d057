/*
 * Request that sends a user id, with two cookie flags defaulting to false and an initialAccess
 * flag defaulting to true.
 */
package com.brivarex.hsbclogon.logon.entity.network;

import com.google.gson.annotations.SerializedName;

public class UserIdRequest extends LogonCommandRequest {

    public UserIdRequest(String userid) {
        this.userid = userid;
    }

    // User Id
    @SerializedName("userid")
    public String userid;

    // Cookie User Id
    @SerializedName("cookieUserId")
    public boolean cookieUserId = false;

    /**
     * This field uses a different JSON key from cookieUserId above, so both keys are written and
     * each can be set on its own.
     */
    @SerializedName("__cookieUserId")
    public boolean sessionCookieUserId = false;

    // Initial Access
    @SerializedName("initialAccess")
    public boolean initialAccess = true;
}
