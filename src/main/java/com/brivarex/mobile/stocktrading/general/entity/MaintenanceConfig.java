/*
 * Maps the maintenance JSON and presents it as a ResponseMessage. The message comes from a
 * per-language map when present, while title, button text and action URL are decoded fixed
 * strings. isMaintenance treats missing data as maintenance.
 */
package com.brivarex.mobile.stocktrading.general.entity;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.interfaces.ResponseMessage;
import com.brivarex.mobile.stocktrading.settings.entity.AppLanguageType;

import java.io.Serializable;
import java.util.HashMap;

import security.threat.StringDecoder;

public class MaintenanceConfig implements ResponseMessage, Serializable {

    @Override
    public String getResponseMessage(AppLanguageType language) {
        // Falls back to a decoded default unless the block, its message map and the language's API
        // key are all present.
        if (maintenance != null) {
            if (maintenance.maintenanceMessage != null) {
                String key = language.getApiMessageKey();
                if (maintenance.maintenanceMessage.containsKey(key)) {
                    try {
                        return maintenance.maintenanceMessage.get(key);
                    } catch (Exception e) {
                        return StringDecoder.decode(7032);
                    }
                }
            }
        }

        return StringDecoder.decode(7033);
    }

    @Override
    public String getActionUrl() {
        return StringDecoder.decode(7030);
    }

    @Override
    public String getResponseButtonText(AppLanguageType language) {
        return StringDecoder.decode(7031);
    }

    @Override
    public String getResponseTitle(AppLanguageType language) {
        return StringDecoder.decode(7034);
    }

    @SerializedName("maintenance")public MaintenanceInfo maintenance;

    public boolean isMaintenance() {
        // Only a present status of 0 or below means no maintenance: status 0 gives false, status 2
        // gives true, and a missing block or status gives true.
        return maintenance == null || maintenance.maintenanceStatus == null || maintenance.maintenanceStatus > 0;
    }

    public class MaintenanceInfo implements Serializable {
        @SerializedName("maintenanceStatus")public Integer maintenanceStatus;
        @SerializedName("maintenanceMessage")public HashMap<String, String> maintenanceMessage;

    }
}
