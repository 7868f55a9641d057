/*
 * Accepts a listener that is told, as a boolean, when the tap-jacking state changes.
 */
package com.brivarex.mobile.stocktrading.general.interfaces;

public interface TapJackingGuard {

    interface TapJackingListener {

        void onTapJackingChanged(boolean tapJacking);
    }

    void setTapJackingListener(TapJackingListener listener);
}
