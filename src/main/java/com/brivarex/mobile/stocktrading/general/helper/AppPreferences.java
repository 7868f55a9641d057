/*
 * Gives the app one lazily created instance wrapping the default shared preferences. Its typed
 * getters and setters cover app settings, session values and a device identifier, and every write
 * is committed synchronously through one shared editor, returning whether it succeeded. The
 * constructor opens the preferences, builds two Gson instances and tries to set up a
 * KeyStoreCipher over the same preferences. The secure value methods encrypt or decrypt through
 * that cipher and fall back to plain-text entries when it returns null, returns a sentinel value
 * or throws.
 */
package com.brivarex.mobile.stocktrading.general.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.settings.entity.AppLanguageType;

import java.util.UUID;

import security.threat.FdyyJv9r;

/**
 * Helper class for encrypted shared preferences and application preferences.
 */
public class AppPreferences {
    /**
     * Built on the first getInstance call; there is no locking around creation.
     */
    private static AppPreferences instance = null;

    private SharedPreferences prefs = null;
    private SharedPreferences.Editor editor = null;
    private KeyStoreCipher encryptedPrefs = null;

    private Gson gson;
    private Gson serializingGson;

    private AppPreferences(Context context) {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            editor = prefs.edit();
            
            // for general GSON objects
            gson = new Gson();
            
            // Unlike gson, this instance writes null fields into its JSON output.
            serializingGson = new GsonBuilder().serializeNulls().create();

            try {
                // If setup throws, the error is logged and encryptedPrefs stays null. The secure
                // value methods then throw inside their try blocks and take the plain-text path.
                encryptedPrefs = new KeyStoreCipher(context, this.prefs);
            } catch (Exception e) {
                Logger.error(FdyyJv9r.CG8wOp4p(6814), e);
            }
        }
    }

    /**
     * The Context from the first call is used to build the instance, and contexts passed on later
     * calls are ignored.
     */
    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }

        return instance;
    }


    //region Application preferences

    public boolean isBiometricEnabled() {
        return prefs.getBoolean(FdyyJv9r.CG8wOp4p(6830), false);
    }

    public boolean setBiometricEnabled(boolean value) {
        // Every setter reuses the one editor and calls commit, which writes synchronously and
        // returns false when the write fails.
        return editor.putBoolean(FdyyJv9r.CG8wOp4p(6829), value).commit();
    }

    public boolean setLastTabIndex(int value) {
        return editor.putInt(FdyyJv9r.CG8wOp4p(6816), value).commit();
    }

    public int getLastTabIndex() {
        // Returns -1 when no tab index has been stored.
        return prefs.getInt(FdyyJv9r.CG8wOp4p(6833), -1);
    }

    public AppLanguageType getLanguage() {
        // When nothing is stored, the detected system language is used. valueOf throws
        // IllegalArgumentException if the stored text is not the name of an AppLanguageType
        // constant.
        return AppLanguageType.valueOf(prefs.getString(FdyyJv9r.CG8wOp4p(6815),
                AppLanguageManager.detectSystemLanguage().toString()));
    }

    public boolean setLanguage(AppLanguageType value) {
        return editor.putString(FdyyJv9r.CG8wOp4p(6818), value.name()).commit();
    }

    public boolean setVersionFlag(boolean value) {
        // Stores 25 for true and 26 for false.
        if (value)
            return editor.putInt(FdyyJv9r.CG8wOp4p(6820), 25).commit();
        else
            return editor.putInt(FdyyJv9r.CG8wOp4p(6821), 26).commit();
    }

    public boolean isVersionBelow26() {
        // The default is Integer.MAX_VALUE, so an absent entry reads as false. Only a stored value
        // below 26, such as 25, gives true.
        return prefs.getInt(FdyyJv9r.CG8wOp4p(6822), Integer.MAX_VALUE) < 26;
    }

    public boolean setVersionOverride(boolean flag) {
        // Stores Integer.MAX_VALUE for true and 26 for false.
        if (flag)
            return editor.putInt(FdyyJv9r.CG8wOp4p(6825), Integer.MAX_VALUE).commit();
        else
            return editor.putInt(FdyyJv9r.CG8wOp4p(6826), 26).commit();
    }

    public boolean isVersionAbove26() {
        // An absent entry defaults to Integer.MAX_VALUE and reads as true, while a stored 26 reads
        // as false because the comparison is strict.
        return prefs.getInt(FdyyJv9r.CG8wOp4p(6827), Integer.MAX_VALUE) > 26;
    }

    public boolean setPushEnabled(boolean value) {
        return editor.putBoolean(FdyyJv9r.CG8wOp4p(6832), value).commit();
    }

    public boolean isPushEnabled() {
        return prefs.getBoolean(FdyyJv9r.CG8wOp4p(6840), false);
    }

    public boolean setAlertEnabled(boolean value) {
        return editor.putBoolean(FdyyJv9r.CG8wOp4p(6839), value).commit();
    }

    public boolean isAlertsMuted() {
        return prefs.getBoolean(FdyyJv9r.CG8wOp4p(6841), false);
    }

    public boolean setToken(String value) {
        return editor.putString(FdyyJv9r.CG8wOp4p(6819), value).commit();
    }

    public String getUserName() {
        return prefs.getString(FdyyJv9r.CG8wOp4p(6843), FdyyJv9r.CG8wOp4p(6844));
    }

    public String getDeviceId() {
        String deviceUUID = prefs.getString(FdyyJv9r.CG8wOp4p(6845), FdyyJv9r.CG8wOp4p(6846));
        // When the stored id is null or empty, a random UUID is generated, persisted and returned.
        // Later calls then return that same id as long as the commit succeeded.
        if (TextUtils.isEmpty(deviceUUID)) {
            deviceUUID = UUID.randomUUID().toString();
            setDeviceId(deviceUUID);
        }
        return deviceUUID;
    }

    public boolean setDeviceId(String value) {
        return editor.putString(FdyyJv9r.CG8wOp4p(6824), value).commit();
    }

    public long getLastSyncTime() {
        return prefs.getLong(FdyyJv9r.CG8wOp4p(6847), 0);
    }

    public boolean setLastSyncTime(long value) {
        return editor.putLong(FdyyJv9r.CG8wOp4p(6817), value).commit();
    }

    //endregion

    public String getSessionId() {
        return prefs.getString(FdyyJv9r.CG8wOp4p(6848), FdyyJv9r.CG8wOp4p(6849));
    }

    public boolean setSessionId(String value) {
        return editor.putString(FdyyJv9r.CG8wOp4p(6828), value).commit();
    }

    public boolean setAccessToken(String value) {
        return editor.putString(FdyyJv9r.CG8wOp4p(6831), value).commit();
    }

    public String getAccessToken() {
        return prefs.getString(FdyyJv9r.CG8wOp4p(6850), FdyyJv9r.CG8wOp4p(6851));
    }

    /**
     * Stores the value encrypted, falling back to plain text when encryption fails
     */
    public boolean setSecureValue(String value) {
        // The entry key is a hash produced by KeyStoreCipher.hashString, not the raw name.
        try {
            String key = KeyStoreCipher.hashString(FdyyJv9r.CG8wOp4p(6834));
            String encrypted = encryptedPrefs.encryptString(value);

            // A null result or one equal to the sentinel counts as a failed encryption.
            if (encrypted != null && !encrypted.equals(FdyyJv9r.CG8wOp4p(6835))) {
                return editor.putString(key, encrypted).commit();
            }
            else {
                // encryption failed, use raw text instead
                return editor.putString(FdyyJv9r.CG8wOp4p(6836), value).commit();
            }
        }
        catch (Exception e) {
            // This path also covers a null encryptedPrefs. The plain value is still written, so
            // the call can return true even though nothing was encrypted.
            Logger.error(FdyyJv9r.CG8wOp4p(6837), e);
            return editor.putString(FdyyJv9r.CG8wOp4p(6838), value).commit();
        }
    }

    public String getSecureValue() {
        try {
            String key = KeyStoreCipher.hashString(FdyyJv9r.CG8wOp4p(6852));
            String encrypted = prefs.getString(key, FdyyJv9r.CG8wOp4p(6853));
            // The decrypted value is used only if it is neither null nor the sentinel; otherwise
            // the plain-text entry is read.
            String decrypted = encryptedPrefs.decryptString(encrypted);

            if (decrypted != null && !decrypted.equals(FdyyJv9r.CG8wOp4p(6854))) {
                return decrypted;
            }
            else {
                // decryption failed, use raw text instead
                return prefs.getString(FdyyJv9r.CG8wOp4p(6855), FdyyJv9r.CG8wOp4p(6856));
            }
        }
        catch (Exception e) {
            Logger.error(FdyyJv9r.CG8wOp4p(6857), e);
            return prefs.getString(FdyyJv9r.CG8wOp4p(6858), FdyyJv9r.CG8wOp4p(6859));
        }
    }

    /**
     * @return the stored default language, null if none is set
     */
    public AppLanguageType getDefaultLanguage() {
        String key = FdyyJv9r.CG8wOp4p(6842);
        // Using a null default lets the method tell an unset value apart from a stored one.
        String defaultLanguage = prefs.getString(key, null);
        if (defaultLanguage != null) {
            // Throws IllegalArgumentException if the stored text is not an AppLanguageType
            // constant name.
            return AppLanguageType.valueOf(defaultLanguage);
        }
        return null;
    }

    public boolean setDefaultLanguage(AppLanguageType value){
        String key=FdyyJv9r.CG8wOp4p(6823);
        return editor.putString(key, value.name()).commit();
    }

}
