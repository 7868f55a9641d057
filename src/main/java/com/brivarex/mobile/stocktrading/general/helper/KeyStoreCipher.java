package com.brivarex.mobile.stocktrading.general.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import security.threat.StringDecoder;

/**
 * Encrypts strings with keys held by the Android keystore, in one of two modes. Without
 * useRsaWrapping it uses AES-GCM with a keystore AES key. With it, aesKey is used with a 16-byte
 * IV plus a separate MAC, and both symmetric keys live RSA-encrypted in shared preferences. Output
 * written in one mode cannot be read in the other, because the IV length and the presence of a MAC
 * differ.
 */
public class KeyStoreCipher {
    private Context appContext;
    private KeyStore keyStore;

    /**
     * Note: size is in bits
     */
    private final int rsaKeySize = 2048;
    private final int symmetricKeySize = 256;
    private final int macKeySize = 256;
    /**
     * A 128-bit tag makes each GCM ciphertext 16 bytes longer than its plaintext.
     */
    private final int gcmTagBits = 128;

    // Symmetric keys
    private SecretKey aesKey;
    private SecretKey macKey;
    // RSA key pair
    private RSAPublicKey rsaPublicKey;
    private RSAPrivateKey rsaPrivateKey;

    // Decoded string constants
    private final String lookupKeyA = StringDecoder.decode(6718);
    private final String lookupKeyB = StringDecoder.decode(6719);
    private final String lookupKeyC = StringDecoder.decode(6720);
    private final String lookupKeyD = StringDecoder.decode(6721);
    private final String lookupKeyE = StringDecoder.decode(6722);
    private final String lookupKeyF = StringDecoder.decode(6723);
    private final String lookupKeyG = StringDecoder.decode(6724);
    private final String lookupKeyH = StringDecoder.decode(6725);
    private final String lookupKeyI = StringDecoder.decode(6726);
    private final String lookupKeyJ = StringDecoder.decode(6727);
    private final String lookupKeyK = StringDecoder.decode(6728);
    private final String lookupKeyL = StringDecoder.decode(6729);
    private final String lookupKeyM = StringDecoder.decode(6730);

    /**
     * Whether the symmetric keys are kept RSA-wrapped in the shared preferences
     */
    private boolean useRsaWrapping = false;

    /**
     * When the preference flag is present it overrides the SDK check, so the mode does not change
     * by itself when the SDK level changes. Without it, devices below API 23 use RSA wrapping,
     * since keystore AES keys need KeyGenParameterSpec, which starts at API 23.
     */
    public KeyStoreCipher(Context applicationContext, SharedPreferences targetStore)
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException, NoSuchPaddingException {
        // Below SDK 23 the RSA-wrapped keys are used by default
        this.useRsaWrapping = targetStore.getBoolean(StringDecoder.decode(6731), Build.VERSION.SDK_INT < Build.VERSION_CODES.M);

        this.appContext = applicationContext;
        // Order matters: useRsaWrapping is set first because every step branches on it. keyStore
        // must be loaded before any key call, and keys must exist before loadKeys reads them.
        initKeyStore();
        initCipherKeys(applicationContext, targetStore);
        loadKeys(targetStore);
    }

    /**
     * A container class to hold IV, Enciphered payload and data integrity MAC (where applicable)
     */
    public static class EncryptedPayload {
        /**
         * iv and data are always set on a built payload; mac is set only in RSA-wrapping mode and
         * stays null for GCM.
         */
        byte[] iv;
        byte[] data;
        byte[] mac;

        /**
         * Byte order is IV then ciphertext, and stored MACs cover exactly this sequence, so
         * changing it makes every existing payload fail verification. Example: a 16-byte IV and a
         * 32-byte ciphertext give 48 bytes.
         */
        byte[] concatIvAndData() {
            byte[] ivContent = new byte[iv.length + data.length];
            System.arraycopy(iv, 0, ivContent, 0, iv.length);
            System.arraycopy(data, 0, ivContent, iv.length, data.length);
            return ivContent;
        }
    }

    /* ------------------------------------------------------------------------- */
    /*           Higher level methods to abstract cipher mode                    */
    /* ------------------------------------------------------------------------- */

