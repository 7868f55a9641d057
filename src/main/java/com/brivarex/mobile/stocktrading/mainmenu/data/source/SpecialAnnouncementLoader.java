package com.brivarex.mobile.stocktrading.mainmenu.data.source;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;
import com.brivarex.mobile.stocktrading.mainmenu.entity.SpecialAnnouncementReponse;

/**
 * Set the Interface for loading the special announcement related info.
 */
public interface SpecialAnnouncementLoader extends BaseCallback {
    /**
     * method for data loading.
     */
    void loadSpecialAnnouncement(SpecialAnnouncementCallback callback);

    /**
     * Interface for the callback of loading the special announcement info.
     */
    interface SpecialAnnouncementCallback extends BaseListener {
        /**
         * method for handling the callback success such as updating the UI.
         */
        void onResult(SpecialAnnouncementReponse response);
    }
}
