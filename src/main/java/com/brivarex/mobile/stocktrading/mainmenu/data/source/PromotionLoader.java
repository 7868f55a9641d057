package com.brivarex.mobile.stocktrading.mainmenu.data.source;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;
import com.brivarex.mobile.stocktrading.mainmenu.entity.PromotionReponse;

/**
 * Set the Interface for loading the promotion related info.
 */
public interface PromotionLoader extends BaseCallback {
    /**
     * method for data loading.
     */
    void loadPromotion(PromotionCallback callback);

    /**
     * Interface for the callback of loading the promotion info.
     */
    interface PromotionCallback extends BaseListener {
        /**
         * method for handling the callback success such as updating the UI.
         */
        void onResult(PromotionReponse response);
    }
}
