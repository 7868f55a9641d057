/*
 * Response that returns one fixed decoded message regardless of its status code.
 */
package com.brivarex.hsbclogon.logon.entity;

import security.threat.StringDecoder;

public class PageRespond extends LogonCommonRespond {

    public String getMessage() {
        return StringDecoder.decode(5301);
    }

}
