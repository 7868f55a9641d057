package com.brivarex.hsbcnetwork.general;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One backend endpoint: a path on one of the back-end services (Target). The URL is the server
 * address from ApiConfig, then the module's primary or secondary tag, then the path. Every
 * request carries the shared headers (session token, locale); a module that needs signing also
 * carries the access token of the logged-on user.
 */
public abstract class APIModule {

    public static final String HEADER_AUTHORIZATION = "Authorization";
    public static final String HEADER_SESSION = "X-Session-Token";
    public static final String HEADER_LOCALE = "Accept-Language";
    private static final String CONTENT_TYPE_JSON = "application/json; charset=utf-8";

    /**
     * The back-end service that an endpoint belongs to.
     */
    public enum Target {
        Logon,
        Account,
        CustomerAccount,
        CustomerFinance,
        Compliance,
        Portfolio,
        Trade,
        MarketNews,
        MarketDataToken,
        NewsHeadLineAndContent,
        Chart,
        ContentService
    }

    /**
     * Headers shared by every request, e.g. the session token; removeHeader drops one.
     */
    private static final Map<String, String> sharedHeaders = new HashMap<>();
    private static String accessToken;
    private static String refreshToken;
    private static String authToken;
    private static String locale;

    private final String path;
    private final Target target;
    private final boolean needSign;

    public APIModule(String path, Target target, boolean needSign) {
        this.path = path;
        this.target = target;
        this.needSign = needSign;
    }

    public String getPath() {
        return path;
    }

    public Target getTarget() {
        return target;
    }

    public boolean isNeedSign() {
        return needSign;
    }

    /**
     * Path segment of this module on the primary site.
     */
    public String getPrimaryTag() {
        return "";
    }

    /**
     * Path segment of this module on the secondary site.
     */
    public String getSecondaryTag() {
        return "";
    }

    /**
     * The secondary site is used only when the configuration names this module's secondary tag.
     */
    public boolean isPrimary() {
        String config = ApiConfig.configValue;
        String secondary = getSecondaryTag();
        return config == null || secondary == null || secondary.length() == 0 || !config.equals(secondary);
    }

    public String getHost() {
        return ApiConfig.getHost();
    }

    public String getUrl() {
        String tag = isPrimary() ? getPrimaryTag() : getSecondaryTag();
        StringBuilder sb = new StringBuilder(ApiConfig.getBaseUrl());
        if (tag != null && tag.length() > 0) {
            sb.append('/').append(tag);
        }
        if (path != null && path.length() > 0) {
            if (!path.startsWith("/")) {
                sb.append('/');
            }
            sb.append(path);
        }
        return sb.toString();
    }

    /**
     * A fresh map each call: the shared headers, the locale and, for a signed module, the access
     * token.
     */
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>(sharedHeaders);
        if (locale != null) {
            headers.put(HEADER_LOCALE, locale);
        }
        if (needSign && accessToken != null) {
            headers.put(HEADER_AUTHORIZATION, "Bearer " + accessToken);
        }
        return headers;
    }

    public String getBodyContentType() {
        return CONTENT_TYPE_JSON;
    }

    /**
     * Plain modules name no client type.
     */
    public String getClientType() {
        return null;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static void setAccessToken(String token) {
        accessToken = token;
    }

    public static String getRefreshToken() {
        return refreshToken;
    }

    public static void setRefreshToken(String token) {
        refreshToken = token;
    }

    /**
     * The token from the logon flow, sent to the trading platform.
     */
    public static String getToken() {
        return authToken;
    }

    public static void setAuthToken(String token) {
        authToken = token;
    }

    public static void setSessionToken(String token) {
        if (token == null) {
            sharedHeaders.remove(HEADER_SESSION);
        } else {
            sharedHeaders.put(HEADER_SESSION, token);
        }
    }

    /**
     * The session token that every request carries.
     */
    public static String getDefaultHeaderValue() {
        return sharedHeaders.get(HEADER_SESSION);
    }

    public static String getLocale() {
        return locale;
    }

    public static void setApiLocale(String apiLocale) {
        locale = apiLocale;
    }

    public static void removeHeader(String name) {
        sharedHeaders.remove(name);
    }

    /**
     * Drops the named cookie from the process-wide cookie store that VolleyManager installs.
     */
    public static void removeCookie(String name) {
        CookieHandler handler = CookieHandler.getDefault();
        if (handler instanceof CookieManager) {
            CookieManager manager = (CookieManager) handler;
            for (Iterator<HttpCookie> it = manager.getCookieStore().getCookies().iterator(); it.hasNext(); ) {
                HttpCookie cookie = it.next();
                if (cookie.getName().equals(name)) {
                    manager.getCookieStore().remove(null, cookie);
                }
            }
        }
    }
}
