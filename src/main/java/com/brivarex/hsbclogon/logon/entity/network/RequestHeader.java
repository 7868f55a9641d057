/*
 * Default request header in which every field is set when the object is built: the locale comes
 * from APIModule and the rest from decoded strings. Gson writes each field under its annotated
 * key, including the key spelled icLaunchBAckURL.
 */
package com.brivarex.hsbclogon.logon.entity.network;

import com.google.gson.annotations.SerializedName;
import com.brivarex.hsbcnetwork.general.APIModule;

import security.threat.StringDecoder;

public class RequestHeader {
    /**
     * The locale is read once, when this header is constructed, so a header built before a locale
     * change keeps the old value.
     */
    @SerializedName("locale")
    public String locale        = APIModule.getLocale();

    /**
     * Each remaining default is decoded once per instance at construction; assigning a field
     * afterwards replaces that default for this header only.
     */
    @SerializedName("groupMemberCode")
    public String groupMemberCode   = StringDecoder.decode(13642);

    @SerializedName("countryCode")
    public String countryCode       = StringDecoder.decode(13643);

    @SerializedName("channelId")
    public String channelId         = StringDecoder.decode(13644);

    @SerializedName("icLaunchBAckURL")
    public String icLaunchBackUrl   = StringDecoder.decode(13645);

    @SerializedName("targetCAMLevel")
    public String targetCamLevel    = StringDecoder.decode(13646);

    @SerializedName("functionName")
    public String functionName      = StringDecoder.decode(13647);

    @SerializedName("requestedURI")
    public String requestedUri      = StringDecoder.decode(13648);

    @SerializedName("nextPage")
    public String nextPage          = StringDecoder.decode(13649);
}
