/*
 * Shares one process-wide wrapper around a NewsCategoryLoader. loadCategories and refresh pass
 * straight through to the delegate given on the first getInstance call. release, direct or through
 * clearInstance, frees that delegate and lets the next getInstance start a new wrapper.
 */
package com.brivarex.mobile.stocktrading.news.contract;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;

public class CachedNewsCategoryLoader implements NewsCategoryLoader {

    private final NewsCategoryLoader delegate;

    private static CachedNewsCategoryLoader instance;

    private CachedNewsCategoryLoader(NewsCategoryLoader delegate) {
        this.delegate = delegate;
    }

    /**
     * Later arguments are ignored until release; getInstance(a) then getInstance(b) returns the
     * wrapper around a.
     */
    public static CachedNewsCategoryLoader getInstance(NewsCategoryLoader newsCategoryModel) {
        if (instance == null) {
            instance = new CachedNewsCategoryLoader(newsCategoryModel);
        }
        return instance;
    }

    @Override
    public void loadCategories(MarketType marketType, CategoryCallback callback) {
        delegate.loadCategories(marketType, callback);
    }

    @Override
    public void refresh() {
        delegate.refresh();
    }

    // Releases the delegate and drops the shared instance
    @Override
    public void release() {
        delegate.release();
        instance = null;
    }

    /**
     * Safe to call with no instance; it then does nothing.
     */
    public static void clearInstance() {
        if (instance != null) {
            instance.release();
        }
    }
}
