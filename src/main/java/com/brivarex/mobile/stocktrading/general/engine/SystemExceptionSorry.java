/*
 * Fills a system exception dialog. It inherits from MaintenanceSorry but overrides show()
 * completely with its own title and default message. The message comes from the callback in the
 * current language, with a resource default. The buttons are an OK label and a StringDecoder
 * value. Without a context, the title and first button come from StringDecoder.
 */
package com.brivarex.mobile.stocktrading.general.engine;

import android.content.Context;
import android.text.TextUtils;

import com.brivarex.mobile.stocktrading.general.helper.AppLanguageManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseDialogs;
import com.brivarex.mobile.stocktrading.general.interfaces.ResponseMessage;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

public class SystemExceptionSorry extends MaintenanceSorry {

    public SystemExceptionSorry(Context context, BaseDialogs.DialogPresenter view, ResponseMessage callback, String code) {
        super(context, view, callback, code);
    }

    @Override
    public void show() {
        String title = getContext() != null ? getContext().getString(R.string.cms_system_exception_title) :  StringDecoder.decode(1645);
        // Stays null when there is no callback and no context.
        String message = null;
        if (this.callback != null) {
            message = this.callback.getResponseMessage(AppLanguageManager.getLanguage());
        }

        if (TextUtils.isEmpty(message) && getContext() != null) {
            // Applies only when the callback's message is empty and a context exists.
            message = getContext().getString(R.string.cms_system_exception_default_message);
        }

        getView().setContent(title, message, this.code);
        // The second button's text always comes from StringDecoder.
        getView().setButtons(getContext() != null ? getContext().getString(R.string.common_ok) : StringDecoder.decode(1646), StringDecoder.decode(1647));
    }
}
