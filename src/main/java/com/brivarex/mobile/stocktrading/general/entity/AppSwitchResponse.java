/*
 * Wraps an app-switch notice from the server: a block flag, a store link, and header, body and
 * button texts keyed by language. The ResponseMessage getters pick the caller's language through
 * getLocalizedText, and each public getter checks isValid() first, so a missing appSwitch yields
 * decoded fallback strings instead of a null dereference.
 */
package com.brivarex.mobile.stocktrading.general.entity;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.interfaces.ResponseMessage;
import com.brivarex.mobile.stocktrading.settings.entity.AppLanguageType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import security.threat.StringDecoder;

public class AppSwitchResponse extends BaseEntity implements ResponseMessage, Serializable{

    @SerializedName("appSwitch")
    public AppSwitchDetail appSwitch;

    public class AppSwitchDetail implements Serializable {

        /**
         * Read from the JSON key "appSwitch", the same name as the outer field; a value of 1 is
         * what isAppSwitchBlockNeeded treats as blocking.
         */
        @SerializedName("appSwitch")
        public int blockFlag;

        @SerializedName("appSwitchLinkGoogle")
        public String googleLink;

        @SerializedName("appSwitchMessageBody")
        private HashMap<String, String> messageBody;

        @SerializedName("appSwitchMessageButton")
        private HashMap<String, String> messageButton;

        @SerializedName("appSwitchMessageHeader")
        private HashMap<String, String> messageHeader;
    }

    @Override
    public String getResponseTitle(AppLanguageType appLanguageType) {
        return getLocalizedText(isValid() ? appSwitch.messageHeader : null, appLanguageType);
    }

    @Override
    public String getResponseMessage(AppLanguageType appLanguageType) {
        return getLocalizedText(isValid() ? appSwitch.messageBody : null, appLanguageType);
    }

    @Override
    public String getResponseButtonText(AppLanguageType appLanguageType) {
        return getLocalizedText(isValid() ? appSwitch.messageButton : null, appLanguageType);
    }

    /**
     * Looks up the language's API key in the map; a missing map, invalid response or absent key
     * gives one decoded fallback, an exception in the lookup gives another, and a key mapped to
     * null returns null.
     */
    private String getLocalizedText(Map<String, String> textByLanguageMap, AppLanguageType appLanguageType) {
        if (isValid() && textByLanguageMap != null) {
            String key = appLanguageType.getApiMessageKey();
            if (textByLanguageMap.containsKey(key)) {
                try {
                    return textByLanguageMap.get(key);
                } catch (Exception e) {
                    return StringDecoder.decode(2373);
                }
            }
        }
        return StringDecoder.decode(2374);
    }

    public boolean isValid() {
        return appSwitch != null;
    }

    public boolean isAppSwitchBlockNeeded() {
        return isValid() && appSwitch.blockFlag == 1;
    }

    @Override
    public String getActionUrl() {
        return isValid() ? appSwitch.googleLink : StringDecoder.decode(2375);
    }
}
