/*
 * Fills a maintenance dialog. The title comes from resources, and the message comes from the
 * callback in the current language, falling back to a default resource. The buttons are an OK
 * label and a StringDecoder value. SystemExceptionSorry and TimeOutSorry extend this class but
 * replace show() entirely.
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
 * Maintenance
 */
public class MaintenanceSorry extends SorryPresenter {
    public MaintenanceSorry(Context context, BaseDialogs.DialogPresenter view, ResponseMessage callback, String code) {
        super(context, view, callback, code);
    }

    @Override
    public void show() {
        String title = getContext() != null ? getContext().getString(R.string.cms_maintainance_title) :  StringDecoder.decode(923);
        // Stays null when there is no callback and no context.
        String message = null;

        if (this.callback != null) {
            message = this.callback.getResponseMessage(AppLanguageManager.getLanguage());
        }

        // The fallback is used only if the callback gave an empty message and a context exists.
        if (TextUtils.isEmpty(message) && getContext() != null) {
            message = getContext().getString(R.string.cms_maintainance_default_message);
        }


        getView().setContent(title, message, this.code);
        // Without a context, the first button text also comes from StringDecoder.
        getView().setButtons(getContext() != null ? getContext().getString(R.string.common_ok) : StringDecoder.decode(924), StringDecoder.decode(925));
    }
}
