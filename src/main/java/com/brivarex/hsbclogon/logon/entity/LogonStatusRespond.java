/*
 * Response that returns one fixed decoded message whatever its status code.
 */
package com.brivarex.hsbclogon.logon.entity;

import security.threat.StringDecoder;

public class LogonStatusRespond extends LogonCommonRespond {

    public String getMessage() {
        return StringDecoder.decode(2886);
    }

}
