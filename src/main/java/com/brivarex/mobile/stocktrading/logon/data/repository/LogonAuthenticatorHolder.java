/*
 * Forwards each LogonAuthenticator call unchanged to the instance given to wrap, and adds
 * validateSession as a second name for isLoggedIn. Each wrap call builds a new holder around its
 * argument. release frees the wrapped instance and then clears the static sInstance, which
 * clearInstance reads to decide whether there is anything to free.
 */
package com.brivarex.mobile.stocktrading.logon.data.repository;

import android.content.Context;

import com.brivarex.mobile.stocktrading.settings.entity.AppLanguageType;

/**
 * Wrapper for Logon Authenticator
 */
public class LogonAuthenticatorHolder implements LogonAuthenticator {

    private static LogonAuthenticatorHolder sInstance;

    private final LogonAuthenticator delegate;

    private LogonAuthenticatorHolder(final LogonAuthenticator proxy) {
        this.delegate = proxy;
    }

    public static LogonAuthenticatorHolder wrap(LogonAuthenticator proxy) {
        return new LogonAuthenticatorHolder(proxy);
    }

    @Override
    public void saveUserId(Context context, String event, String userId, LogonCompleteCallback callback) {
        this.delegate.saveUserId(context, event, userId, callback);
    }

    @Override
    public void loadUserId(Context context, String event, UserIdCallback callback) {
        this.delegate.loadUserId(context, event, callback);
    }

    @Override
    public boolean isLoggedIn() {
        return this.delegate.isLoggedIn();
    }

    /**
     * Whether the stored session still counts as logged on.
     */
    public boolean validateSession() {
        return isLoggedIn();
    }

    /**
     * Does nothing while sInstance is null; otherwise it releases through that holder, which
     * resets sInstance to null, so a second call has no effect.
     */
    public static void clearInstance() {
        if (sInstance != null) {
            sInstance.release();
        }
    }

    @Override
    public void release() {
        // The delegate is released before the static reference is dropped, so a later
        // clearInstance finds nothing left to release.
        this.delegate.release();
        sInstance = null;
    }

    @Override
    public void loadLanguage(LanguageCallback callback) {
        this.delegate.loadLanguage(callback);
    }

    @Override
    public void saveLanguage(AppLanguageType language) {
        this.delegate.saveLanguage(language);
    }
}
