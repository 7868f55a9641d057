/*
 * Keeps the user id in the UserManager singleton and the language in AppPreferences. Each load
 * answers through its callback at once, on the calling thread. create must run before loadLanguage
 * or saveLanguage, because it is the only place that assigns the static preferences they read.
 * That field is shared by all instances, so the last create call decides which preferences object
 * they all use. Logon state comes from the BaseRepository helper.
 */
package com.brivarex.mobile.stocktrading.logon.data.repository.impl;

import android.content.Context;
import android.text.TextUtils;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseRepository;
import com.brivarex.mobile.stocktrading.general.helper.AppLanguageManager;
import com.brivarex.mobile.stocktrading.general.helper.AppPreferences;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.logon.data.repository.LogonAuthenticator;
import com.brivarex.mobile.stocktrading.settings.entity.AppLanguageType;

import security.threat.StringDecoder;

public class LogonAuthenticatorImpl extends BaseRepository
        implements LogonAuthenticator {

    private static AppPreferences preferences;

    protected LogonAuthenticatorImpl(Context context) {
        super(context);
    }

    public static LogonAuthenticatorImpl create(Context context) {
        preferences = AppPreferences.getInstance(context);
        return new LogonAuthenticatorImpl(context);
    }

    @Override
    public void saveUserId(Context context, String event, String userId, LogonCompleteCallback callback) {
        // onEnd is always called before the result callback, here and in loadUserId and
        // loadLanguage.
        UserManager.getInstance().setUserId(userId);
        callback.onEnd();
        callback.onComplete();
    }

    @Override
    public void loadUserId(Context context, String event, UserIdCallback callback) {
        // onEnd fires before the id is read, so it precedes both onUserId and onFailure. A null
        // or empty id is reported through onFailure.
        callback.onEnd();
        String userId = UserManager.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            callback.onFailure(StringDecoder.decode(12141), StringDecoder.decode(12142));
        } else {
            callback.onUserId(userId);
        }
    }

    @Override
    public void loadLanguage(LanguageCallback callback) {
        // When no default language has been saved, the language AppLanguageManager reports is
        // passed to onLanguage instead.
        AppLanguageType language = preferences.getDefaultLanguage();
        callback.onEnd();
        callback.onLanguage(language == null ? AppLanguageManager.getLanguage() : language);
    }

    @Override
    public void saveLanguage(AppLanguageType language) {
        // Writes the language both as the saved default, which loadLanguage reads back, and as the
        // current language.
        preferences.setDefaultLanguage(language);
        preferences.setLanguage(language);
    }

    @Override
    public boolean isLoggedIn() {
        // Without a helper from BaseRepository there is no session to ask, so the user counts as
        // logged off.
        if (getHelper() == null) {
            return false;
        }

        return getHelper().isLoggedIn();
    }

    /**
     * Holds nothing that needs freeing, so a release forwarded from the holder has no effect here.
     */
    @Override
    public void release() {

    }
}
