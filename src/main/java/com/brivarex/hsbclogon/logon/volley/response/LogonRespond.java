/*
 * Logon response type extending HSBCRespond, adding no fields or behaviour.
 */
package com.brivarex.hsbclogon.logon.volley.response;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;

public class LogonRespond extends HSBCRespond {

    public LogonRespond() {

    }
}
