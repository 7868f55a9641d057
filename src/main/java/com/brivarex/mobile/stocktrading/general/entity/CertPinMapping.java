package com.brivarex.mobile.stocktrading.general.entity;

/**
 * Maps the host name in a server certificate's subject to the key under which its pinned public
 * keys are stored (the server host of cert_key_list / the pins the content service sends).
 * A wildcard certificate name such as "*.example.com" maps to "example.com".
 */
public class CertPinMapping {

    private static final String WILDCARD_PREFIX = "*.";

    private final String domain;
    private final String targetMappingKey;

    private CertPinMapping(String domain, String targetMappingKey) {
        this.domain = domain;
        this.targetMappingKey = targetMappingKey;
    }

    /** The mapping for the given certificate host name, or null when there is no host name. */
    public static CertPinMapping checkDomainTypeWithDomain(String domain) {
        if (domain == null || domain.trim().isEmpty()) {
            return null;
        }
        String host = domain.trim();
        String key = host.startsWith(WILDCARD_PREFIX) ? host.substring(WILDCARD_PREFIX.length()) : host;
        return new CertPinMapping(host, key);
    }

    public String getDomain() {
        return domain;
    }

    public String getTargetMappingKey() {
        return targetMappingKey;
    }
}
