/*
 * Volley-side response type for common logon results; it extends LogonCommonRespond and adds no
 * fields or behaviour.
 */
package com.brivarex.hsbclogon.logon.volley.response;

import com.brivarex.hsbclogon.logon.entity.LogonCommonRespond;

public class LogonCommonVolleyRespond extends LogonCommonRespond{

    public LogonCommonVolleyRespond() {
        super();
    }

}
