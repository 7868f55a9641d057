/*
 * Maps the app-version JSON and presents its force-update settings as a ResponseMessage. Every
 * accessor reads one platform entry chosen by getPlatformUpdateInfo. hasForceUpdate checks that
 * entry, and getResponseMessage and getActionUrl fall back to decoded defaults when it is false.
 * isForceUpdateRequired and matchesVersion dereference the entry directly, so they need
 * hasForceUpdate() to be true first.
 */
package com.brivarex.mobile.stocktrading.general.entity;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.interfaces.ResponseMessage;
import com.brivarex.mobile.stocktrading.settings.entity.AppLanguageType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.regex.Pattern;

import security.threat.StringDecoder;

public class AppVersionConfig implements ResponseMessage, Serializable {

    @SerializedName("forceUpdate")public ForceUpdateConfig forceUpdate;
    @SerializedName("certPinning") public PublicKeyConfig certPinning;

    @Override
    public String getResponseMessage(AppLanguageType language) {
        // The localized message is returned only when the entry has a message map holding the
        // language's API key; anything else falls through to the decoded default below.
        if (hasForceUpdate()) {
            if (getPlatformUpdateInfo().forceUpdateMessage != null) {
                String key = language.getApiMessageKey();
                if (getPlatformUpdateInfo().forceUpdateMessage.containsKey(key)) {
                    try {
                        return getPlatformUpdateInfo().forceUpdateMessage.get(key);
                    } catch (Exception e) {
                        return StringDecoder.decode(7167);
                    }
                }
            }
        }

        return StringDecoder.decode(7168);
    }

    @Override
    public String getActionUrl() {
        String url = StringDecoder.decode(7166);
        // Once an entry exists, its forceUpdateLink replaces the default, even when that link is
        // null.
        if (hasForceUpdate()) {
            url = getPlatformUpdateInfo().forceUpdateLink;
        }
        return url;
    }

    @Override
    public String getResponseButtonText(AppLanguageType language) {
        return null;
    }

    public boolean hasForceUpdate() {
        return forceUpdate != null && getPlatformUpdateInfo() != null;
    }

    public boolean isForceUpdateRequired() {
        // Only the value 1 means a forced update; 0 or any other number gives false.
        return getPlatformUpdateInfo().forceUpdate == 1 ? true : false;
    }

    @Override
    public String getResponseTitle(AppLanguageType language) {
        return null;
    }

    public boolean matchesVersion(String currentVersion) {
        String utcString = getPlatformUpdateInfo().forceUpdateVersion;
        // The version field is a regular expression that must match the whole string: 1\.2\..*
        // accepts 1.2.3 but not 11.2.3.
        Pattern pattern = Pattern.compile(utcString);
        return pattern.matcher(currentVersion).matches();
    }

    private ForceUpdateConfig.PlatformUpdateInfo getPlatformUpdateInfo() {
        // Picks the non-android entry when one decoded string contains the other, and the android
        // entry otherwise; the chosen entry is null if it was absent from the JSON.
        if (StringDecoder.decode(7164).contains(StringDecoder.decode(7165))) {
            return forceUpdate.androidBaidu;
        }
        return forceUpdate.android;
    }

    public class ForceUpdateConfig implements Serializable {
        @SerializedName("android")
        PlatformUpdateInfo android;
        @SerializedName("android_baidu")
        PlatformUpdateInfo androidBaidu;

        public class PlatformUpdateInfo implements Serializable {
            @SerializedName("forceUpdate") public int forceUpdate;
            @SerializedName("forceUpdateVersion") public String forceUpdateVersion;
            @SerializedName("forceUpdateLink") public String forceUpdateLink;
            @SerializedName("forceUpdateMessage") public HashMap<String, String> forceUpdateMessage;
        }
    }
}
