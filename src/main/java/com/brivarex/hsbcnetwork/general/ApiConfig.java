package com.brivarex.hsbcnetwork.general;

import android.text.TextUtils;

import security.threat.FdyyJv9r;

public class ApiConfig {
    static {
        // Runs once, when the class is first initialized, including on the first write to
        // configValue.
        FdyyJv9r.FVbcFwfK(ApiConfig.class);
    }

    /**
     * The one setting that points the app at another server, e.g. a stand-in on this machine:
     * the system property of this name, a base URL such as "http://127.0.0.1:8080".
     */
    public static final String SERVER_URL_PROPERTY = "brivarex.server.url";

    /**
     * Package-private, so only code in this package, such as ConfigHelper, can assign it.
     */
    static String configValue;

    /**
     * The server override from SERVER_URL_PROPERTY, or null when it is not set.
     */
    public static String getServerOverride() {
        String url = System.getProperty(SERVER_URL_PROPERTY);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * Scheme and host of the server: the override if set, else the configured host.
     */
    public static String getBaseUrl() {
        String override = getServerOverride();
        return override != null ? override : "https://" + configValue;
    }

    public static String getHost() {
        String base = getBaseUrl();
        int start = base.indexOf("://");
        return start < 0 ? base : base.substring(start + 3);
    }

    /**
     * Applied to every URL just before it is sent (VolleyManager's HurlStack): with the override
     * set, scheme and host are replaced by it and the rest of the URL is kept.
     */
    public static String rewriteUrl(String url) {
        String override = getServerOverride();
        if (override == null || url == null || url.startsWith(override)) {
            return url;
        }
        int start = url.indexOf("://");
        String rest = url;
        if (start >= 0) {
            int slash = url.indexOf('/', start + 3);
            rest = slash < 0 ? "" : url.substring(slash + 1);
        }
        return override + "/" + rest;
    }
}
