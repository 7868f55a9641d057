/*
 * Root of the presenter callback interfaces; extends Serializable and lets a TrackingCallback be
 * set to receive tracking receipts.
 */
package com.brivarex.mobile.stocktrading.general.interfaces;

import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;

import java.io.Serializable;

public interface BaseCallbacks extends Serializable {

    interface TrackingCallback {

        void onTracking(TrackingManager.TrackingReceipt receipt);
    }

    void setTrackingCallback(TrackingCallback callback);
}
