/*
 * Supplies only configuration for a logon service on the TP server type. getInstance returns one
 * cached instance, which release clears. Both URL parameters and default parameters are null, so
 * this class adds no parameters and declares no request method of its own.
 */
package com.brivarex.hsbclogon.logon.callback.impl;

import android.content.Context;

import com.brivarex.hsbclogon.logon.callback.SessionApi;
import com.brivarex.hsbclogon.logon.entity.ServerType;

import java.util.Map;

public class ThirdPartyLogonService extends BaseLogonService implements SessionApi {

    private static ThirdPartyLogonService instance;

    protected ThirdPartyLogonService(Context context) {
        super(context);
    }

    public static ThirdPartyLogonService getInstance(Context context) {
        if (instance == null) {
            instance = new ThirdPartyLogonService(context);
        }
        return instance;
    }

    @Override
    public void release() {
        // drop the cached singleton
        instance = null;
    }

    @Override
    protected ServerType getServerType() {
        return ServerType.TP;
    }

    @Override
    protected Map<String, String> getUrlParams() {
        return null;
    }

    @Override
    protected Map<String, String> getDefaultParams() {
        return null;
    }



}
