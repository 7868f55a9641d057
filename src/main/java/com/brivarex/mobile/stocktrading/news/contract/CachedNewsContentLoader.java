/*
 * Holds one shared wrapper around a NewsContentLoader, fixed by the first getInstance call. Each
 * loadContent request goes straight to that delegate, and nothing is stored in the wrapper.
 * release frees the delegate and clears the slot for the next getInstance.
 */
package com.brivarex.mobile.stocktrading.news.contract;

import com.brivarex.mobile.stocktrading.news.entity.network.NewsContentRequest;

public class CachedNewsContentLoader implements NewsContentLoader {

    private final NewsContentLoader delegate;

    private static CachedNewsContentLoader instance;

    private CachedNewsContentLoader(NewsContentLoader delegate) {
        this.delegate = delegate;
    }

    /**
     * The argument is used only when the slot is empty; until release, later calls get the first
     * wrapper back.
     */
    public static CachedNewsContentLoader getInstance(NewsContentLoader newsCategoryModel) {
        if (instance == null) {
            instance = new CachedNewsContentLoader(newsCategoryModel);
        }
        return instance;
    }

    @Override
    public void loadContent(NewsContentRequest request, NewsContentCallback callback) {
        delegate.loadContent(request, callback);
    }

    @Override
    public void release() {
        delegate.release();
        // Cleared after the delegate is released, so the next getInstance wraps whatever loader it
        // is given.
        instance = null;
    }
}
