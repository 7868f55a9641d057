/*
 * Serializable holder whose single field is written under the JSON key X-authToken and starts with
 * a decoded default until it is assigned.
 */
package com.brivarex.hsbclogon.logon.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import security.threat.StringDecoder;

public class AuthTokenHolder implements Serializable {

    @SerializedName("X-authToken")
    public String authToken = StringDecoder.decode(5336);

}
