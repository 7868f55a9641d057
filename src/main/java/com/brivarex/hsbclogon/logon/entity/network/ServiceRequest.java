/*
 * Request that carries only a service identifier, defaulting to a decoded string under the JSON
 * key serviceId.
 */
package com.brivarex.hsbclogon.logon.entity.network;

import com.google.gson.annotations.SerializedName;

import security.threat.StringDecoder;

public class ServiceRequest extends LogonCommandRequest {
    // Service Identifier
    @SerializedName("serviceId")
    public String serviceId = StringDecoder.decode(13654);
}
