/*
 * Generates an RSA key pair through the Spongy Castle provider and splits it into an RsaVerifier
 * for the public half and an RsaPrivateKeyWrapper for the private half. Those two classes also
 * call ensureProvider, and the wrapper uses the shared OAEP parameters, so all three classes go
 * through the same provider.
 */
package com.brivarex.mobile.migration.a.a;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.RSAKeyGenParameterSpec;

import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

import org.spongycastle.jce.provider.BouncyCastleProvider;

import security.threat.StringDecoder;

public final class RsaKeyPair {
    private static boolean providerInstalled = false;
    private final RsaVerifier publicKey;
    private final RsaPrivateKeyWrapper privateKey;
    static final OAEPParameterSpec oaepSpec;

    static {
        StringDecoder.registerClass(RsaKeyPair.class);
        // MGF1 uses SHA-1 and the label is the default empty one; the encrypting side must use the
        // same settings, or decryption fails.
        oaepSpec = new OAEPParameterSpec(StringDecoder.decode(13732), StringDecoder.decode(13733), MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT);
    }

    // Installs the Spongy Castle provider once and returns the provider name to use
    static String ensureProvider() {
        if (!providerInstalled) {
            // Position 1 gives this provider the highest priority, and the flag makes later calls
            // skip the insert.
            Security.insertProviderAt(new BouncyCastleProvider(), 1);
            providerInstalled = true;
        }
        return StringDecoder.decode(13735);
    }

    public RsaKeyPair(int i) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        KeyPairGenerator instance = KeyPairGenerator.getInstance(StringDecoder.decode(13734), ensureProvider());
        // i is the modulus size in bits, and F4 sets the public exponent to 65537.
        instance.initialize(new RSAKeyGenParameterSpec(i, RSAKeyGenParameterSpec.F4));
        KeyPair generateKeyPair = instance.generateKeyPair();
        this.publicKey = new RsaVerifier((RSAPublicKey) generateKeyPair.getPublic());
        this.privateKey = new RsaPrivateKeyWrapper(generateKeyPair.getPrivate());
    }

    public RsaVerifier getPublicKey() {
        return this.publicKey;
    }

    public RsaPrivateKeyWrapper getPrivateKey() {
        return this.privateKey;
    }
}
