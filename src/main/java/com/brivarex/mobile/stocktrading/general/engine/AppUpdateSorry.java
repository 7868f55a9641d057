/*
 * Fills an app update dialog in either optional or forced mode. Building an optional one sets the
 * shared SorryType.hasShowOptionalUpdate flag immediately. show() takes the title and the download
 * button text from resources and the message from the callback, falling back to a default. In
 * optional mode with a context, the second button becomes a continue label.
 */
package com.brivarex.mobile.stocktrading.general.engine;

import android.content.Context;
import android.text.TextUtils;

import com.brivarex.mobile.stocktrading.general.entity.SorryType;
import com.brivarex.mobile.stocktrading.general.helper.AppLanguageManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseDialogs;
import com.brivarex.mobile.stocktrading.general.interfaces.ResponseMessage;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

/**
 * Optional or forced app update
 */
public class AppUpdateSorry extends SorryPresenter {
    /**
     * Fixed at construction; it picks the second button text and whether the shared flag is set.
     */
    private boolean isForceUpdate;

    /**
     * Private, so every instance goes through the public constructor, which sets the mode and the
     * flag.
     */
    private AppUpdateSorry(Context context, BaseDialogs.DialogPresenter view, ResponseMessage callback, String code) {
        super(context, view, callback, code);
    }

    public AppUpdateSorry(Context context, BaseDialogs.DialogPresenter view, ResponseMessage callback, String code, boolean isForceUpdate) {
        this(context, view, callback, code);
        this.isForceUpdate = isForceUpdate;

        if (!this.isForceUpdate) {
            // This static flag is set as soon as an optional presenter is built, whether or not
            // show() is ever called.
            SorryType.hasShowOptionalUpdate = true;
        }
    }

    @Override
    public void show() {
        String title = getContext() != null ? getContext().getString(R.string.cms_appupdate_title) :  StringDecoder.decode(885);
        String message = null;
        if (this.callback != null) {
            message = this.callback.getResponseMessage(AppLanguageManager.getLanguage());
        }

        if (TextUtils.isEmpty(message) && getContext() != null) {
            message = getContext().getString(R.string.cms_appupdate_default_message);
        }

        // Forced mode, or optional mode without a context, keeps the StringDecoder text for the
        // second button.
        String text1 = StringDecoder.decode(886);
        if (!this.isForceUpdate && getContext() != null) {
            text1 = getContext().getString(R.string.cms_appupdate_button_continue);
        }

        String text2 = getContext() != null ? getContext().getString(R.string.cms_appupdate_button_download) : StringDecoder.decode(887);

        getView().setContent(title, message, this.code);
        // The download text is passed first and the continue or fallback text second.
        getView().setButtons(text2, text1);
        getView().setActionUrl(callback != null ? callback.getActionUrl() : null);
    }
}
