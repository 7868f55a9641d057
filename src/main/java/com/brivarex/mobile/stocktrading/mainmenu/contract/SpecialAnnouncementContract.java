/*
 * Defines one callback that receives the list of special announcement banners once loading has
 * finished.
 */
package com.brivarex.mobile.stocktrading.mainmenu.contract;

import com.brivarex.mobile.stocktrading.mainmenu.entity.SpecialAnnouncementReponse;

import java.util.List;

public interface SpecialAnnouncementContract {

    interface SpecialAnnouncementListener {
        void onSpecialAnnouncementsLoaded(List<SpecialAnnouncementReponse.SpecialAnnouncementBanner> banners);
    }
}
