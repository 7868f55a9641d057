/*
 * Response whose body carries a single token id, with a decoded message chosen by status code.
 */
package com.brivarex.hsbclogon.logon.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import security.threat.StringDecoder;

public class TokenRespond extends LogonCommonRespond {
    @SerializedName("body")
    public TokenBody body;

    /**
     * The Java name samlTokenId reads the JSON key SAAS_TOKEN_ID, so the field can be renamed
     * without changing the mapping.
     */
    public class TokenBody implements Serializable {
        @SerializedName("SAAS_TOKEN_ID")
        public String samlTokenId;
    }

    @Override
    public String getMessage() {
        // W001 and E001 have their own texts, C005 and C007 share one, and everything else uses
        // the default.
        switch (getStatusCode()) {
            case W001:
                return StringDecoder.decode(5377);
            case C005:
            case C007:
                return StringDecoder.decode(5376);
            case E001:
                return StringDecoder.decode(5375);
        }
        return StringDecoder.decode(5374);
    }

}
