package com.brivarex.hsbclogon.logon.entity;

/**
 * Process-wide description of this client, filled by VolleyClient.initialize from its
 * ClientConfig and sent with the logon requests.
 */
public class ClientType {

    /**
     * Client type that the logon query modules report.
     */
    public static final String DEFAULT = "android";

    public static String clientId;
    public static String appVersion;
    public static String deviceId;
    public static String platform;
    public static String osVersion;
    public static String model;
    public static String channel;

    public static String clientVersion;
    public static String requiredParam;
    public static String secondRequiredParam;
    public static String optionalParam;
    public static String secondOptionalParam;
    public static String extraParam;
}
