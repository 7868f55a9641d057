package com.brivarex.mobile.stocktrading.coachmark.contract;

import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;

/**
 * The listener of the coach mark.
 */
public interface CoachMarkListener extends BaseCallbacks {

    /**
     * Called once the coach mark is dismissed.
     */
    void onDismiss();
}
