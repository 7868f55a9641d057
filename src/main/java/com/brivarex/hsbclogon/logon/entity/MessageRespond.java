/*
 * Response that maps its status code to one of four decoded messages.
 */
package com.brivarex.hsbclogon.logon.entity;

import security.threat.StringDecoder;

public class MessageRespond extends LogonCommonRespond {

    @Override
    public String getMessage() {
        // C005 and C007 fall through to the same message; any code not listed here reaches the
        // default return after the switch.
        switch (getStatusCode()) {
            case W001:
                return StringDecoder.decode(5448);
            case C005:
            case C007:
                return StringDecoder.decode(5447);
            case E001:
                return StringDecoder.decode(5446);
        }
        return StringDecoder.decode(5445);
    }
}
