/*
 * Holds an RSA private key and uses it to decrypt OAEP data and to sign data, creating a new
 * Cipher or Signature on each call from the provider that RsaKeyPair installs.
 */
package com.brivarex.mobile.migration.a.a;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import security.threat.StringDecoder;

public class RsaPrivateKeyWrapper {
    private final PrivateKey privateKey;

    RsaPrivateKeyWrapper(PrivateKey privateKey) {
        this.privateKey = privateKey;
    }

    public byte[] decrypt(byte[] bArr) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher instance = Cipher.getInstance(StringDecoder.decode(13719), RsaKeyPair.ensureProvider());
        // Mode 2 is Cipher.DECRYPT_MODE; oaepSpec must match the parameters the data was encrypted
        // with, or doFinal throws BadPaddingException.
        instance.init(2, this.privateKey, RsaKeyPair.oaepSpec);
        return instance.doFinal(bArr);
    }

    public byte[] sign(byte[] bArr) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
        Signature instance = Signature.getInstance(StringDecoder.decode(13720), RsaKeyPair.ensureProvider());
        // The whole input goes in through a single update, and the result can be checked by
        // RsaVerifier.verify with the matching public key.
        instance.initSign(this.privateKey);
        instance.update(bArr);
        return instance.sign();
    }
}