    /**
     * Encrypts a payload using the appropriate encryption (depending on the key storage mode)
     */
    private EncryptedPayload encryptPayload(byte[] payload)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Null or empty input yields null instead of a payload.
        if (payload == null || payload.length <= 0) {
            return null;
        }

        // Init random iv
        byte[] iv = newRandomIv();

        if (useRsaWrapping) {
            return encryptAndSign(payload, iv);
        } else {
            return encryptGcm(payload, iv);
        }
    }

    /**
     * Decrypts a payload using the appropriate encryption (depending on the key storage mode)
     */
    private byte[] decryptPayload(EncryptedPayload payload)
            throws MacMismatchException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (payload == null || payload.data == null) {
            return null;
        }
        if (useRsaWrapping) {
            return verifyAndDecrypt(payload);
        } else {
            return decryptGcm(payload);
        }
    }


    /**
     * Encrypts a string and serializes the result as Base64 parts
     */
    String encryptString(String payloadRaw)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Null and empty strings both return null without any encryption.
        if (payloadRaw == null || payloadRaw.length() <= 0) {
            return null;
        }

        // This charset must match the one decryptString decodes with, or round trips alter
        // non-ASCII text.
        EncryptedPayload payloadContainer = encryptPayload(payloadRaw.getBytes(StringDecoder.decode(6751)));
        return serializePayload(payloadContainer);
    }

    /**
     * Parses and decrypts a string produced by {@link #encryptString(String)}, choosing the cipher mode
     * automatically.
     */
    String decryptString(String payloadEncrypted)
            throws MacMismatchException, UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (payloadEncrypted == null || payloadEncrypted.length() <= 0) {
            return null;
        }

        EncryptedPayload payloadContainer = parsePayload(payloadEncrypted);
        // In GCM mode a changed IV, ciphertext or tag makes doFinal throw a BadPaddingException.
        // In wrapping mode a bad MAC throws MacMismatchException before decryption starts.
        byte[] decoded = decryptPayload(payloadContainer);

        // String deserialization
        return new String(decoded, 0, decoded.length, StringDecoder.decode(6759));
    }

    /**
     * Computes the digest of the given input string and formats it as text
     */
    public static String hashString(String payload) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // Equal inputs always give equal strings, which is what lets the hashed preference names
        // be found again on later runs.
        MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(6742));
        byte[] hash = digest.digest(payload.getBytes(StringDecoder.decode(6743)));
        return formatBytes(hash);
    }


    /* ------------------------------------------------------------------------- */
    /*                          Utilities                                        */
    /* ------------------------------------------------------------------------- */
    static String formatBytes(byte[] bytes) {
        // Each byte becomes one formatted chunk, in input order; an empty array yields an empty
        // string.
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format(StringDecoder.decode(6732), b));
        }
        return sb.toString();
    }

    public static String base64Encode(byte[] output) {
        // NO_WRAP keeps line breaks out of the output, so a serialized payload stays on one line
        // and splits cleanly at its separators.
        return Base64.encodeToString(output, Base64.NO_WRAP);
    }

    public static byte[] base64Decode(String output) {
        return Base64.decode(output, Base64.NO_WRAP);
    }

    /**
     * Writes three parts when a MAC is present and two otherwise; parsePayload uses the part count
     * to decide whether to read a MAC.
     */
    private String serializePayload(EncryptedPayload payload) {
        /* serialization */
        if (payload.mac != null) {
            // Return base 64 encoded string for transport: iv, data and mac
            return base64Encode(payload.iv) + StringDecoder.decode(6739) + base64Encode(payload.data) + StringDecoder.decode(6740) + base64Encode(payload.mac);
        } else {
            return base64Encode(payload.iv) + StringDecoder.decode(6741) + base64Encode(payload.data);
        }
    }

    /**
     * Precondition: the input has at least two parts, or chunks[1] throws
     * ArrayIndexOutOfBoundsException. A third part is taken as the MAC and any further parts are
     * ignored.
     */
    private EncryptedPayload parsePayload(String payload) {
        EncryptedPayload payloadContainer = new EncryptedPayload();
        String[] chunks = payload.split(StringDecoder.decode(6748));
        payloadContainer.iv = base64Decode(chunks[0]);
        payloadContainer.data = base64Decode(chunks[1]);
        if (chunks.length > 2) {
            payloadContainer.mac = base64Decode(chunks[2]);
        }
        return payloadContainer;
    }

    /* ------------------------------------------------------------------------- */
    /*                          Keystore & Key Management                        */
    /* ------------------------------------------------------------------------- */

    /**
     * Key store initialization. Should be always called before any other keystore related methods.
     */
    private void initKeyStore() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // Get a handle to the Keystore
        keyStore = KeyStore.getInstance(StringDecoder.decode(6733));
        // The Android keystore is opened with load(null), since it has no stream or password to
        // read.
        keyStore.load(null);
    }

    /**
     * Generates a random IV: 12 bytes for GCM mode, 16 bytes otherwise
     */
    private byte[] newRandomIv() {
        // 96 >> 3 = 12 bytes for GCM, the standard GCM nonce length; 128 >> 3 = 16 bytes, one AES
        // block, for the wrapping mode. A fresh random IV on every call keeps a key from reusing a
        // nonce.
        byte[] iv;
        if (!useRsaWrapping) {
            iv = new byte[96 >> 3];
        } else {
            iv = new byte[128 >> 3];
        }
        SecureRandom rnd = new SecureRandom();
        rnd.nextBytes(iv);
        return iv;
    }

    /**
     * Encrypt given payload with aes/gcm mode
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private EncryptedPayload encryptGcm(byte[] payload, byte[] iv)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, aesKey, new GCMParameterSpec(gcmTagBits, iv));
        EncryptedPayload payloadContainer = new EncryptedPayload();
        // getIV returns the IV the cipher actually used; it is kept so decryption can rebuild the
        // same parameters.
        payloadContainer.iv = cipher.getIV();
        payloadContainer.data = cipher.doFinal(payload);
        return payloadContainer;
    }

    /**
     * Decrypt given payload using the secret key (gcm mode)
     *
     * @param payloadContainer Encrypted payload
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private byte[] decryptGcm(EncryptedPayload payloadContainer)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The IV and tag length must equal those used at encryption time.
        cipher.init(Cipher.DECRYPT_MODE, aesKey, new GCMParameterSpec(gcmTagBits, payloadContainer.iv));
        return cipher.doFinal(payloadContainer.data);
    }

    /**
     * Encrypt given payload with the given IV and sign IV and ciphertext with the MAC key
     */
    private EncryptedPayload encryptAndSign(byte[] payload, byte[] iv)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(StringDecoder.decode(6737), StringDecoder.decode(6738));
        cipher.init(Cipher.ENCRYPT_MODE, aesKey, new IvParameterSpec(iv));
        EncryptedPayload payloadContainer = new EncryptedPayload();
        payloadContainer.iv = cipher.getIV();
        payloadContainer.data = cipher.doFinal(payload);
        // Sign data & iv to maintain data integrity
        payloadContainer.mac = macSign(payloadContainer.concatIvAndData());
        return payloadContainer;
    }

    /**
     * Verifies the MAC of the payload and decrypts it
     */
    byte[] verifyAndDecrypt(EncryptedPayload payloadContainer)
            throws MacMismatchException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Integrity verification
        if (!verifyMac(payloadContainer.mac, payloadContainer.concatIvAndData())) {
            // Verification runs before decryption, so an altered IV or ciphertext is rejected
            // before it reaches the cipher. A payload without a MAC always ends up here, because
            // verifyMac returns false for null.
            throw new MacMismatchException();
        }

        Cipher cipher = Cipher.getInstance(StringDecoder.decode(6757), StringDecoder.decode(6758));
        cipher.init(Cipher.DECRYPT_MODE, aesKey, new IvParameterSpec(payloadContainer.iv));
        return cipher.doFinal(payloadContainer.data);
    }

    /**
     * Loads the symmetric keys from the android keystore or from the shared preferences
     */
    private void loadKeys(SharedPreferences sharedPreferences)
            throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, UnrecoverableEntryException, NoSuchPaddingException {

        // Obtain AES key
        if (!useRsaWrapping) {
            // If the alias is missing or holds another entry type, aesKey stays null. macKey is
            // never set in this mode, since only the wrapping mode uses it.
            if (keyStore.containsAlias(StringDecoder.decode(6734))
                    && keyStore.entryInstanceOf(StringDecoder.decode(6735), KeyStore.SecretKeyEntry.class)) {
                KeyStore.SecretKeyEntry entry = (KeyStore.SecretKeyEntry) keyStore.getEntry(StringDecoder.decode(6736), null);
                aesKey = entry.getSecretKey();
            }
        } else {
            // RSA-wrapped keys from the preferences
            aesKey = loadAesKey(sharedPreferences);
            // Each key is null when its preference entry is absent.
            macKey = loadMacKey(sharedPreferences);
        }
    }

    /**
     * Creates the keys that are missing
     */
    private void initCipherKeys(Context appContext, SharedPreferences sharedPreferences)
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, NoSuchPaddingException {
        if (!useRsaWrapping) {
            createAesKeyIfAbsent();
        } else {
            // Create RSA key for encryption/decryption of the symmetric keys
            createRsaKeyIfAbsent(appContext);
            // Must run after createRsaKeyIfAbsent and before the two create calls below, because
            // rsaEncrypt needs the rsaPublicKey loaded here. loadKeys later decrypts with the
            // rsaPrivateKey loaded by the same call.
            loadRsaKeyPair();
            // Create RSA-wrapped keys if absent
            createSecretKeyIfAbsent(sharedPreferences);
            createSeedIfAbsent(sharedPreferences);
        }
    }

    /**
     * Generates the AES key in the android keystore if absent
     *
     * @return true if a new key is generated
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean createAesKeyIfAbsent()
            throws InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
        Calendar now = Calendar.getInstance();
        Calendar yearLater = Calendar.getInstance();
        // The key is valid from now until 25 years later.
        yearLater.add(Calendar.YEAR, 25);

        // check if already generated
        if (!keyStore.containsAlias("hsbc_aes_key")) {
            // Init generator
            KeyGenerator keyGen = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            // Randomized encryption is disabled because encryptGcm supplies its own IV; with the
            // default setting the keystore rejects caller-provided IVs for encryption. The GCM
            // block mode and NONE padding must match the "AES/GCM/NoPadding" transformation used
            // by encryptGcm and decryptGcm.
            keyGen.init(new KeyGenParameterSpec.Builder("hsbc_aes_key",
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setCertificateSubject(new X500Principal("CN = Example Key Owner"))
                    .setCertificateSerialNumber(BigInteger.ONE)
                    .setKeySize(symmetricKeySize)
                    .setKeyValidityEnd(yearLater.getTime())
                    .setKeyValidityStart(now.getTime())
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setRandomizedEncryptionRequired(false)
                    .build());

            // Generate key
            keyGen.generateKey();
            return true;
        }
        return false;
    }

    /**
     * Secret key generation if absent; the key is stored RSA-wrapped in the preferences
     *
     * @param sharedPreferences
     * @return true if new key is generated and stored
     */
    private boolean createSecretKeyIfAbsent(SharedPreferences sharedPreferences)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException, NoSuchPaddingException {
        String keyLookupKey = hashString(StringDecoder.decode(6744));
        // check if already generated
        if (!sharedPreferences.contains(keyLookupKey)) {
            // Init generator
            KeyGenerator keyGen = KeyGenerator.getInstance(StringDecoder.decode(6745));
            // Generates a 256-bit key; its raw bytes are RSA-encrypted and Base64-encoded before
            // storage.
            keyGen.init(macKeySize);
            // rsa encrypted
            String encrypted = base64Encode(rsaEncrypt(keyGen.generateKey().getEncoded()));
            // check if key stored correctly
            boolean result = sharedPreferences.edit().putString(keyLookupKey, encrypted).commit();
            // set flag
            String flagKey = hashString(StringDecoder.decode(6746));
            // commit() writes synchronously and reports success, and that result is returned; this
            // flag uses apply(), which writes in the background and reports nothing.
            sharedPreferences.edit().putBoolean(flagKey, true).apply();
            return result;
        }
        return false;
    }

    /**
     * Creates 32 random bytes stored RSA-wrapped in the preferences if absent
     *
     * @return true if new bytes are generated and stored
     */
    private boolean createSeedIfAbsent(SharedPreferences sharedPreferences)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException, NoSuchPaddingException {

        String seedLookupKey = hashString(StringDecoder.decode(6747));
        // check if already generated
        if (!sharedPreferences.contains(seedLookupKey)) {
            // 256 >> 3 = 32 random bytes.
            byte[] seed = new byte[256 >> 3];
            SecureRandom rnd = new SecureRandom();
            rnd.nextBytes(seed);
            // rsa encrypted
            String encrypted = base64Encode(rsaEncrypt(seed));
            // check if key stored correctly
            return sharedPreferences.edit().putString(seedLookupKey, encrypted).commit();
        }
        return false;

    }

    /**
     * Loads the RSA-wrapped AES key from the preferences; returns null if absent
     */
    private SecretKey loadAesKey(SharedPreferences sharedPreferences)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException, NoSuchPaddingException {
        String encryptedAes;
        String aesLookupKey = hashString(StringDecoder.decode(6749));
        if ((encryptedAes = sharedPreferences.getString(aesLookupKey, null)) != null) {
            // The stored value must be Base64 of an RSA ciphertext made with the current key pair;
            // after the pair is regenerated, decryption fails.
            byte[] rawKeyContent = rsaDecrypt(base64Decode(encryptedAes));
            return new SecretKeySpec(rawKeyContent, StringDecoder.decode(6750));
        }
        return null;
    }

    /**
     * Load up the Mac key; returns null if absent
     */
    SecretKey loadMacKey(SharedPreferences sharedPreferences)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException, NoSuchPaddingException {
        String encryptedMacKey;
        String macLookupKey = hashString(StringDecoder.decode(6752));
        // Get mac key from preference (rsa encrypted)
        if ((encryptedMacKey = sharedPreferences.getString(macLookupKey, null)) != null) {
            byte[] rawKeyContent = rsaDecrypt(base64Decode(encryptedMacKey));
            return new SecretKeySpec(rawKeyContent, StringDecoder.decode(6753));
        }
        return null;
    }

    /**
     * Load up the RSA key for symmetric key encryption
     */
    void loadRsaKeyPair()
            throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException {
        // fetch key pair
        if (keyStore.containsAlias(StringDecoder.decode(6754))
                && keyStore.entryInstanceOf(StringDecoder.decode(6755), KeyStore.PrivateKeyEntry.class)) {

            // Only reached when the alias holds a private key entry; otherwise both RSA fields
            // keep their earlier values. The public key is taken from the entry's certificate.
            KeyStore.PrivateKeyEntry keyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(StringDecoder.decode(6756), null);
            rsaPublicKey = (RSAPublicKey) keyEntry.getCertificate().getPublicKey();
            rsaPrivateKey = (RSAPrivateKey) keyEntry.getPrivateKey();
        }
    }

    /**
     * Generates the RSA key pair in the android keystore if absent. It wraps the symmetric keys stored in the
     * preferences.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    void createRsaKeyIfAbsent(Context context)
            throws InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {

        if (!keyStore.containsAlias("hsbc_rsa_key")) {
            Calendar now = Calendar.getInstance();
            Calendar yearLater = Calendar.getInstance();
            yearLater.add(Calendar.YEAR, 25);

            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            KeyPairGeneratorSpec spec = null;

            // setKeySize and setKeyType exist only from API 19, so on API 18 the pair uses the
            // provider's default key size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                spec = new KeyPairGeneratorSpec.Builder(context)
                        .setAlias("hsbc_rsa_key")
                        .setKeySize(rsaKeySize)
                        .setKeyType("RSA")
                        .setEndDate(yearLater.getTime()).setStartDate(now.getTime())
                        .setSerialNumber(BigInteger.ONE).setSubject(new X500Principal("CN = Example Key Owner")).build();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                spec = new KeyPairGeneratorSpec.Builder(context)
                        .setAlias("hsbc_rsa_key")
                        .setEndDate(yearLater.getTime()).setStartDate(now.getTime())
                        .setSerialNumber(BigInteger.ONE).setSubject(new X500Principal("CN = Example Key Owner")).build();
            }
            keyPairGenerator.initialize(spec);

            // The pair is generated inside the keystore under the alias, and loadRsaKeyPair reads
            // it back from there.
            keyPairGenerator.generateKeyPair();
        }
    }

    /* ------------------------------------------------------------------------- */
    /*                      MAC                                                  */
    /* ------------------------------------------------------------------------- */

    /**
     * Sign provided content with the MAC key
     *
     * @param data iv+data to be signed
     * @return MAC of the given data
     */
    byte[] macSign(byte[] data) throws InvalidKeyException, NoSuchAlgorithmException {
        // A new Mac is created on each call and initialized with macKey. In RSA-wrapping mode
        // macKey comes from loadKeys.
        Mac mac = Mac.getInstance(StringDecoder.decode(6760));
        mac.init(this.macKey);
        return mac.doFinal(data);
    }

    /**
     * Verify if the signature of content arrived is valid against provided mac
     *
     * @param mac  expected MAC
     * @param data iv+data to be verified
     */
    boolean verifyMac(byte[] mac, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException {
        if (mac == null || data == null) {
            return false;
        }
        byte[] computeMac = macSign(data);
        // Rejects on differing lengths, which also keeps the loop below from reading past the end
        // of mac.
        if (computeMac.length != mac.length) {
            //different lengths
            return false;
        }

        // Every byte is compared by OR-ing the XORs rather than stopping at the first difference,
        // so the time taken does not depend on where a mismatch lies.
        int result = 0;
        for (int i = 0; i < computeMac.length; ++i) {
            result |= (computeMac[i] ^ mac[i]); //xor
        }

        return result == 0;
    }

    /* ------------------------------------------------------------------------- */
    /*                      Cipher elements & wrapping                           */
    /* ------------------------------------------------------------------------- */

    /**
     * RSA Encryption through public key (from cert)
     */
    byte[] rsaEncrypt(byte[] payload)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException, NoSuchPaddingException {
        // RSA Crypto ops
        Cipher cipher = Cipher.getInstance(StringDecoder.decode(6761), StringDecoder.decode(6762));
        // Encrypts with the public key. With a 2048-bit key each ciphertext is 256 bytes, and the
        // whole payload must fit in a single RSA block, which the 32-byte values used here do.
        cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey);
        // Intermediate outputStream buffer
        ByteArrayOutputStream inner = new ByteArrayOutputStream();
        CipherOutputStream encryptedStream = new CipherOutputStream(inner, cipher);
        // RSA encrypted
        encryptedStream.write(payload);
        // close() runs doFinal, so the ciphertext is in inner only after this line, and
        // toByteArray must come after it.
        encryptedStream.close();
        return inner.toByteArray();
    }

    /**
     * RSA Decryption through private key
     */
    byte[] rsaDecrypt(byte[] payload)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException {
        // RSA Crypto ops
        Cipher cipher = Cipher.getInstance(StringDecoder.decode(6763), StringDecoder.decode(6764));
        cipher.init(Cipher.DECRYPT_MODE, rsaPrivateKey);
        // Intermediate inputStream buffer
        CipherInputStream encryptedStream = new CipherInputStream(new ByteArrayInputStream(payload), cipher);
        ArrayList<Byte> decryptedData = new ArrayList<>();
        // Reads the plaintext one byte at a time until end of stream; the RSA block is processed
        // as a whole once the input is exhausted.
        for (int nextByte; (nextByte = encryptedStream.read()) != -1; ) {
            decryptedData.add((byte) nextByte);
        }

        // Do a quick byte conversion
        byte[] rawByteArray = new byte[decryptedData.size()];
        for (int i = 0; i < rawByteArray.length; i++) {
            rawByteArray[i] = decryptedData.get(i);
        }

        encryptedStream.close();
        return rawByteArray;
    }

    /**
     * Thrown by verifyAndDecrypt when the stored MAC does not match. As a non-static inner class,
     * it can only be created with an enclosing KeyStoreCipher instance.
     */
    public class MacMismatchException extends GeneralSecurityException {

        public MacMismatchException() {
            super(StringDecoder.decode(3767));
        }
    }
}
