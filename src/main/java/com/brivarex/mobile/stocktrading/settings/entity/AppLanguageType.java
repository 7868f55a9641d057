package com.brivarex.mobile.stocktrading.settings.entity;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.helper.AppLanguageManager;
import com.brivarex.mobile.stocktrading.settings.ui.widget.SettingsTypeRadioGroup;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * The app languages. The declaration order is the order of R.array.settings_languages and of the
 * parts that LocalizedTextHelper picks by ordinal.
 */
public enum AppLanguageType implements SettingsTypeRadioGroup.Option {
    EN(Locale.US, "en", "en_US", "en"),
    TC(Locale.TRADITIONAL_CHINESE, "zh_HK", "zh_HK", "zh-hk"),
    SC(Locale.SIMPLIFIED_CHINESE, "zh_CN", "zh_CN", "zh-cn");

    private final Locale locale;
    private final String apiMessageKey;
    private final String apiLocale;
    private final String trackingValue;

    AppLanguageType(Locale locale, String apiMessageKey, String apiLocale, String trackingValue) {
        this.locale = locale;
        this.apiMessageKey = apiMessageKey;
        this.apiLocale = apiLocale;
        this.trackingValue = trackingValue;
    }

    public static List<AppLanguageType> getAppLanguageTypeList() {
        return Arrays.asList(values());
    }

    public static AppLanguageType getLanguageTypeFromOSLocale() {
        return AppLanguageManager.detectSystemLanguage();
    }

    public Locale getLocaleForLanguage() {
        return locale;
    }

    /** Key of this language in the server's per-language text maps. */
    public String getApiMessageKey() {
        return apiMessageKey;
    }

    public String getAPILocale() {
        return apiLocale;
    }

    public String getTrackingValue() {
        return trackingValue;
    }

    /** The language's own name, from R.array.settings_languages. */
    @Override
    public String getContent(Context context) {
        return context.getResources().getStringArray(R.array.settings_languages)[ordinal()];
    }
}
