/*
 * Serializable wrapper around one string mapped to the JSON key token; it stays null until set.
 */
package com.brivarex.hsbclogon.logon.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TokenHolder implements Serializable {

    @SerializedName("token")
    public String token;

}
