/*
 * Holds the app-wide language in one static field, English by default, and turns it into locales.
 * getLocale maps it to a Java locale, and detectSystemLanguage picks a language from the device's
 * default locale. applyLanguage stores a language, then pushes its locale into the resource
 * configuration and hands the language's own values to the tracking and API layers.
 */
package com.brivarex.mobile.stocktrading.general.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.mobile.stocktrading.settings.entity.AppLanguageType;

import java.util.Locale;

import security.threat.StringDecoder;

public class AppLanguageManager {
    /**
     * Shared static state: getLanguage returns it, and LocalizedTextHelper uses its ordinal as an
     * index, so setLanguage or applyLanguage changes what every later caller sees.
     */
    private static AppLanguageType currentLanguage = AppLanguageType.EN;

    public static void setLanguage(AppLanguageType language) {
        currentLanguage = language;
    }

    public static AppLanguageType getLanguage() {
        return currentLanguage;
    }

    public static Locale getLocale() {
        switch (currentLanguage) {
            case EN:
                return Locale.US;
            case TC:
                return Locale.TRADITIONAL_CHINESE;
            case SC:
                return Locale.SIMPLIFIED_CHINESE;
            // Any enum value not listed above falls back to US English.
            default:
                return Locale.US;
        }
    }

    public static AppLanguageType detectSystemLanguage() {
        // The whole default-locale string is compared exactly against each group, and any string
        // matching none of them ends as EN.
        String local = Locale.getDefault().toString();
        AppLanguageType language;
        if (local.equals(StringDecoder.decode(6667))
                || local.equals(StringDecoder.decode(6668))
                || local.equals(StringDecoder.decode(6669))) {
            language = AppLanguageType.EN;
        } else if (local.equals(StringDecoder.decode(6663))
                || local.equals(StringDecoder.decode(6666))) {
            language = AppLanguageType.SC;
        } else if (local.equals(StringDecoder.decode(6671))
                || local.equals(StringDecoder.decode(6670))
                || local.equals(StringDecoder.decode(6665))
                || local.equals(StringDecoder.decode(6664))) {
            language = AppLanguageType.TC;
        } else {
            language = AppLanguageType.EN;
        }
        return language;
    }

    /**
     * The parameter shadows the static field; it is stored first, so getLanguage already returns
     * it while the configuration is being changed.
     */
    public static void applyLanguage(Context context, AppLanguageType currentLanguage) {
        setLanguage(currentLanguage);
        Configuration config = new Configuration();
        Locale locale = currentLanguage.getLocaleForLanguage();
        // Above API 23 the locale becomes the display default and a LocaleList; older releases set
        // the single default locale and the legacy config.locale field instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Locale.Category category = Locale.Category.DISPLAY;
            Locale.setDefault(category, locale);

            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
        } else {
            Locale.setDefault(locale);
            config.locale = locale;
        }

        // Both the given context's resources and the application context's resources are updated,
        // so strings loaded through either one follow the new language.
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        //Update Application Context
        if (context.getApplicationContext() != null) {
            context.getApplicationContext().getResources().updateConfiguration(config, context.getApplicationContext().getResources().getDisplayMetrics());
        }
        TrackingManager.setTrackingLanguage(currentLanguage.getTrackingValue());
        APIModule.setApiLocale(currentLanguage.getAPILocale());
    }

}
