/*
 * Fills a too-many-requests dialog. The title comes from resources, and the message comes from the
 * callback in the current language, falling back to a default resource string. The buttons are an
 * OK label and a StringDecoder value. Without a context, the title and first button come from
 * StringDecoder, and the message may stay null.
 */
package com.brivarex.mobile.stocktrading.general.engine;

import android.content.Context;
import android.text.TextUtils;

import com.brivarex.mobile.stocktrading.general.helper.AppLanguageManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseDialogs;
import com.brivarex.mobile.stocktrading.general.interfaces.ResponseMessage;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

public class RateLimitSorry extends SorryPresenter {


    public RateLimitSorry(Context context, BaseDialogs.DialogPresenter view, ResponseMessage callback, String code) {
        super(context, view, callback, code);
    }

    @Override
    public void show() {
        String title = getContext() != null ? getContext().getString(R.string.cms_toomany_request_title) :  StringDecoder.decode(1582);
        // Stays null if there is no callback and no context to resolve the default.
        String message = null;
        if (this.callback != null) {
            message = this.callback.getResponseMessage(AppLanguageManager.getLanguage());
        }

        if (TextUtils.isEmpty(message) && getContext() != null) {
            // The default applies only when the callback's message is empty.
            message = getContext().getString(R.string.cms_toomany_request_default_message);
        }

        getView().setContent(title, message, this.code);
        // The second button's text always comes from StringDecoder.
        getView().setButtons(getContext() != null ? getContext().getString(R.string.common_ok) : StringDecoder.decode(1583), StringDecoder.decode(1584));
    }
}
