/*
 * Forwards release and promotion loading to a wrapped loader, and does nothing for either when
 * that loader is null; wrap is the only way to build one, as the constructor is private.
 */
package com.brivarex.mobile.stocktrading.mainmenu.data.source;

/**
 * Proxy for the promotion loader.
 */
public class PromotionLoaderProxy implements PromotionLoader {

    private PromotionLoader loader;

    private PromotionLoaderProxy(PromotionLoader loader) {
        this.loader = loader;
    }

    public static PromotionLoaderProxy wrap(PromotionLoader loader) {
        return new PromotionLoaderProxy(loader);
    }

    @Override
    public void release() {
        if (loader != null) {
            loader.release();
        }
    }

    @Override
    public void loadPromotion(PromotionCallback callback) {
        if (loader != null) {
            loader.loadPromotion(callback);
        }
    }
}
