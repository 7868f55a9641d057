/*
 * Defines one callback that hands over the promotion banners once they have been loaded.
 */
package com.brivarex.mobile.stocktrading.mainmenu.contract;

import com.brivarex.mobile.stocktrading.mainmenu.entity.PromotionReponse;

import java.util.List;

public interface PromotionContract {

    interface PromotionListener {
        void onPromotionsLoaded(List<PromotionReponse.PromotionBanner> banners);
    }
}
