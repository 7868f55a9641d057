/*
 * Forwards release and special announcement loading to a loader given to wrap. Release skips a
 * null loader, while loading relies on its catch block instead of a null check.
 */
package com.brivarex.mobile.stocktrading.mainmenu.data.source;

import com.brivarex.mobile.stocktrading.general.util.Logger;

import security.threat.StringDecoder;

/**
 * Proxy for the special announcement loader.
 */
public class SpecialAnnouncementLoaderProxy implements SpecialAnnouncementLoader {
    private SpecialAnnouncementLoader loader;

    private SpecialAnnouncementLoaderProxy(SpecialAnnouncementLoader loader) {
        this.loader = loader;
    }

    public static SpecialAnnouncementLoaderProxy wrap(SpecialAnnouncementLoader loader) {
        return new SpecialAnnouncementLoaderProxy(loader);
    }

    @Override
    public void release() {
        if (loader != null) {
            loader.release();
        }
    }

    @Override
    public void loadSpecialAnnouncement(SpecialAnnouncementCallback callback) {
        // Any exception from the wrapped loader, including the NullPointerException a null loader
        // raises, is logged and not rethrown, so the callback may then hear nothing.
        try {
            loader.loadSpecialAnnouncement(callback);
        } catch (Exception e) {
            Logger.error(StringDecoder.decode(10441), e);
        }
    }
}
