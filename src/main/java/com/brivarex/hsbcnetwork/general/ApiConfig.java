package com.brivarex.hsbcnetwork.general;

import security.threat.FdyyJv9r;

public class ApiConfig {
    static {
        // Runs once, when the class is first initialized, including on the first write to
        // configValue.
        FdyyJv9r.FVbcFwfK(ApiConfig.class);
    }


    /**
     * Package-private, so only code in this package, such as ConfigHelper, can assign it.
     */
    static String configValue;
}
