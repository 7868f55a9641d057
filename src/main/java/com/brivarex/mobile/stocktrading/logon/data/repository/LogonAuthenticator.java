/*
 * Declares the logon store contract: loading and saving the user id and the app language, plus a
 * logged-on check. Results come back through callbacks that each extend BaseListener, not through
 * return values. UserIdCallback also carries onFailure, with an error code and message, for when
 * no id can be given.
 */
package com.brivarex.mobile.stocktrading.logon.data.repository;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;
import com.brivarex.mobile.stocktrading.settings.entity.AppLanguageType;

public interface LogonAuthenticator extends BaseCallback {
    interface UserIdCallback extends BaseListener {
        void onUserId(String userId);

        @Override
        void onFailure(String errorCode, String errorMessage);
    }

    interface LogonCompleteCallback extends BaseListener {
        void onComplete();
    }

    interface LanguageCallback extends BaseListener {
        void onLanguage(AppLanguageType language);
    }

    void loadUserId(Context context, String event, UserIdCallback callback);

    void saveUserId(Context context, String event, String userId, LogonCompleteCallback callback);

    void loadLanguage(LanguageCallback callback);

    void saveLanguage(AppLanguageType language);

    boolean isLoggedIn();
}
