package com.brivarex.hsbclogon.logon.entity.network;

import java.io.Serializable;

/**
 * Base of the logon request bodies; BaseLogonService turns each into a flat parameter map.
 */
public class LogonCommandRequest implements Serializable {

    /**
     * Names of the query parameters that select the logon server's command and next step.
     */
    public enum LogonAPIURLParam {
        IdvCmd,
        Channel,
        NextPage,
        AuthAtMax,
        Defer,
        DeferFlag,
        DeviceStatus,
        OTPDefer,
        TimeoutFlag
    }

    /**
     * Name of this request; subclasses supply their own.
     */
    protected String getRequestName() {
        return getClass().getSimpleName();
    }
}
