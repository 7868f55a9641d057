/*
 * Pins TLS server keys for HttpsURLConnection. installPinning builds a trust manager that first
 * runs the platform's default X509 chain validation and then matchesPinnedKey, and installs an
 * SSLContext built on it as the default HttpsURLConnection socket factory. addPins fills the
 * pinnedKeys map on the shared instance, and matchesPinnedKey reads that map on each handshake, so
 * pins added after installation still take effect.
 */
package com.brivarex.mobile.stocktrading.general.helper;

import android.annotation.SuppressLint;

import com.brivarex.mobile.stocktrading.general.entity.CertPinMapping;
import com.brivarex.mobile.stocktrading.general.util.Logger;

import java.math.BigInteger;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import security.threat.StringDecoder;

public class CertificatePinner {

    /**
     * Names are matched case-insensitively through getIgnoreCase; each set holds key strings
     * compared with the lowercase hex form built in matchesPinnedKey.
     */
    private HashMap<String, HashSet<String>> pinnedKeys = new HashMap<String, HashSet<String>>();

    private static CertificatePinner instance;

    /**
     * Lazily creates the one shared instance on first call and returns it afterwards.
     */
    public static CertificatePinner getInstance() {
        if (instance == null) {
            instance = new CertificatePinner();
        }
        return instance;
    }

    @SuppressLint("TrulyRandom")
    public void installPinning() {
        try {
            // the platform trust manager validates the chain before the pin is checked
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's system CA store.
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager platformTrustManager = null;
            for (TrustManager manager : trustManagerFactory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    platformTrustManager = (X509TrustManager) manager;
                    break;
                }
            }
            // Without an X509TrustManager there is nothing to delegate chain validation to; the
            // exception is swallowed by the catch below, so the default socket factory stays
            // unchanged.
            if (platformTrustManager == null) {
                throw new IllegalStateException();
            }
            final X509TrustManager defaultTrustManager = platformTrustManager;

            final X509TrustManager trustManager = new X509TrustManager() {

                // Client checks are empty; only server chains are validated by this manager.
                @Override
                public void checkClientTrusted(X509Certificate[] arg0,
                        String arg1) {

                }


                @Override
                public void checkServerTrusted(X509Certificate[] chain,
                        String authType) throws CertificateException {
                    // An empty chain is rejected here before delegation, so matchesPinnedKey's own
                    // empty-chain result of true is never reached through this path.
                    if (chain == null || chain.length == 0) {
                        throw new CertificateException();
                    }
                    // The platform check throws on an untrusted chain, so the pin check only sees
                    // chains that already pass normal validation.
                    defaultTrustManager.checkServerTrusted(chain, authType);
                    boolean matched = matchesPinnedKey(chain);
                    Logger.debug(StringDecoder.decode(1509), StringDecoder.decode(1510) + matched);
                    if (!matched) {
                        throw new CertificateException(StringDecoder.decode(1511));
                    }
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };

            TrustManager[] trustManagers = {trustManager};

            // The protocol name comes from StringDecoder; a fresh SecureRandom seeds the context.
            SSLContext sc = SSLContext.getInstance(StringDecoder.decode(2152));
            sc.init(null, trustManagers, new SecureRandom());
            // Applies to HttpsURLConnection instances created afterwards that do not set their own
            // socket factory.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
        }

    }

    /**
     * Every path inside the loop returns on the first iteration, so only chain[0] decides. The
     * method returns true when the host has no CertPinMapping or no pin entry, false when the
     * entry is empty, and otherwise true only if the key's hex string is in the set.
     */
    private boolean matchesPinnedKey(X509Certificate[] certificateChain) {
        if (certificateChain == null || certificateChain.length == 0) {
            return true;
        }

        for (X509Certificate certificate : certificateChain) {
            RSAPublicKey publicKey = (RSAPublicKey) certificate.getPublicKey();
            // The encoded key is read as an unsigned number and printed in lowercase hex without
            // leading zeros; for example bytes 0x00 0x1f 0xa0 give "1fa0", so stored pins must use
            // exactly this form.
            String publicKeyString = new BigInteger(1, publicKey.getEncoded()).toString(16);

            // Get host name
            String hostName = extractField(certificate.getSubjectX500Principal().getName(), StringDecoder.decode(2151));

            // extractField may return null here, and that value is passed on unchanged.
            CertPinMapping certPinMapping = CertPinMapping.checkDomainTypeWithDomain(hostName);
            if (certPinMapping == null) {
                return true;
            }

            String targetUrl = certPinMapping.getTargetMappingKey();

            // Pins are looked up under the mapping's target key rather than the certificate's host
            // name.
            Set<String> pinnedKeys = getIgnoreCase(this.pinnedKeys, targetUrl);
            if (pinnedKeys == null) {
                return true;
            }
            // An empty set rejects the host outright, unlike a missing entry, which lets it
            // through.
            if (pinnedKeys.size() == 0) {
                return false;
            }
            for (String string : pinnedKeys) {
                if (string.equals(publicKeyString)) {
                    return true;
                }
            }
            return false;
        }

        return true;
    }

    /**
     * Splits subject into fields on one decoded separator, then splits the first field containing
     * key anywhere as a substring on a second decoded separator and returns its trimmed second
     * part. A matching field without a second part is skipped and the search continues; null means
     * no field yielded a value.
     */
    private static String extractField(String subject, String key) {
        String[] fields = subject.split(StringDecoder.decode(2149));
        for (String field : fields) {
            if (field.contains(key)) {
                String[] keyValue = field.trim().split(StringDecoder.decode(2150));
                if (keyValue.length >= 2 && keyValue[1] != null) {
                    return keyValue[1].trim();
                }
            }
        }
        return null;
    }

    /**
     * Linear scan using equalsIgnoreCase, so a null key matches nothing. If several keys differ
     * only in case, the one the map iterates first wins.
     */
    private static <VALUE> VALUE getIgnoreCase(Map<String, VALUE> map, String key) {
        if (map == null) {
            return null;
        }
        for (String mapKey : map.keySet()) {
            if (mapKey.equalsIgnoreCase(key)) {
                return map.get(mapKey);
            }
        }
        return null;
    }


    /**
     * Merges pin sets into pinnedKeys: an entry whose name matches case-insensitively gains the
     * new keys, otherwise the keys are copied into a new set stored under the given spelling.
     * Duplicates collapse in the HashSet, and no key is ever removed.
     */
    public void addPins(Map<String, ? extends Set<String>> keyHashsMap) {
        if (keyHashsMap == null) {
            return;
        }

        for (String serverHost : keyHashsMap.keySet()) {
            Set<String> keyHashs = getIgnoreCase(pinnedKeys, serverHost);
            if (keyHashs != null) {
                keyHashs.addAll(keyHashsMap.get(serverHost));
            } else {
                HashSet<String> newKeyHashs = new HashSet<String>();
                newKeyHashs.addAll(keyHashsMap.get(serverHost));
                pinnedKeys.put(serverHost, newKeyHashs);
            }
        }
    }

}
