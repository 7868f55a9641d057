package com.brivarex.mobile.stocktrading.general.interfaces;

import android.content.Intent;

/**
 * Listener point of activity result to fragments.
 */
public interface ActivityResultListener {

    /**
     * Calls when an activity result is returned.
     *
     * @param requestCode Code of starting result.
     * @param resultCode  Code of starting result.
     * @param data        Data from result.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
