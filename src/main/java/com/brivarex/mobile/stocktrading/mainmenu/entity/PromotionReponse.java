/*
 * Models a promotion response that Gson builds from JSON: a list of banners, each with
 * per-language text maps for its title, date, subtitle and body lines. Every localized getter
 * passes its map and the requested AppLanguageType to one shared static lookup. That lookup picks
 * the entry under the language's API message key and falls back to decoded constant strings. The
 * body getter joins every body line, putting a decoded separator before each one.
 */
package com.brivarex.mobile.stocktrading.mainmenu.entity;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.settings.entity.AppLanguageType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import security.threat.StringDecoder;

public class PromotionReponse extends BaseEntity implements Serializable {

    @SerializedName("promotion_banner")
    public ArrayList<PromotionBanner> promotion_banner;

    /**
     * Returns the value stored under the language type's API message key. A null map and a map
     * without that key both return the same fallback, decoded from 12910. A map that holds the key
     * with a null value returns null.
     */
    private static String getLocalizedText(Map<String, String> textMap, AppLanguageType type) {
        String msg;
        if(textMap != null) {
            String mkey = type.getApiMessageKey();
            if(textMap.containsKey(mkey)) {
                try {
                    msg = textMap.get(mkey);
                } catch (Exception e) {
                    // Reached only if reading the map throws; this fallback is a different decoded
                    // string from the one used for a missing key.
                    msg = StringDecoder.decode(12909);
                }
            } else {
                msg = StringDecoder.decode(12910);
            }
        } else {
            msg = StringDecoder.decode(12910);
        }
        return msg;
    }

    public class PromotionBanner extends BaseEntity implements Serializable {
        @SerializedName("id")
        public int id;

        @SerializedName("title")
        public HashMap<String, String> title;

        @SerializedName("date")
        public HashMap<String, String> date;

        @SerializedName("show_on_banner")
        public int show_on_banner;

        @SerializedName("remove_from_list")
        public int remove_from_list;

        @SerializedName("content")
        public Content content;


        public String getTitle(AppLanguageType type) {
            return getLocalizedText(title, type);
        }

        public class Content extends BaseEntity implements Serializable {
            @SerializedName("subtitle")
            public HashMap<String, String> subtitle;

            @SerializedName("body")
            public ArrayList<HashMap<String, String>> body;

            public String getSubtitle(AppLanguageType type) {
                return getLocalizedText(subtitle, type);
            }

            public String getBody(AppLanguageType type) {
                StringBuffer bodyBuffer = new StringBuffer();
                // Each line is localized on its own. For example, two body lines yield separator,
                // first text, separator, second text, and an empty list yields an empty string.
                for(Map<String, String> line : body) {
                    bodyBuffer.append(StringDecoder.decode(7259));
                    bodyBuffer.append(getLocalizedText(line, type));
                }
                return bodyBuffer.toString();
            }
        }

        public Content getContent() {
            return content;
        }

        public String getDate(AppLanguageType type) {
            return getLocalizedText(date, type);
        }
    }
}
