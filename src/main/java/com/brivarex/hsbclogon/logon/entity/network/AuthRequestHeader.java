/*
 * Header for authenticated calls that pairs a caller-supplied token with three decoded default
 * identifiers, each mapped by Gson to its JSON key.
 */
package com.brivarex.hsbclogon.logon.entity.network;

import com.google.gson.annotations.SerializedName;

import security.threat.StringDecoder;

public class AuthRequestHeader {
    @SerializedName("authToken")
    public String authToken;

    @SerializedName("groupMemberCode")
    public String groupMemberCode  = StringDecoder.decode(13917);

    @SerializedName("countryCode")
    public String countryCode      = StringDecoder.decode(13918);

    @SerializedName("channelId")
    public String channelId        = StringDecoder.decode(13919);

    /**
     * Only the token is passed in; the three other fields keep their decoded defaults, which Java
     * assigns before this body runs.
     */
    public AuthRequestHeader(String authToken) {
        this.authToken = authToken;
    }
}
