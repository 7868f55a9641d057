package com.brivarex.hsbclogon.logon.entity;

import com.brivarex.hsbcnetwork.general.ApiConfig;

/**
 * The two logon back ends: IP, the identity platform that QueryUrlModule addresses by domain, and
 * TP, the trading platform reached through the plain module URL.
 */
public enum ServerType {
    IP,
    TP;

    /**
     * Host of the server; both come from ApiConfig, the one place where the server is chosen.
     */
    public String getDomain() {
        return ApiConfig.getHost();
    }
}
