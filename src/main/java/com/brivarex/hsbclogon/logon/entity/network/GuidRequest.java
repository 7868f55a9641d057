/*
 * Request that carries an encrypted GUID and a device value under the JSON keys encryptedGUID and
 * mobileDOSI.
 */
package com.brivarex.hsbclogon.logon.entity.network;

import com.google.gson.annotations.SerializedName;
import com.brivarex.hsbcnetwork.general.util.Logger;

import security.threat.StringDecoder;

public class GuidRequest extends LogonCommandRequest {

    /**
     * Stores both arguments as given, with no checks on null or empty values; the catch logs
     * through Logger.exception with a decoded message.
     */
    public GuidRequest(String encryptedGuid, String mobileDOSI) {
        try {
            this.encryptedGuid = encryptedGuid;
            this.mobileDOSI = mobileDOSI;
        } catch (Exception ex) {
            Logger.exception(StringDecoder.decode(13867), ex);
        }
    }

    @SerializedName("encryptedGUID")
    public String encryptedGuid;

    @SerializedName("mobileDOSI")
    public String mobileDOSI;
}
