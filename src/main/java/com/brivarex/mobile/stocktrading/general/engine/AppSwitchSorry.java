/*
 * Fills a dialog for an app-switch error. Title, message and button text come from the response
 * callback in the current app language. Any of these that are empty fall back to resource strings.
 * A fixed set of codes makes the fallback button read as a done label rather than the redirect
 * label. The view then receives the content, two buttons and the callback's action URL.
 */
package com.brivarex.mobile.stocktrading.general.engine;

import android.content.Context;
import android.text.TextUtils;

import com.brivarex.mobile.stocktrading.general.helper.AppLanguageManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseDialogs;
import com.brivarex.mobile.stocktrading.general.interfaces.ResponseMessage;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

/**
 * AppSwitchSorry
 */
public class AppSwitchSorry extends SorryPresenter {

    /**
     * These start null. show() overwrites them from the callback only when one exists, so with no
     * callback they keep their earlier values.
     */
    String title = null;
    String message = null;
    String buttonText = null;
    String actionUrl = null;

    /**
     * Nothing resets this once it is set, so it stays true for later show() calls on the same
     * instance.
     */
    boolean useDoneButton = false;

    public AppSwitchSorry(Context context, BaseDialogs.DialogPresenter view, ResponseMessage callback, String code) {
        super(context, view, callback, code);
    }

    @Override
    public void show() {

        // The three texts are localised for the app's current language. The action URL is read
        // without a language.
        if (this.callback != null) {
            this.title = this.callback.getResponseTitle(AppLanguageManager.getLanguage());
            this.message = this.callback.getResponseMessage(AppLanguageManager.getLanguage());
            this.buttonText = this.callback.getResponseButtonText(AppLanguageManager.getLanguage());
            this.actionUrl = this.callback.getActionUrl();
        }


        // These codes get a done button instead of the redirect button
        if (this.code.equals(StringDecoder.decode(1093))
                || this.code.equals(StringDecoder.decode(1086))
                || this.code.equals(StringDecoder.decode(1085))
                || this.code.equals(StringDecoder.decode(1084))
                || this.code.equals(StringDecoder.decode(1083))
                || this.code.equals(StringDecoder.decode(1082))
                || this.code.equals(StringDecoder.decode(1081))
                || this.code.equals(StringDecoder.decode(1092))
                || this.code.equals(StringDecoder.decode(1091))
                || this.code.equals(StringDecoder.decode(1090))
                || this.code.equals(StringDecoder.decode(1089))
                || this.code.equals(StringDecoder.decode(1088))
                || this.code.equals(StringDecoder.decode(1087))
                || this.code.equals(StringDecoder.decode(1095))
                || this.code.equals(StringDecoder.decode(1094))
                || this.code.equals(StringDecoder.decode(1100))
                || this.code.equals(StringDecoder.decode(1099))
                || this.code.equals(StringDecoder.decode(1098))
                || this.code.equals(StringDecoder.decode(1097))
                || this.code.equals(StringDecoder.decode(1096))) {
            // code must be non-null, since equals is called on it. The flag only changes the
            // fallback button text below; a button text supplied by the callback is kept.
            useDoneButton = true;
        }

        // Each fallback applies only when the text is empty and a context exists. Without a
        // context, empty values reach the view as they are.
        if (TextUtils.isEmpty(this.title) && getContext() != null) {
            this.title = getContext().getString(R.string.logon_error_app_switch_title);
        }

        if (TextUtils.isEmpty(this.message) && getContext() != null) {
            this.message = getContext().getString(R.string.logon_error_app_switch_message);
        }

        if (TextUtils.isEmpty(this.buttonText) && getContext() != null) {
            if (useDoneButton) {
                this.buttonText = getContext().getString(R.string.common_done_2);
            } else {
                this.buttonText = getContext().getString(R.string.logon_common_mobilex_redirect);
            }
        }



        getView().setContent(this.title, this.message, this.code);
        // The second button's text comes from StringDecoder rather than from resources.
        getView().setButtons(this.buttonText, StringDecoder.decode(1101));
        // The action URL is null when there was never a callback.
        getView().setActionUrl(this.actionUrl);


    }
}
