/*
 * Response type that picks its message from the status code: W001 gets its own decoded text, and
 * every other code gets a shared default.
 */
package com.brivarex.hsbclogon.logon.entity;

import security.threat.StringDecoder;

public class AccessStatusRespond extends LogonCommonRespond {

    @Override
    public String getMessage() {
        switch (getStatusCode()) {
            case W001:
                return StringDecoder.decode(5362);
        }
        return StringDecoder.decode(5361);
    }
}
