/*
 * Wraps an RSA public key so that it can check signatures over data and export the key in its
 * standard X.509 encoded form.
 */
package com.brivarex.mobile.migration.a.a;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.RSAPublicKey;

import security.threat.StringDecoder;

public final class RsaVerifier {
    private final RSAPublicKey publicKey;

    public class VerificationException extends Exception {
    }

    RsaVerifier(RSAPublicKey rSAPublicKey) {
        this.publicKey = rSAPublicKey;
    }

    /**
     * bArr is the signed data and bArr2 the signature; a mismatch throws VerificationException
     * instead of returning a flag, so a normal return means the signature held.
     */
    public void verify(byte[] bArr, byte[] bArr2) throws VerificationException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
        Signature instance = Signature.getInstance(StringDecoder.decode(13787), RsaKeyPair.ensureProvider());
        instance.initVerify(this.publicKey);
        instance.update(bArr);
        if (!instance.verify(bArr2)) {
            throw new VerificationException();
        }
    }

    public byte[] getEncoded() {
        return this.publicKey.getEncoded();
    }
}
