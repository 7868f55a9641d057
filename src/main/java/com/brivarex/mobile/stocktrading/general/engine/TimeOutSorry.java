/*
 * Fills a time-out dialog. It inherits from MaintenanceSorry but overrides show() completely,
 * using a system message title and a network error message as the default. The callback's message
 * in the current language takes precedence when it is non-empty. The buttons are an OK label and a
 * StringDecoder value. Without a context, the title and first button fall back to StringDecoder.
 */
package com.brivarex.mobile.stocktrading.general.engine;

import android.content.Context;
import android.text.TextUtils;

import com.brivarex.mobile.stocktrading.general.helper.AppLanguageManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseDialogs;
import com.brivarex.mobile.stocktrading.general.interfaces.ResponseMessage;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

public class TimeOutSorry extends MaintenanceSorry {

    public TimeOutSorry(Context context, BaseDialogs.DialogPresenter view, ResponseMessage callback, String code) {
        super(context, view, callback, code);
    }

    @Override
    public void show() {
        String title = getContext() != null ? getContext().getString(R.string.logon_system_message_title) :  StringDecoder.decode(978);
        // Stays null when there is no callback and no context.
        String message = null;
        if (this.callback != null) {
            message = this.callback.getResponseMessage(AppLanguageManager.getLanguage());
        }

        if (TextUtils.isEmpty(message) && getContext() != null) {
            // Used only if the callback gave no message and a context exists.
            message = getContext().getString(R.string.logon_network_error_message);
        }

        getView().setContent(title, message, this.code);
        // The second button's text always comes from StringDecoder.
        getView().setButtons(getContext() != null ? getContext().getString(R.string.common_ok) : StringDecoder.decode(979), StringDecoder.decode(980));
    }
}
