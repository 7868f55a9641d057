package com.brivarex.mobile.stocktrading.general.helper;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.google.gson.Gson;

/**
 * Encrypts and decrypts the values the app keeps about the user (saved user name, session id,
 * selected accounts) with the app's KeyStoreCipher. Its keys are kept in their own preferences
 * file. When the cipher can't be set up or a value can't be processed, the result is empty.
 */
public class EncryptionHelper {

    public enum Encryption {
        ENCRYPT,
        DECRYPT
    }

    private static final String KEY_STORE_PREFERENCES = "encryption_helper_keys";

    private static EncryptionHelper instance;

    private final KeyStoreCipher cipher;

    private EncryptionHelper(Context context) {
        KeyStoreCipher created = null;
        try {
            created = new KeyStoreCipher(context, context.getSharedPreferences(KEY_STORE_PREFERENCES, Context.MODE_PRIVATE));
        } catch (Exception e) {
            Logger.error("EncryptionHelper", e);
        }
        cipher = created;
    }

    public static synchronized EncryptionHelper getInstance(Context context) {
        if (instance == null) {
            instance = new EncryptionHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * Encrypts or decrypts the value. On failure the result is "" when emptyOnFailure is set,
     * else null.
     */
    public String crypt(Context context, Encryption mode, String value, boolean emptyOnFailure) {
        String result = null;
        if (cipher != null && value != null && !value.isEmpty()) {
            try {
                result = mode == Encryption.ENCRYPT ? cipher.encryptString(value) : cipher.decryptString(value);
            } catch (Exception e) {
                Logger.error("EncryptionHelper", e);
            }
        }
        if (result == null && emptyOnFailure) {
            return "";
        }
        return result;
    }

    public String process(Context context, Encryption mode, String value) {
        return crypt(context, mode, value, true);
    }

    /**
     * A copy of the account with its checksum and account numbers encrypted or decrypted; null for
     * a null account.
     */
    public AccountList.Account process(Context context, Encryption mode, AccountList.Account account) {
        if (account == null) {
            return null;
        }
        Gson gson = new Gson();
        AccountList.Account copy = gson.fromJson(gson.toJson(account), AccountList.Account.class);
        copy.checksum = crypt(context, mode, copy.checksum, false);
        if (copy.settlementAccountId != null) {
            copy.settlementAccountId.accountNumber = crypt(context, mode, copy.settlementAccountId.accountNumber, false);
        }
        if (copy.investmentAccountId != null) {
            copy.investmentAccountId.accountNumber = crypt(context, mode, copy.investmentAccountId.accountNumber, false);
        }
        return copy;
    }
}
